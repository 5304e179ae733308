/*
 * Holds the version check reply as read-only strings.
 */
package com.evnovik.hbdt.bean;

/** Reply of the version check: update is "1" when a newer APK is at url. */
public class Version_Update_Json_Bean {

	/**
	 * A string, so the check for "1" is a text comparison; it is null if the reply leaves it out.
	 */
	private String update;
	private String version_name;
	private String des;
	/**
	 * Text, shown as given rather than computed.
	 */
	private String client_size;
	private String url;

	public String getUpdate() {
		return update;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getDes() {
		return des;
	}

	public String getClient_size() {
		return client_size;
	}

	public String getUrl() {
		return url;
	}
}
