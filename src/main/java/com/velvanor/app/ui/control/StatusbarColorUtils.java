package com.velvanor.app.ui.control;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏图标颜色工具
 */
public class StatusbarColorUtils {

    /**
     * Flyme (Meizu) builds name the maker in MANUFACTURER or "Flyme" in DISPLAY.
     */
    public static boolean isMeizu(Activity activity) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
        return manufacturer.contains("meizu") || display.contains("flyme");
    }

    /**
     * Dark icons on a light status bar. Below Android 6.0 the status bar has no light mode, so
     * nothing changes.
     */
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
