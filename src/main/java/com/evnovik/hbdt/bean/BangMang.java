/*
 * Represents one help-request post, filled field by field through setters, and orders posts for
 * list sorting. compareTo puts pinned posts first, then unpinned unsolved posts, then unpinned
 * solved posts. Inside each of these groups it hands the two time strings to DateUtils.minTime for
 * the result. The timed-pin flag isTopS, the reward fields and the type fields take no part in
 * ordering. The class implements raw Comparable, so compareTo accepts any Object and answers -1
 * for anything that is not a post.
 */
package com.evnovik.hbdt.bean;

import com.evnovik.hbdt.utils.DateUtils;

/**
 * 帮忙实体
 *
 */
public class BangMang implements Comparable {
    /**
     * 内容文字
     */
    private String contentStr;
    /**
     * 帖子id
     */
    private String bmID;
    /**
     * 作者id
     */
    private String userID;
    /**
     * 求助 悬赏金额
     */
    private String numberStr;
    /**
     * 标题
     */
    private String titleStr;
    /**
     * 用户名
     */
    private String usernameStr;
    /**
     * 用户性别
     */
    private String userSexStr;
    /**
     * 用户头像地址
     */
    private String avatarStr;
    /**
     * 图片地址
     */
    private String photoStr;
    /**
     * 语音地址
     */
    private String speechStr;
    /**
     * 权威认证头像地址
     */
    private String headStr;
    /**
     * 发布时间
     */
    private String timeStr;
    /**
     * 贴子属性
     */
    private String typeStr;
    /**
     * 是否置顶
     */
    private boolean isTop;
    /*
     * 限时置顶
	 */
    private boolean isTopS;
    /**
     * 是否已解决
     */
    private boolean isSolve;
    /**
     * 分享数
     */
    private int fenxiangs;
    /**
     * 评论数
     */
    private int comment_num;

    /**
     * 贴子种类
     */
    private String type;

    /**
     * mytype has no note and no role in compareTo or toString; it is only stored and returned.
     */
    private String mytype;

    public String getMytype() {
        return mytype;
    }

    public void setMytype(String mytype) {
        this.mytype = mytype;
    }

    /**
     * money is declared below its accessors; like numberStr it is a String, so callers parse it
     * before any arithmetic.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
    /*悬赏分*/
    private String money;

    /**
     * Builds a debug line from the fields declared above it but leaves out mytype and money.
     */
    @Override
    public String toString() {
        return "BangMang [contentStr=" + contentStr + ", bmID=" + bmID
                + ", userID=" + userID + ", numberStr=" + numberStr
                + ", titleStr=" + titleStr + ", usernameStr=" + usernameStr
                + ", userSexStr=" + userSexStr + ", avatarStr=" + avatarStr
                + ", photoStr=" + photoStr + ", speechStr=" + speechStr
                + ", headStr=" + headStr + ", timeStr=" + timeStr
                + ", typeStr=" + typeStr + ", isTop=" + isTop + ", isTopS="
                + isTopS + ", isSolve=" + isSolve + ", fenxiangs=" + fenxiangs
                + ", comment_num=" + comment_num + ", type=" + type + "]";
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatarStr() {
        return avatarStr;
    }

    public void setAvatarStr(String avatarStr) {
        this.avatarStr = avatarStr;
    }

    public String getUserSexStr() {
        return userSexStr;
    }

    public void setUserSexStr(String userSexStr) {
        this.userSexStr = userSexStr;
    }

    /**
     * Boolean accessors follow the JavaBeans is/set pattern, so the property is solve, not
     * isSolve; the same holds for top and topS.
     */
    public boolean isSolve() {
        return isSolve;
    }

    public void setSolve(boolean isSolve) {
        this.isSolve = isSolve;
    }

    public int getFenxiangs() {
        return fenxiangs;
    }

    public void setFenxiangs(int fenxiangs) {
        this.fenxiangs = fenxiangs;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getBmID() {
        return bmID;
    }

    public void setBmID(String bmID) {
        this.bmID = bmID;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String textStr) {
        contentStr = textStr;
    }

    public String getNumberStr() {
        return numberStr;
    }

    public void setNumberStr(String numberStr) {
        this.numberStr = numberStr;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getUsernameStr() {
        return usernameStr;
    }

    public void setUsernameStr(String usernameStr) {
        this.usernameStr = usernameStr;
    }

    public String getPhotoStr() {
        return photoStr;
    }

    public void setPhotoStr(String photoStr) {
        this.photoStr = photoStr;
    }

    public String getSpeechStr() {
        return speechStr;
    }

    public void setSpeechStr(String speechStr) {
        this.speechStr = speechStr;
    }

    public String getHeadStr() {
        return headStr;
    }

    public void setHeadStr(String headStr) {
        this.headStr = headStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isTopS() {
        return isTopS;
    }

    public void setTopS(boolean isTopS) {
        this.isTopS = isTopS;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Follows the Comparable sign rule: negative places this post earlier, positive later; no
     * branch yields 0 except through DateUtils.minTime.
     */
    @Override
    public int compareTo(Object another) {
        // Any path that neither assigns result nor returns keeps -1, so this post sorts ahead of
        // the other.
        int result = -1;
        // A non-post argument skips every branch and gets -1.
        if (another instanceof BangMang) {
            BangMang mang = (BangMang) another;
            // Two pinned posts, or two solved posts with the same pinned state, are ordered only
            // by DateUtils.minTime on their time strings.
            if (this.isTop() && mang.isTop()) {
                result = DateUtils.minTime(this.getTimeStr(),
                        mang.getTimeStr());
            } else if (this.isTop() == mang.isTop() && this.isSolve() && mang.isSolve()) {
                result = DateUtils.minTime(this.getTimeStr(),
                        mang.getTimeStr());
            } else if (!this.isTop()) {// 判断帖子是否是置顶状态
                // An unpinned post against a pinned one returns 1, so pinned posts stay on top
                // whatever their solved state.
                if (mang.isTop()) {
                    return 1;
                } else if (this.isSolve()) {// 判断帖子是否是已解决状态
                    // Reached only when both posts are unpinned and this one is solved.
                    if (mang.isSolve()) {
                        result = DateUtils.minTime(this.getTimeStr(),
                                mang.getTimeStr());
                    } else {
                        // A solved post goes after an unsolved one: this solved and the other
                        // unsolved gives 1.
                        return 1;
                    }
                } else if (!mang.isSolve()) {
                    // Both posts are unpinned and unsolved, so time decides. Example: this
                    // unpinned, unsolved post against an unpinned solved post fails this test,
                    // leaves result at -1 and keeps the unsolved post first.
                    result = DateUtils.minTime(this.getTimeStr(),
                            mang.getTimeStr());
                }
            }
        }
        // When this post is pinned and the other is not, result stays -1, which keeps the pinned
        // post ahead.
        return result;
    }
}
