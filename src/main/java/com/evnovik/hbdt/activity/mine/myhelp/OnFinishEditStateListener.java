package com.evnovik.hbdt.activity.mine.myhelp;

/**
 * 当帮忙编辑状态完成时的事件监听
 *
 */
public interface OnFinishEditStateListener {
	/**
	 * isFinishEditState says whether editing has finished; difference is passed along as is.
	 */
	public void onFinishEditState(boolean isFinishEditState, int difference);
}
