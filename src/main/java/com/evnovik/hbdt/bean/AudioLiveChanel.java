/*
 * Mutable holder for one live channel, with a getter and setter for every field and no logic
 * between them; id is an int and the rest are strings.
 */
package com.evnovik.hbdt.bean;

/** A live radio channel (listen/live, radio.do, the local cache); description holds the stream URL. */
public class AudioLiveChanel {

	private int id;
	private String name;
	private String channel;
	private String title;
	private String description;
	/**
	 * Kept apart from description; nothing here copies one into the other, so either may be null
	 * while the other is set.
	 */
	private String audioLiveURL;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAudioLiveURL() {
		return audioLiveURL;
	}

	public void setAudioLiveURL(String audioLiveURL) {
		this.audioLiveURL = audioLiveURL;
	}
}
