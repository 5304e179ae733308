/**
 * Stand-in for Umeng's share SDK ShareAction (not served by any registry). It answers as a phone
 * on which none of the platform apps (WeChat, QQ, Weibo...) is installed:
 * <ul>
 * <li>{@link #share()} never succeeds: on the main looper the callback (if set) gets
 * onStart(platform) and then onError(platform, Throwable "not installed"); with no platform set
 * the error says so.</li>
 * <li>{@link #open()} shows a plain share board, a dialog listing the platforms of
 * setDisplayList (all platforms if none was set). Picking one hands it to the board listener
 * (setShareboardclickCallback), whose code then builds and starts the share; without a board
 * listener the pick is shared right away as share() above. Cancelling closes the board and
 * reports nothing.</li>
 * </ul>
 * The text and media are only held: nothing is sent anywhere.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
	private final Activity activity;
	private String text;
	private BaseMediaObject media;
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private SHARE_MEDIA[] displayList;
	private ShareBoardlistener boardListener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(BaseMediaObject media) {
		this.media = media;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		this.displayList = list;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		this.boardListener = listener;
		return this;
	}

	/** Shows the share board; see the class comment. */
	public void open() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		final SHARE_MEDIA[] platforms = displayList != null && displayList.length > 0 ? displayList
				: SHARE_MEDIA.values();
		String[] labels = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			labels[i] = platforms[i].toSnsPlatform().mShowWord;
		}
		new AlertDialog.Builder(activity)
				.setTitle("分享到")
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SHARE_MEDIA picked = platforms[which];
						if (boardListener != null) {
							boardListener.onclick(picked.toSnsPlatform(), picked);
						} else {
							setPlatform(picked).share();
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** Starts the share; it fails as "not installed", see the class comment. */
	public void share() {
		final UMShareListener listener = callback;
		// With no callback nothing happens at all, whereas Umeng's ShareAction still shares
		// without a listener.
		if (listener == null) {
			return;
		}
		final SHARE_MEDIA target = platform;
		final Throwable error = target == null
				? new IllegalStateException("没有指定分享平台 (no share platform set)")
				: new IllegalStateException(target.toSnsPlatform().mShowWord + " 没有安装应用 (app not installed)");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(target);
				listener.onError(target, error);
			}
		});
	}
}
