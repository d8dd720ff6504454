package com.velvanor.app.base.uitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** 当前时间，按pattern格式化 */
    public static String getDataTime(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getDataTime(long time, String pattern) {
        return format(new Date(time), pattern);
    }

    public static String DatetoString(long time, String pattern) {
        return format(new Date(time), pattern);
    }

    public static String getDateLong2String(long time, String pattern) {
        return format(new Date(time), pattern);
    }

    /** 毫秒转 yyyy-MM-dd */
    public static String getDateTimeLong2String(long time) {
        return format(new Date(time), "yyyy-MM-dd");
    }

    public static String getCurTimeStrByYMD() {
        return getDataTime("yyyy-MM-dd");
    }

    public static String getCurTimeStrByYM() {
        return getDataTime("yyyy-MM");
    }

    public static long stringToLong(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
    }

    /** The date that many days before the given one, as yyyy-MM-dd. */
    public static String getCurDateTimePastForDay(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, -days);
        return format(c.getTime(), "yyyy-MM-dd");
    }

    /** day is yyyy-MM-dd */
    public static boolean isToday(String day) {
        return getCurTimeStrByYMD().equals(day);
    }

    public static boolean isYesterday(String day) {
        return getCurDateTimePastForDay(new Date(), 1).equals(day);
    }

    /**
     * Reads the leading yyyy-MM-dd of the text (any time part after it is ignored), as the start of
     * that day. Returns null when the text does not start with a date.
     */
    public static Date toDateByMdHmsTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
