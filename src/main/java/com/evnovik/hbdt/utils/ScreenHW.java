/*
 * A plain holder for a width and a height, with no behavior.
 */
package com.evnovik.hbdt.utils;

/* 
 * 获取手机分辨率 
 */
public class ScreenHW {
	public int width;
	public int height;
}
