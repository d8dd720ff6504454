/*
 * Reads the screen size from the display metrics, and sends UPDATA_REMIND to the reminder handler
 * that the application object holds.
 */
package com.velvanor.app.base.uitls;

import android.content.Context;
import android.os.Handler;

import com.velvanor.app.base.common.AmncApplication;
import com.velvanor.app.ui.fragment.home.HomePageFragmentNew;

public class UIUtil {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeith(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Asks the home page (when it has registered its handler) to reload today's reminders. */
    public static void updateRemind(Context context) {
        // The application context must be an AmncApplication, or this cast throws
        // ClassCastException; a null handler means no page has registered one, and then nothing is
        // sent.
        Handler handler = ((AmncApplication) context.getApplicationContext()).getRemindHandler();
        if (handler != null) {
            handler.sendEmptyMessage(HomePageFragmentNew.UPDATA_REMIND);
        }
    }
}
