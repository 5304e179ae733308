/*
 * Converts Unix timestamps to display strings, compares them, formats durations and relative ages,
 * reads a web server's Date header, and tests a "yyyy-MM-dd HH:mm" string against a morning
 * window. Timestamps mostly arrive as decimal strings of seconds, which are parsed to int and
 * multiplied by 1000L to get milliseconds; getTimeFromLong alone takes milliseconds. Each call
 * builds its own SimpleDateFormat in the device's default time zone, so no state is shared.
 */
package com.evnovik.hbdt.utils;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String getTime(String str)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A non-numeric string, or one beyond int range, throws NumberFormatException. For
        // example, "60" becomes 60000 ms.
        int time = Integer.parseInt(str);
        String date = sdf.format(new java.util.Date(time * 1000L));
        return date;
    }

    /**
     * The argument is milliseconds, not seconds. A null argument fails on unboxing.
     */
    public static String getTimeFromLong(Long i)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = sdf.format(new java.util.Date(i));
        return date;
    }

    /**
     * 比较两个时间大小
     * 以strtodate（strDate1）大于strtodate（strDate2）为例 返回-1
     *
     * @param strDate1
     * @param strDate2
     * @return
     */
    public static int minTime(String strDate1, String strDate2) {
        Date strtodate1 = strToDate(strDate1);
        Date strtodate2 = strToDate(strDate2);
        // Returns -1 only when the first instant is strictly later. So "200" against "100" gives
        // -1, while equal or earlier inputs give 1.
        if (strtodate1.after(strtodate2)) {
            return -1;
        }
        return 1;
    }

    /**
     * 把秒级时间戳字符串转换成时间类型
     *
     * @param strDate
     * @return
     */
    public static Date strToDate(String strDate) {
        int time = Integer.parseInt(strDate);
        Date strtodate = new Date(time * 1000L);
        return strtodate;
    }

    /**
     * Uses the same seconds-to-string conversion and format as getTime.
     */
    public static String getLongTime(String str)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int time = Integer.parseInt(str);
        String date = sdf.format(new java.util.Date(time * 1000L));
        return date;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public static boolean afterTime(String str, String str1) {
        boolean ret = false;
        return ret;
    }

    /**
     * 毫秒转换为时间
     *
     * @param i
     * @return
     */
    public static String secToTime(int i) {
        // Input is milliseconds, and 0 or below gives "0". 45000 gives 45" and 125000 gives 2'5",
        // with seconds not zero-padded.
        String retStr = null;
        if (i <= 0) {
            retStr = "0";
        } else {
            int ss = i / 1000;
            if (ss < 60){
                retStr = ss + "\"";
            }
            else{
                int mm = ss / 60;
                retStr = mm + "'" + (ss % 60) + "\"";
            }
        }
        return retStr;
    }

    public static CharSequence getInterval(String str) {
        String retStr = "";
        Long now = System.currentTimeMillis();
        // Appending "000" turns seconds into milliseconds. Truncating division picks the bucket:
        // 90 s ago gives 1分钟前 and 7200 s gives 2小时前. A future timestamp gives a negative
        // difference and lands in the first bucket.
        Long then = Long.parseLong(str+"000");
        int second = (int) ((now - then) / 1000);
        if(second < 60 ) {
            retStr = "一分钟前";
        }else if(second  < 60 * 60) {
            retStr = (second / 60) + "分钟前";
        }else if(second < 60 * 60 *24) {
            retStr = (second / 3600) + "小时前";
        }else {
            retStr = (second / (3600*24)) + "天前";
        }
        return retStr;
    }

    /**
     * Returns the response's Date header in milliseconds. URLConnection.getDate gives 0 when the
     * header is absent, and any exception is printed and also leaves 0.
     */
    public static Long getCurrentNetLongTime() {
        long time = 0;
        try {
            URL url = new URL("http://www.bjtime.cn");
            URLConnection uc = url.openConnection();
            uc.connect();
            time = uc.getDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Reads fixed substrings, so the input needs at least 16 characters laid out as yyyy-MM-dd
     * HH:mm. Shorter input throws StringIndexOutOfBoundsException and non-digits throw
     * NumberFormatException. All three calendars start from the current instant, so unset fields
     * carry over from now.
     */
    public static boolean isInNieAndElevent(String nietime){
            boolean flag = true;

            Calendar 结婚时间 = Calendar.getInstance();
            结婚时间.set(Calendar.YEAR, Integer.valueOf(nietime.substring(0,4)));
            结婚时间.set(Calendar.MONTH, Integer.valueOf(nietime.substring(5,7)) - 1);
            结婚时间.set(Calendar.DAY_OF_MONTH, Integer.valueOf(nietime.substring(8,10)));
            结婚时间.set(Calendar.HOUR, Integer.valueOf(nietime.substring(11,13)));
            结婚时间.set(Calendar.MINUTE, Integer.valueOf(nietime.substring(14,16)));

            Calendar 排号开始 = Calendar.getInstance();
            排号开始.set(Calendar.YEAR, Integer.valueOf(nietime.substring(0,4)));
            排号开始.set(Calendar.MONTH, Integer.valueOf(nietime.substring(5,7)) - 1);
            排号开始.set(Calendar.DAY_OF_MONTH, Integer.valueOf(nietime.substring(8,10)));
            排号开始.set(Calendar.HOUR, 9);
            排号开始.set(Calendar.MINUTE, 0);

            Calendar 排号结束 = Calendar.getInstance();
            排号结束.set(Calendar.YEAR, Integer.valueOf(nietime.substring(0,4)));
            排号结束.set(Calendar.MONTH, Integer.valueOf(nietime.substring(5,7)) - 1);
            排号结束.set(Calendar.DAY_OF_MONTH, Integer.valueOf(nietime.substring(8,10)));
            排号结束.set(Calendar.HOUR, 11);
            排号结束.set(Calendar.MINUTE, 0);

            // Both bounds are exclusive. With the same date, 10:30 lies between the 9 and 11
            // o'clock bounds and returns true, while 08:00 returns false.
            if ((结婚时间.getTimeInMillis() >= 排号结束.getTimeInMillis()) || (结婚时间.getTimeInMillis() <= 排号开始.getTimeInMillis())) {
                flag = false;
            }
            return flag;
    }
}
