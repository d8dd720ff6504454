/*
 * Static text, input and network checks plus a one-second click throttle; the methods are
 * independent except isFastClick, whose last accepted time is one static value shared by every
 * caller in the process.
 */
package com.velvanor.app.base.uitls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.util.List;

public class StringUtils {

    private static final int FAST_CLICK_DELAY = 1000;
    /**
     * Starting one delay in the past lets the very first call pass, since elapsedRealtime is never
     * negative.
     */
    private static long lastClickTime = -FAST_CLICK_DELAY;

    /** null, "" or only blanks. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** True when Float.parseFloat accepts the text. Partial input such as "." is not a number yet. */
    public static boolean isNumber(String str) {
        try {
            // Java's float parser also accepts surrounding blanks, exponents, "NaN", "Infinity"
            // and a trailing f or d, so "1e3" and "2f" count as numbers.
            Float.parseFloat(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isEmptyArray(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** 手机号：1开头的11位数字，第二位3-9 */
    public static boolean checkPhone(String phone) {
        // Example: "13812345678" matches, "12812345678" fails on the second digit, and any string
        // that is not exactly 11 digits fails.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 是否含有汉字 */
    public static boolean isChinese(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only this base CJK ideograph range is checked, so digits, letters and Chinese
            // punctuation alone return false.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                return true;
            }
        }
        return false;
    }

    /** 是否含有表情符号 */
    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            // Any code point above the Basic Multilingual Plane counts, as do the symbol, dingbat
            // and arrow blocks, the zero-width joiner and the emoji variation selector.
            if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0x200D || cp == 0xFE0F) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /** 全角字符转半角 */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /** true when less than a second has passed since the last accepted click. */
    public static boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        // Rejected clicks do not move lastClickTime. After a click is accepted at 5000 ms, a call
        // at 5600 returns true, and a call at 6000 returns false and becomes the new mark.
        if (time - lastClickTime < FAST_CLICK_DELAY) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
