/*
 * Serializable holder for one record whose fields are all public strings, including counts, flags
 * and a time. It has setters but no getters, so readers use the fields directly. No parsing or
 * checks happen here.
 */
package com.evnovik.hbdt.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * renaming fields changes it for stored or sent instances.
 */
public class MingZuBean implements Serializable{
   
	public  String id;
	public  String oprah_id;
	public  String title;
	public  String  idsmall_title;
	public  String img;
	public  String voice;
	public  String banner;
	/**
	 * Counts are kept as text, so callers must parse them before doing arithmetic.
	 */
	public  String zan_num;
	public  String cai_num;
	public  String share_num;
	public  String comment_num;
	public  String download_num;	
	public  String create_time;
	/**
	 * The flag fields are strings too, and their values are whatever the setters receive.
	 */
	public  String is_banner;
	public  String is_recommend;
	
	public void setId(String id) {
		this.id = id;
	}
	public void setOprah_id(String oprah_id) {
		this.oprah_id = oprah_id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setIdsmall_title(String idsmall_title) {
		this.idsmall_title = idsmall_title;
	}	
	public void setImg(String img) {
		this.img = img;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public void setZan_num(String zan_num) {
		this.zan_num = zan_num;
	}
	public void setCai_num(String cai_num) {
		this.cai_num = cai_num;
	}
	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	public void setDownload_num(String download_num) {
		this.download_num = download_num;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setIs_banner(String is_banner) {
		this.is_banner = is_banner;
	}
	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}
	
}
