/*
 * Playback and replay contract: start, pause, sharing or loading data for a SeeProBean, and
 * replay, refresh and copy flags.
 */
package com.melbetor.jwzt.huifuinterface;

import android.view.View;

import com.evnovik.hbdt.bean.SeeProBean;

public interface HuiFuInterface {
	public void startPlay();

	public void pausePlay();

	public void share(int position, SeeProBean bean);

	public void getHFData(int seriesId, SeeProBean bean);

	public void isReplay(boolean isReplay);

	public void setRefreshReplay(int position, View view);

	public void isCopy(boolean bCopy);
}
