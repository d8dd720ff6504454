package com.velvanor.app.base.uitls;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "amnc";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
