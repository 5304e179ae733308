/**
 * Stand-in for Umeng's share SDK (not served by any registry): a video link to share. Only held.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {

	public UMVideo(String url) {
		super(url);
	}
}
