package com.teldavo.dajie.util;

import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;

/**
 * Rules about the user: guest sessions, birthdays and star signs.
 */
public class UserUtil {

    private static final String[] STARS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month on which the next sign starts. */
    private static final int[] STAR_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** A guest: nobody signed in (the user has no id). */
    public static boolean isGuester() {
        return XApplication.user == null || XApplication.user.getId() <= 0;
    }

    /** Ends the session: the user becomes a guest, in memory and in the saved copy. */
    public static void clearUser() {
        XApplication.user = new User();
        AmayaSPUtil.saveUser(XApplication.user);
    }

    /** The number of days of a month ("1" to "12") in a year, e.g. 29 for "2000", "2". */
    public static int calDayByYearAndMonth(String year, String month) {
        int y = Integer.parseInt(year.trim());
        switch (Integer.parseInt(month.trim())) {
            case 2:
                boolean leap = (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /** The star sign of a birthday, e.g. "白羊座" for month 3, day 21. */
    public static String getStar(int month, int day) {
        return day < STAR_START_DAYS[month - 1] ? STARS[month - 1] : STARS[month];
    }
}
