/*
 * Converts between Date values and text with SimpleDateFormat, mostly in "yyyy-MM-dd HH:mm:ss",
 * and formats elapsed times as Chinese day/hour/minute strings. Most formatters return an empty
 * string for a null date; getDayFromDate returns null instead.
 */
package com.fentatia.weekend.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static Date getDate(String str) {
        SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // Only the first 19 characters are parsed, so a trailing fraction after the seconds is
            // ignored. An unparsable value returns null, while a shorter string throws.
            date = (Date) dateFm.parse(str.substring(0, 19));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getString(Date date) {
        String str;
        if (date == null) {
            str = "";
        } else {
            SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            str = dateFm.format(date);
        }
        return str;
    }

    public static String getMonthDay(Date date) {
        String str;
        if (date == null) {
            str = "";
        } else {
            SimpleDateFormat dateFm = new SimpleDateFormat("yyyy年MM月dd日");
            str = dateFm.format(date);
        }
        return str;
    }

    public static String getWeekDay(Date date) {
        String str;
        if (date == null) {
            str = "";
        } else {
            // Full weekday name in the default locale.
            SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
            str = dateFm.format(date);
        }
        return str;
    }

    public static String getStringAddDay(String format, Date date, int number) {
        String str;
        if (date == null) {
            str = "";
        } else {
            SimpleDateFormat dateFm = new SimpleDateFormat(format);
            // 24L keeps the arithmetic in long so large day counts don't overflow int; a negative
            // number moves the date back.
            Date dd = new Date(date.getTime() + number * 24L * 60 * 60 * 1000);
            str = dateFm.format(dd);
        }
        return str;
    }

    public static String getString(String format, Date date) {
        String str;
        if (date == null || TextUtil.isEmpty(format)) {
            str = "";
        } else {
            SimpleDateFormat dateFm = new SimpleDateFormat(format);
            str = dateFm.format(date);
        }
        return str;
    }

    public static String getString(Date date, int len) {
        String str;
        if (date == null) {
            str = "";
        } else {
            SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // len cuts the full timestamp: 10 keeps the date part and 16 stops at the minutes,
            // while a value above 19 throws.
            str = dateFm.format(date).substring(0, len);
        }
        return str;
    }

    public static String getDayFromDate(Date date) {
        String day;
        if (date == null) {
            day = null;
            return day;
        }
        SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Characters 8 to 9 are the two-digit day of month.
        day = dateFm.format(date).substring(8, 10);
        return day;
    }

    public static String getTime(long time) {
        String tt = "";
        // Input is in seconds: 90061 gives "1天1小时1分钟". A zero day or hour part is dropped, minutes
        // always show, and seconds are discarded.
        long day = time / 3600 / 24;
        if (day != 0)
            tt += day + "天";
        long hour = time / 3600 % 24;
        if (hour != 0)
            tt += hour + "小时";
        long minute = time / 60 % 60;
        tt += minute + "分钟";
        return tt;
    }

    public static String getAllTime(long time) {
        String tt = "";
        // Input is in milliseconds: 3605000 becomes 3605 seconds and "1小时00分05秒", and 45000
        // becomes "45秒".
        time /= 1000;
        long day = time / 3600 / 24;
        if (day != 0)
            tt += day + "天";
        long hour = time / 3600 % 24;
        if (day != 0 || hour != 0) {
            tt += hour + "小时";
        }
        long minute = time / 60 % 60;
        if (day != 0 || hour != 0 || minute != 0) {
            tt += (minute < 10 ? "0" : "") + minute + "分";
        }
        tt += (time % 60 < 10 ? "0" : "") + time % 60 + "秒";
        return tt;
    }
}
