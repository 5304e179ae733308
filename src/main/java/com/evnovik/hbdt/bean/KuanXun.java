/*
 * Maps one radio-list item from JSON: display text and image, plus the url, live audio, video,
 * voice or content id that a tap on the item may open, with type and activity_type choosing the
 * target.
 */
package com.evnovik.hbdt.bean;

import com.google.gson.annotations.Expose;

/**
 * 电台
 *
 */
public class KuanXun {
    /**
     * 标题
     */
    @Expose
    public String title;
    /**
     * 模块名字
     */
    @Expose
    public String nickname;
    /**
     * 图片 news
     */
    @Expose
    public String img;
    /**
     * 跳转网页的路径
     */
    @Expose
    public String url;
    @Expose
    public String audioLiveURL;
    /**
     * 点击item跳转类型
     */
    @Expose
    public String type;
    /**
     * 活动类型：接龙、投票、问卷调查
     */
    @Expose
    public String activity_type;
    /**
     * 快讯内容ID
     */
    @Expose
    public String jumpid;
    /**
     * 视频的地址
     */
    @Expose
    public String movie;
    /**
     * 语音的地址
     */
    @Expose
    public String voice;

    /**
     * Prints every field, so debug output shows the full jump target.
     */
    @Override
    public String toString() {
        return "KuanXun [activity_type=" + activity_type + ", jumpid="
                + jumpid + ", movie=" + movie + ", voice=" + voice
                + ", audioLiveURL=" + audioLiveURL + ", type=" + type
                + ", url=" + url + ", title=" + title
                + ", nickname=" + nickname + ", img=" + img + "]";
    }
}
