/*
 * Pairs a picture URL with its text in two public, unchecked fields.
 */
package com.evnovik.hbdt.bean;

/**
 * 图片以及图片对应的url的bean
 */
public class PicBean {

	public String picurl;
	public String pictxt;
}
