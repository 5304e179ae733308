/*
 * Mutable, serializable holder for one quality programme, so it can travel as a Bundle or intent
 * extra. Every field is a string, counts and times included, and most have a getter and setter.
 * endtime, sort and download_num have setters only and cannot be read back through this class.
 */
package com.evnovik.hbdt.bean;

import java.io.Serializable;

/** A quality (boutique) programme item, filled from quality/list, quality/typelist and quality/zhu_list. */
public class BoutiqueBean implements Serializable {
	/**
	 * Kept at 1 so serialized copies load across compatible field changes; a field added later
	 * comes back null from older data.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String radiotitle;
	private String img;
	private String voice;
	/**
	 * Counts such as voice_num, zan_num and play_num are text; "12" must be parsed to 12 before
	 * adding one.
	 */
	private String voice_num;
	private String live_id;
	private String jiemu_id;
	private String type;
	/**
	 * qualityId is kept apart from id; nothing here relates the two.
	 */
	private String qualityId;
	/**
	 * Write-only: setEndtime stores it but no getter exposes it, unlike starttime.
	 */
	private String endtime;
	private String starttime;
	/**
	 * Write-only too; sort can be set but never read through this class.
	 */
	private String sort;
	private String type_name;
	private String type_img;
	private String title;
	private String zan_num;
	private String play_num;
	private String share_num;
	/**
	 * Also write-only; only setDownload_num touches it.
	 */
	private String download_num;
	/**
	 * movie and movie_length sit beside voice as separate strings; nothing here chooses between
	 * them.
	 */
	private String movie;
	private String movie_length;
	private String createdTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRadiotitle() {
		return radiotitle;
	}

	public void setRadiotitle(String radiotitle) {
		this.radiotitle = radiotitle;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVoice_num() {
		return voice_num;
	}

	public void setVoice_num(String voice_num) {
		this.voice_num = voice_num;
	}

	public String getLive_id() {
		return live_id;
	}

	public void setLive_id(String live_id) {
		this.live_id = live_id;
	}

	public String getJiemu_id() {
		return jiemu_id;
	}

	public void setJiemu_id(String jiemu_id) {
		this.jiemu_id = jiemu_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQualityId() {
		return qualityId;
	}

	public void setQualityId(String qualityId) {
		this.qualityId = qualityId;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_img() {
		return type_img;
	}

	public void setType_img(String type_img) {
		this.type_img = type_img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getZan_num() {
		return zan_num;
	}

	public void setZan_num(String zan_num) {
		this.zan_num = zan_num;
	}

	public String getPlay_num() {
		return play_num;
	}

	public void setPlay_num(String play_num) {
		this.play_num = play_num;
	}

	public String getShare_num() {
		return share_num;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public void setDownload_num(String download_num) {
		this.download_num = download_num;
	}

	public String getMovie() {
		return movie;
	}

	public void setMovie(String movie) {
		this.movie = movie;
	}

	public String getMovie_length() {
		return movie_length;
	}

	public void setMovie_length(String movie_length) {
		this.movie_length = movie_length;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
}
