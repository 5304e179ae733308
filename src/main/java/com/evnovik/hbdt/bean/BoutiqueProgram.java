/*
 * Carries one featured-programme item as a Serializable bean of string fields reached through
 * getters and setters. Identifiers link it to a programme, a live session, a column and a host.
 * Media fields hold cover, audio and video references, and the remaining fields hold counters,
 * flags and time strings. No method transforms data; each setter stores its argument unchanged, so
 * null stays null. With no explicit serialVersionUID the JVM derives one from the class shape, so
 * adding or renaming fields makes earlier serialized copies fail to deserialize.
 */
package com.evnovik.hbdt.bean;

import java.io.Serializable;

/**
 * 精彩节目item
 */
public class BoutiqueProgram implements Serializable {
    /**
     * The id fields are independent of one another; none is checked, so any combination of them
     * may be null.
     */
    private String jiemu_id;// 精彩节目ID
    private String type; // 类型
    private String live_id;// 直播ID
    private String id;// 专栏ID
    private String oprah_id;// 主持人ID
    private String title;// 专栏标题
    private String small_title;// 专栏副标题
    private String img;// 封面
    private String voice;// 音频
    private String voice_num;// 音频数量
    private String banner;
    /**
     * Counts from zan_num through play_num are Strings, so sorting or adding them needs parsing
     * first; as text, "9" sorts after "10".
     */
    private String zan_num;
    private String cai_num;
    private String share_num;
    private String comment_num;
    private String download_num;
    private String play_num;
    private String create_time;
    /**
     * is_banner and is_recommend are String flags, not booleans, so callers compare their text
     * rather than test a truth value.
     */
    private String is_banner;
    private String is_recommend;// 是否是推荐
    /**
     * endtime and starttime are kept as unparsed time strings; nothing here checks that start
     * precedes end.
     */
    private String endtime;
    private String starttime;
    private String nickname;
    /**
     * movie and movie_length are the only fields left out of toString, so debug output never shows
     * the video.
     */
    private String movie;
    private String movie_length;

    /**
     * Concatenates fields in declaration order; a null field prints as the word null.
     */
    @Override
    public String toString() {
        return "BoutiqueProgram [jiemu_id=" + jiemu_id + ", type=" + type
                + ", live_id=" + live_id + ", id=" + id + ", oprah_id="
                + oprah_id + ", title=" + title + ", small_title="
                + small_title + ", img=" + img + ", voice=" + voice
                + ", voice_num=" + voice_num + ", banner=" + banner
                + ", zan_num=" + zan_num + ", cai_num=" + cai_num
                + ", share_num=" + share_num + ", comment_num=" + comment_num
                + ", download_num=" + download_num + ", play_num=" + play_num
                + ", create_time=" + create_time + ", is_banner=" + is_banner
                + ", is_recommend=" + is_recommend + ", endtime=" + endtime
                + ", starttime=" + starttime + ", nickname=" + nickname + "]";
    }

    /**
     * Accessors come in get/set pairs per field, so reflection-based tools that pair them by name
     * can map the bean.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    /**
     * id is the column id; jiemu_id is the separate programme id, so the two are not
     * interchangeable.
     */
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

    public String getSmall_title() {
        return small_title;
    }

    public void setSmall_title(String small_title) {
        this.small_title = small_title;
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

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public String getCai_num() {
        return cai_num;
    }

    public void setCai_num(String cai_num) {
        this.cai_num = cai_num;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    /**
     * Returns the count text exactly as stored; an empty or non-numeric value reaches the caller
     * unchanged.
     */
    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getDownload_num() {
        return download_num;
    }

    public void setDownload_num(String download_num) {
        this.download_num = download_num;
    }

    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_banner() {
        return is_banner;
    }

    public void setIs_banner(String is_banner) {
        this.is_banner = is_banner;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getEndtime() {
        return endtime;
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

}
