package com.velvanor.app.base.uitls;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * 底部虚拟导航栏
 */
public class BottomStatusBar {

    /** true when a navigation bar takes part of the screen (the real size is larger than the usable one). */
    public static boolean isBottomStatusBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }
}
