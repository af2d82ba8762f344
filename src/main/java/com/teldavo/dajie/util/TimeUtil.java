package com.teldavo.dajie.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the screens show them.
 */
public class TimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** A date and time, e.g. "2015-08-03 14:05". */
    public static String parseTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * How long ago, for lists: "刚刚" under a minute (or in the future), "5分钟前", "3小时前",
     * "2天前" within a week, then "08-03 14:05" within this year and "2014-08-03" before it.
     */
    public static String parseFreshTime(long millis) {
        long now = System.currentTimeMillis();
        long ago = now - millis;
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            return (ago / MINUTE) + "分钟前";
        }
        if (ago < DAY) {
            return (ago / HOUR) + "小时前";
        }
        if (ago < 7 * DAY) {
            return (ago / DAY) + "天前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
