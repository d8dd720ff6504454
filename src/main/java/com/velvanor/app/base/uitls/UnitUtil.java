package com.velvanor.app.base.uitls;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnitUtil {

    /** IndicatiorWarning: the value lies within the reference */
    public static final int GREEN = 0;
    /** IndicatiorWarning: the value lies outside the reference, or is not a number */
    public static final int RED = 1;

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** 整数转汉字（0-9999），如 12 → 十二，105 → 一百零五 */
    public static String foematInteger(int number) {
        if (number < 0 || number > 9999) {
            return String.valueOf(number);
        }
        if (number == 0) {
            return DIGITS[0];
        }
        String s = String.valueOf(number);
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            int unit = s.length() - 1 - i;
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            // 10-19 读作“十X”
            if (!(d == 1 && unit == 1 && sb.length() == 0)) {
                sb.append(DIGITS[d]);
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }

    /**
     * Compares a value with its reference. A reference with two numbers ("85-110", "85~110") is a
     * range; one number after "≥" or ">" is a minimum ("≥80%"); any other single number is a
     * maximum ("≤120", "<=2.5", "400"). Units and "%" are ignored.
     */
    public static int IndicatiorWarning(String value, String reference) {
        List<Double> refs = numbers(reference);
        List<Double> values = numbers(value);
        if (refs.isEmpty() || values.isEmpty()) {
            return RED;
        }
        double v = values.get(0);
        boolean ok;
        if (refs.size() >= 2) {
            ok = v >= refs.get(0) && v <= refs.get(1);
        } else if (reference.contains("≥") || reference.contains(">")) {
            ok = v >= refs.get(0);
        } else {
            ok = v <= refs.get(0);
        }
        return ok ? GREEN : RED;
    }

    private static List<Double> numbers(String text) {
        List<Double> list = new ArrayList<Double>();
        if (text != null) {
            Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
            while (m.find()) {
                list.add(Double.parseDouble(m.group()));
            }
        }
        return list;
    }
}
