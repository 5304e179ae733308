/*
 * Wraps a comment list response: a status string and the comment entries.
 */
package com.evnovik.hbdt.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class KX_Comment_Json {
    @Expose
    public String status;
    @Expose
    public List<KX_Comment_Json_Bean> data;

}
