/**
 * Stand-in for Umeng's share SDK (not served by any registry): the result of a share, reported on
 * the main looper. With this stand-in a share always ends in onError (no platform app installed).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
	void onStart(SHARE_MEDIA platform);

	void onResult(SHARE_MEDIA platform);

	void onError(SHARE_MEDIA platform, Throwable t);

	void onCancel(SHARE_MEDIA platform);
}
