/**
 * Stand-in for Umeng's share SDK (not served by any registry): the result of a third-party sign-in
 * or user-info request, reported on the main looper. With this stand-in it always ends in onError
 * (no platform app installed); onComplete is never called.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
	void onStart(SHARE_MEDIA platform);

	void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

	void onError(SHARE_MEDIA platform, int action, Throwable t);

	void onCancel(SHARE_MEDIA platform, int action);
}
