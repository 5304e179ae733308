/*
 * Six callbacks, in no-argument and Bundle pairs, for opening a post's detail, comment and share
 * flows.
 */
package com.evnovik.hbdt.activity.bangmang;

import android.os.Bundle;

/**
 * 爱心活动和帮忙页面共用的回调
 * */
public interface BMInterface {
	public void startTwoActivity();
	public void startTwoActivity(Bundle bundle);
	public void startComment();
	public void startComment(Bundle bundle);
	public void startShare();
	public void startShare(Bundle bundle);
}
