/*
 * Converts a Gregorian date to a lunar date by counting the days from a fixed lunar new year, then
 * walking a per-year table of month lengths until the remainder fits inside one month. The
 * remainder then gives the day and the month index gives the month name, while the table's leap
 * field places leap months.
 */
package com.velvanor.app.base.uitls;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历转农历（2000-2099年的农历年）
 */
public class LunarCalendar {

    /** 农历2000年正月初一 = 公历2000-02-05 */
    private static final long BASE_DAY = dayNumber(2000, 2, 5);

    /**
     * One entry per lunar year from 2000: bits 13-16 hold the leap month (0 = none); bit i (0-12)
     * set means the i-th month of the year, counting the leap month where it falls, has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x00693, 0x0952b, 0x0052b, 0x00a5b, 0x0555a, 0x0056a, 0x0fb55, 0x00ba4, 0x00b49, 0x0ba93,
            0x00a95, 0x0052d, 0x08a6d, 0x00ab5, 0x135aa, 0x005d2, 0x00da5, 0x0dd4a, 0x00e4a, 0x00c95,
            0x0952e, 0x00556, 0x00ab5, 0x055b2, 0x006d2, 0x0cea5, 0x00f25, 0x0064a, 0x0ac97, 0x004ab,
            0x0055b, 0x06ad6, 0x00b69, 0x17752, 0x00b52, 0x00b25, 0x0da4b, 0x00a4b, 0x004ab, 0x0a55b,
            0x005ad, 0x00b6a, 0x05b52, 0x00d92, 0x0fd25, 0x00d25, 0x00a55, 0x0b4ad, 0x004b6, 0x005b5,
            0x06daa, 0x00ec9, 0x11e92, 0x00e92, 0x00d26, 0x0ca56, 0x00a57, 0x004d6, 0x086d5, 0x00755,
            0x00749, 0x06e93, 0x00693, 0x0f52b, 0x0052b, 0x00a5b, 0x0b55a, 0x0056a, 0x00b65, 0x0974a,
            0x00b49, 0x11a95, 0x00a95, 0x0052d, 0x0caad, 0x00ab5, 0x005aa, 0x08ba5, 0x00da5, 0x00d4a,
            0x07c95, 0x00c96, 0x0f94e, 0x00556, 0x00ab5, 0x0b5b2, 0x006d2, 0x00ea5, 0x08e4a, 0x0068b,
            0x10c97, 0x004ab, 0x0055b, 0x0cad6, 0x00b6a, 0x00752, 0x09725, 0x00b45, 0x00a8b, 0x0549b
    };

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] NUMS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private static long dayNumber(int year, int month, int day) {
        // A UTC calendar that has been cleared makes the day count independent of the device time
        // zone and clock.
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis() / 86400000L;
    }

    /**
     * The lunar date of the given day (month 1-12): the day alone ("初五") when onlyDay is true,
     * else month and day ("闰四月初五"). "" outside the table's range.
     */
    public String getLunarDate(int year, int month, int day, boolean onlyDay) {
        long offset = dayNumber(year, month, day) - BASE_DAY;
        if (offset < 0) {
            return "";
        }
        for (int i = 0; i < LUNAR_INFO.length; i++) {
            int info = LUNAR_INFO[i];
            // For example, leap 4 makes index 4 the leap month 闰四月 and index 5 the fifth month.
            int leap = info >> 13;
            int count = leap == 0 ? 12 : 13;
            for (int m = 0; m < count; m++) {
                int days = (info & (1 << m)) != 0 ? 30 : 29;
                // Once offset is below this month's length, it is the number of days since the
                // start of the month.
                if (offset < days) {
                    boolean isLeap = leap != 0 && m == leap;
                    // Months after a leap month take index m as their number, because the leap
                    // month used up one slot.
                    int lunarMonth = (leap != 0 && m >= leap) ? m : m + 1;
                    String dayText = dayName((int) offset + 1);
                    if (onlyDay) {
                        return dayText;
                    }
                    return (isLeap ? "闰" : "") + MONTHS[lunarMonth - 1] + "月" + dayText;
                }
                offset -= days;
            }
        }
        // Reached only for dates past the last year in the table.
        return "";
    }

    private static String dayName(int day) {
        // 10, 20 and 30 are handled here because day % 10 - 1 would be -1 for them.
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // For example, 15 gives 十 plus 五, 21 gives 廿一, and 5 gives 初五.
        return TENS[day / 10] + NUMS[day % 10 - 1];
    }
}
