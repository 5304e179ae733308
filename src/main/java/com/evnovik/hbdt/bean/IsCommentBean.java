/*
 * Holds a post's comment count and comment-closed flag as JSON strings.
 */
package com.evnovik.hbdt.bean;

import com.google.gson.annotations.Expose;

public class IsCommentBean {

    /**
     * 评论数
     */
    @Expose
    public String comment_num;
    /**
     * 是否关闭评论
     */
    @Expose
    public String is_comment;
}
