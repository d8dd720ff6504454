/*
 * Static reads and writes of string and boolean values in a named private preferences file, plus a
 * reader for the stored login token; callers pass the file name and key on every call.
 */
package com.velvanor.app.data.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the named SharedPreferences file.
 */
public class PreferenceHelper {

    /**
     * The system keeps one instance per file name, so repeated lookups of the same file share the
     * same data.
     */
    private static SharedPreferences get(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** Returns "" when the key is not stored. */
    public static String readString(Context context, String file, String key) {
        return get(context, file).getString(key, "");
    }

    public static boolean readBoolean(Context context, String file, String key) {
        return readBoolean(context, file, key, false);
    }

    public static boolean readBoolean(Context context, String file, String key, boolean defValue) {
        return get(context, file).getBoolean(key, defValue);
    }

    /**
     * commit writes synchronously on the calling thread, and its success flag is not checked; the
     * boolean overload below does the same.
     */
    public static void write(Context context, String file, String key, String value) {
        get(context, file).edit().putString(key, value).commit();
    }

    public static void write(Context context, String file, String key, boolean value) {
        get(context, file).edit().putBoolean(key, value).commit();
    }

    /**
     * Removes every key in that one file and leaves other files untouched.
     */
    public static void clean(Context context, String file) {
        get(context, file).edit().clear().commit();
    }

    /** The login token, stored by StartActivity under app_current_user_info/user_token. */
    public static String getToken(Context context) {
        return readString(context, "app_current_user_info", "user_token");
    }
}
