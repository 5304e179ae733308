/*
 * Date and time helpers built on SimpleDateFormat, Calendar and Android's DateUtils: parse strings
 * to Date or epoch milliseconds, reformat dates, and format time spans as "N天M小时" or "HH:mm:ss".
 * Most parse helpers catch exceptions and return a fallback value (0, null, "" or "00:00:00")
 * instead of throwing. getCurrentTime and getDivideTimes share the "yyyy-MM-dd HH:mm:ss" pattern,
 * so a saved current time can later be turned into elapsed time. A static TimeCount field holds
 * one countdown at a time; startTimeCount replaces it, and timeCancel or the timer's own onFinish
 * clears it.
 */
package com.calrafen.wxn.commontools;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * time工具类
 * 
 */
public class TimeUtils {
	
	private final static String TAG = "TimeUtils";
	public static String getTimeStamp(){
		Date date = new Date();
		Long msec = date.getTime();
		return Long.toString(msec);
	}
	
	/**time转换时间戳
	 * 
	 * @param timestr
	 * @return
	 */
	public static long getTimestamp(String timestr){
		// Stays 0 when the string does not match "yyyy-MM-dd HH:mm", so callers cannot tell a
		// parse failure from epoch zero.
		long rand=0;
		try {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				rand = format.parse(timestr).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rand;
	}
	
	/**String转Date
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static Date getDate(String date, String format){
		Date date1 = null;
		// Null or empty date or format returns null before any parsing; a string that does not
		// parse also ends as null.
		if((S.isEmpty(date) || S.isEmpty(format))){
			return date1;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			date1 = sdf.parse(date);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return date1;
	}
	
	/**将旧时间格式转换为新时间格式
	 * 
	 * @param date
	 * @param oldFormat
	 * @param newFormat
	 * @return
	 */
	public static String changeDateFormat(String date, String oldFormat, String newFormat){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(oldFormat);
			Date d = sdf.parse(date);
			// One formatter is reused: it parses with oldFormat and then, after applyPattern,
			// formats with newFormat. Any failure returns null.
			sdf.applyPattern(newFormat);
			String newDate = sdf.format(d);
			return newDate;
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**将時間轉換爲時間格式字符串
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String formatDate(Date date, String format){
		String dateString = "";
		// A null date or empty format is logged and gives an empty string.
		if(date == null || S.isEmpty(format)){
			L.i(TAG, "TimeUtils receive error args :date" + date + "format" + format);
			return dateString;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			dateString = sdf.format(date);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return dateString;
	}
	/**
	 * 将时间戳格式化为字符串
	 * @param when
	 * @return
	 */
	public static String formatTimeStampString(Context context, long when,boolean fullFormat) {
		Time then = new Time();
		then.set(when);
		Time now = new Time();
		now.setToNow();
		int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM
				| DateUtils.FORMAT_ABBREV_ALL;
        // Only the most coarse difference chooses the flags: a different year shows year and date,
        // a different day in the same year shows the date, the same day shows only the time.
        // fullFormat then adds both date and time whatever was chosen.
        if (then.year != now.year) {
        	formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE ;
        } else if (then.yearDay != now.yearDay) {
        	formatFlags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
        	formatFlags |= DateUtils.FORMAT_SHOW_TIME;
        }
        if(fullFormat){
        	formatFlags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        }
        return DateUtils.formatDateTime(context, when, formatFlags);
	}
	
	/**
	 * 两个时间相差
	 * @param c1	小
	 * @param c2	大
	 * @return
	 */
	public static String divideTime(Calendar c1, Calendar c2) {
		long getCarL = c1.getTime().getTime();
		long rtnCarL = c2.getTime().getTime();
		long divideL;
		// The order of c1 and c2 does not matter; the absolute difference is used.
		if (rtnCarL > getCarL) {
			divideL = rtnCarL - getCarL;
		} else {
			divideL = getCarL - rtnCarL;
		}
		long divideHour = divideL / (60 * 60 * 1000);
		int divideMinute = (int)(divideL % (60 * 60 * 1000) / (60 * 1000));
		// Leftover minutes above 30 round up to the next hour, and exactly 30 does not. Example:
		// 26 h 45 min gives 27 h, so days 1 and hours 3, giving "1天3小时".
		if(divideMinute > 30){
			divideHour ++;
		}
		
		int days = (int)(divideHour / 24);
		int hours = (int)(divideHour % 24);
		String retVal = new String();
		// Parts equal to zero are left out, so a span under 30 minutes returns an empty string and
		// a whole number of days shows only "N天".
		if(days > 0){
			retVal = days + "天";
		}
		if(hours >0){
			retVal += (hours+"小时");
		}
		return retVal;
	}
	
	/**
	 * 时间转换
	 * @param date 日期
	 * @return 格式为 yyyy年MM月dd日 HH:mm
	 */
	public static String formatTimeCN(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String dateStr = sdf.format(date);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String hourStr = String.valueOf(hour);
		// Hour and minute are padded to two digits, so 9:05 becomes "09:05".
		if(hour < 10){
			hourStr = "0" + hourStr;
		}
		int minute = calendar.get(Calendar.MINUTE);
		String minuteStr = String.valueOf(minute);
		if(minute < 10){
			minuteStr = "0" + minuteStr;
		}
		dateStr += (" "+hourStr + ":" + minuteStr);
		return dateStr;
	}
	
	/**
	 * 时间转换
	 * @param date 日期
	 * @return 格式为 yyyy-MM-dd HH:mm
	 */
	public static String formatTimeGlobal(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(date);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String hourStr = String.valueOf(hour);
		if(hour < 10){
			hourStr = "0" + hourStr;
		}
		int minute = calendar.get(Calendar.MINUTE);
		String minuteStr = String.valueOf(minute);
		if(minute < 10){
			minuteStr = "0" + minuteStr;
		}
		dateStr += (" "+hourStr + ":" + minuteStr);
		return dateStr;
	}
	public static String convertTime(String cc_time,String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// The string must hold epoch milliseconds; a non-numeric value throws
		// NumberFormatException out of this method.
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time));
	}
	
	public static String getTodayDate(){
		Calendar c = Calendar.getInstance();
		Date date = new Date();//当前日期    
		c.setTime(date);
		String dateStr = "";
		int year = c.get(Calendar.YEAR);    //获得年份   
		int month = c.get(Calendar.MONTH)+1;    //获得月份   
		int day = c.get(Calendar.DATE);    //获得日期   
		dateStr = year+"-"+getStartZeroNumber(month)+"-"+getStartZeroNumber(day);
		return dateStr;
	}
	public static String getTodayFullDate(){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(date);
	}
	public static String getDayAfterTomorrowFullDate(){
		Date date = new Date();
		// A fixed 48 hours is added, 172,800,000 ms, which still fits in int arithmetic.
		long dayAfterTomorrow = date.getTime() + 2 * 24 * 3600 * 1000;// 后天  
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dayAfterTomorrow);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(c.getTime());
	}
	/**
	 * 获得前一天的年月日   格式为yyyy-MM-dd
	 * @return String 
	 */
	public static String getYesterdayDate(){
		Calendar c = Calendar.getInstance();
		Date date = new Date();//当前日期    
		// A fixed 24 hours is subtracted rather than one calendar day.
		long yesterday = date.getTime() - 3600 * 24 * 1000;//前一天  
		c.setTimeInMillis(yesterday);
		String dateStr = "";
		int year = c.get(Calendar.YEAR);    //获得年份   
		int month = c.get(Calendar.MONTH)+1;    //获得月份   
		int day = c.get(Calendar.DATE);    //获得日期   
		dateStr = year+"-"+getStartZeroNumber(month)+"-"+getStartZeroNumber(day);
		return dateStr;
	}
	/**
	 * 获得全为数字的日期  格式为 yyyyMMdd
	 * @return String
	 */
	public static String getAllNumberDate(String date){
		// Removes every hyphen, so "yyyy-MM-dd" input becomes "yyyyMMdd".
		String paramsDate = date.replaceAll("-", "");
		L.d(TAG, paramsDate);
		return paramsDate;
	}
	/**
	 * 获得以0开始的两位整数
	 * @param number
	 * @return
	 */
	public static String getStartZeroNumber(int number){
		// Only 1 to 9 are padded; 0 and negatives come back unpadded, so 0 gives "0".
		if(number > 0 && number < 10){
			return "0"+number;
		}
		return number+"";
	}
	public static String getStartZeroNumber(long number){
		// Unlike the int overload, 0 is padded to "00", which keeps "00:00:00" well formed in
		// divideTime2Seconds.
		if(number >= 0 && number < 10){
			return "0"+number;
		}
		return number+"";
	}
	/**
	 * Holds the running countdown so timeCancel can stop it; it acts only on the timer most
	 * recently started.
	 */
	private static TimeCount timeCount;
	/**
	 * 开启时间计时器
	 * @param time	总计时时间 毫秒
	 * @param await	间隔时间 毫秒
	 * @param show	  对此对象时间提示  
	 * @param content 下面是显示的字样
	 */
	public static void startTimeCount(long time,long await,TextView show,String content){
		timeCount = new TimeCount(time, await,show, content);
		// The view stays disabled until onFinish enables it again.
		show.setEnabled(false);
		timeCount.start();
	}
	public static void timeCancel(){
		if(timeCount != null){
			timeCount.cancel();
			timeCount = null;
		}
	}
	/**
	 * 计时器
	 */
	static class TimeCount extends CountDownTimer  
    {  
        private TextView tv ;
        private String content;
        public TimeCount(long millisInFuture, long countDownInterval,TextView tv,String content){  
            super(millisInFuture,countDownInterval);//参数依次为总时长,和计时的时间间隔  
            this.tv = tv;
            this.content = content;
        }  
  
