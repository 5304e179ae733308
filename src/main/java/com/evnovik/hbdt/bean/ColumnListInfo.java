/*
 * Holds one host column entry, built through a nine-argument constructor and then read through
 * public fields or accessors. The constructor leaves voice, share_num and play_num null until
 * their setters run. movie and movie_length have no accessors, so code reads them straight from
 * the fields.
 */
package com.evnovik.hbdt.bean;

import java.io.Serializable;

/**
 * 主持人专栏
 */

public class ColumnListInfo implements Serializable {
    public String id;//专栏ID
    public String oprah_id;//主持人ID
    public String title;//专栏名称
    public String img;//专栏封面图片
    public String small_title;//专栏描述
    public String create_time;//日期
    public String voice;//音频地址
    public String zan_num;
    public String share_num;
    public String play_num;
    public String movie;
    public String movie_length;

    /**
     * Arguments are not in field order: zan_num comes fifth, between img and small_title, so
     * swapping two string arguments compiles silently.
     */
    public ColumnListInfo(String id, String oprah_id,
                          String title, String img, String zan_num, String small_title,
                          String create_time, String movie, String movie_length) {
        super();
        this.id = id;
        this.oprah_id = oprah_id;
        this.title = title;
        this.img = img;
        this.zan_num = zan_num;
        this.small_title = small_title;
        this.create_time = create_time;
        this.movie = movie;
        this.movie_length = movie_length;
    }

    /**
     * Prints identity and title fields only; counts and media references are left out.
     */
    @Override
    public String toString() {
        return "ColumnListInfo [id=" + id + ", oprah_id="
                + oprah_id + ", title=" + title + ", img=" + img
                + ", small_title=" + small_title + ", create_time="
                + create_time + "]";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOprah_id() {
        return oprah_id;
    }

    public void setOprah_id(String oprah_id) {
        this.oprah_id = oprah_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSmall_title() {
        return small_title;
    }

    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public void setSmall_title(String small_title) {
        this.small_title = small_title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * voice is set only through setVoice, never by the constructor, so a freshly built entry
     * returns null here.
     */
    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    /**
     * play_num, like share_num, is never set by the constructor and stays null until setPlay_num
     * runs.
     */
    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }
}
