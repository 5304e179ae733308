/*
 * Receives a dialog's confirm, cancel or always-confirm choice with its state string.
 */
package com.melbetor.jwzt.huifuinterface;

public interface DialogConfirmInterface {
	public void setConfirm(String state);

	public void setCanncel(String state);

	public void setAlwaysConfirm(String state);
}
