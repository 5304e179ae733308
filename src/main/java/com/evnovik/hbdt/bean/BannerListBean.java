/*
 * Holds one banner entry as public string fields that Gson fills from JSON; every field carries
 * @Expose, so all of them are kept when the Gson instance excludes fields without that annotation.
 */
package com.evnovik.hbdt.bean;

import com.google.gson.annotations.Expose;

/**
 * banner图
 *
 */
public class BannerListBean {
    /**
     * id
     */
    @Expose
    public String id;
    /**
     * 海报标题
     */
    @Expose
    public String title;
    /**
     * 海报的链接
     */
    @Expose
    public String image;
    /**
     * 裁剪图片链接
     */
    @Expose
    public String b_image;
    /**
     * Timestamps, flags and sort keys all stay strings as received; parse them before comparing or
     * sorting.
     */
    @Expose
    public String create_time;
    @Expose
    public String is_banner;
    /**
     * 类型
     */
    @Expose
    public String type;
    @Expose
    public String sort;
    /**
     * 活动 投票 问卷   类型
     */
    @Expose
    public String activity_type;
    /**
     * 活动是否可评论
     */
    @Expose
    public String iscomment;
    /**
     * 结束时间
     */
    @Expose
    public String deadline_time;
    @Expose
    public String content_id;
    /**
     * 用户id
     */
    @Expose
    public String user_id;
    /**
     * 发布者名字
     */
    @Expose
    public String nickname;
    /**
     * 发布者头像
     */
    @Expose
    public String avatar;
}
