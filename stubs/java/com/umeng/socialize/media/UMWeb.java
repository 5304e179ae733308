/**
 * Stand-in for Umeng's share SDK (not served by any registry): a web link to share. Only held.
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

	public UMWeb(String url) {
		super(url);
	}
}