        @Override  
        public void onFinish() {//计时完毕时触发  
        	// Restores the view's text and enabled state and clears the shared field, so a later
        	// timeCancel does nothing.
        	tv.setText(content);  
            tv.setEnabled(true);  
            timeCount = null;
        }  
        @Override  
        public void onTick(long millisUntilFinished){//计时过程显示  
        	// Seconds come from integer division, so 59,999 ms left shows 59.
        	tv.setText("剩余"+millisUntilFinished / 1000+" 秒");  
        }
    }
	/**
	 * 获取指定日期与当前时间相差的天数，不足一天按一天计
	 * @param arriveDate
	 * @return
	 */
	public static int getRunDay(Date arriveDate) {
		SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int days = 0;
		try {
			Date rtnDate = new Date();

			long rtnTime = rtnDate.getTime();
			long eccTime = arriveDate.getTime();
			long divideL;
			if (rtnTime > eccTime) {
				divideL = rtnTime - eccTime;
			} else {
				divideL = eccTime - rtnTime;
			}
			long divideHour = divideL / (60 * 60 * 1000);
			// divideMinute is the leftover in milliseconds, compared against 30 as written.
			int divideMinute = (int) (divideL % (60 * 60 * 1000));
			if (divideMinute > 30) {
				divideHour++;
			}
			days = (int) (divideHour / 24);
			int hours = (int) (divideHour % 24);
			// Any leftover hours count as one more day, so 25 h gives 2 and 23 h gives 1.
			if (hours > 0) {
				days++;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return days;
	}
	
	/**
	 * 两个时间差 精确到秒为单位 返回01:15:44
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static String divideTime2Seconds(Date c1, Date c2) {
		long getCarL = c1.getTime();
		long rtnCarL = c2.getTime();
		long divideL;
		if (rtnCarL > getCarL) {
			divideL = rtnCarL - getCarL;
		} else {
			divideL = getCarL - rtnCarL;
		}
		long oneHour =  (1000 * 60 * 60);
		int oneMinute = 60 * 1000;
		int oneSecond = 1000;
		// Hours, minutes and seconds come from repeated remainders. Example: 4,544,000 ms gives 1
		// h, 944,000 ms left gives 15 min, 44,000 ms left gives 44 s, so "01:15:44". Hours are not
		// capped at 24.
		long hours = (long)(divideL / oneHour);
		long leave1 = divideL % oneHour;
		long minutes = leave1 / oneMinute;
		long leave2 = leave1 % oneMinute;
		long seconds = leave2 / oneSecond;
		String retVal = new String();
		retVal = getStartZeroNumber(hours)+":"+getStartZeroNumber(minutes)+":"+getStartZeroNumber(seconds);
		return retVal;
	}
	
	
	  public static String getCurrentTime(){
	        // The 24-hour clock, as the "yyyy-MM-dd HH:mm:ss" that getDivideTimes parses.
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
	        Date curDate = new Date(System.currentTimeMillis());//获取当前时间    
	        String str = formatter.format(curDate);  
	        return str;
	    }
	
	/**
	 * Returns the absolute gap between the parsed time and now, or "00:00:00" when the string does
	 * not parse.
	 */
	public static String getDivideTimes(String proLeftTime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = "00:00:00";
		try {
			Date leftTime = sdf.parse(proLeftTime);
			Date current = new Date();
			time = divideTime2Seconds(leftTime, current);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	} 
}
