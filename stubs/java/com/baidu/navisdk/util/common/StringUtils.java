/**
 * Stand-in for the Baidu navigation SDK's StringUtils (the SDK is not served by any registry):
 * the one helper the app calls.
 */
package com.baidu.navisdk.util.common;

public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
