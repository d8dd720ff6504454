/*
 * Reads the current user's token from preferences app_current_user_info under the key user_token.
 */
package com.velvanor.app.base.uitls;

import android.content.Context;

import com.velvanor.app.data.sharepreference.PreferenceHelper;

public class VolleysNetUitl {
    //读取当前用户的token
    public static String getToken(Context context) {
        return PreferenceHelper.readString(context,
                "app_current_user_info", "user_token");
    }
}
