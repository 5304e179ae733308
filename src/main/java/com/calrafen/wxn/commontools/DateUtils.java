/*
 * Returns today's date moved back by the given years, months and days, formatted as an eight-digit
 * yyyyMMdd string; negative arguments move it forward.
 */
package com.calrafen.wxn.commontools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期操作工具类
 */
public class DateUtils {

	public static  String getPreDate(int years, int months, int davs) {//计算往前一段时间
		Calendar calendar = Calendar.getInstance();    
		// Years, then months, then days are subtracted in turn; Calendar clamps the day of month
		// after each step, so starting on the 31st and subtracting one month lands on that month's
		// last day before the days are taken off.
		calendar.add(Calendar.YEAR, -years); 
		calendar.add(Calendar.MONTH, -months);   
		calendar.add(Calendar.DATE, -davs);   
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");    
		return format.format(calendar.getTime()); 
	}
	
}
