/*
 * Holds a reply's status, message, iscomment string and SeeProBean list, each field marked @Expose
 * for Gson.
 */
package com.evnovik.hbdt.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SeeProJson {
    @Expose
    public String status;
    @Expose
    public String msg;
    @Expose
    public String iscomment;
    @Expose
    public List<SeeProBean> info;
}
