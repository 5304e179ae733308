/*
 * Maps one comment from JSON; replies arrive nested as a list of this same type, so a thread can
 * go several levels deep.
 */
package com.evnovik.hbdt.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class KX_Comment_Json_Bean {
    @Expose
    public String id;
    @Expose
    public String pid;
    @Expose
    public String json_url;
    @Expose
    public String uid;
    @Expose
    public String comment;//评论内容
    @Expose
    public String status;
    @Expose
    public String address;
    @Expose
    public String nickname;//用户名
    @Expose
    public String avatar;//用户头像
    @Expose
    public String level;//用户等级
    @Expose
    public String lv;
    @Expose
    public String rank;//排名
    @Expose
    public String create_time;
    @Expose
    public String zan;//点赞数
    @Expose
    public List<KX_Comment_Json_Bean> replied;
    public boolean isClick = false;
}
