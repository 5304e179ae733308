/*
 * Reports an upload outcome: a JSON string on success, a message on failure.
 */
package com.melbetor.jwzt.huifuinterface;

public interface UploadStatusInterface {
	public void onSuccess(String json);

	public void onfail(String strMsg);
}
