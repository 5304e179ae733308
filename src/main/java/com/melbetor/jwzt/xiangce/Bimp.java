/*
 * A static list of chosen pictures that lasts for the whole process.
 */
package com.melbetor.jwzt.xiangce;

import java.util.ArrayList;

/** The pictures chosen for the post being written. */
public class Bimp {
	public static ArrayList<ItemImage> tempSelectBitmap = new ArrayList<ItemImage>();
}
