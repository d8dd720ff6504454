/*
 * Keeps one Volley queue for the process; init creates it eagerly, and otherwise the first
 * getRequestQueue call creates it.
 */
package com.velvanor.app.plugins.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's single Volley request queue.
 */
public class RequestManagers {

    private static RequestQueue mRequestQueue;

    public static void init(Context context) {
        // Using the application context keeps the queue from holding an activity; calling init
        // again replaces the existing queue.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            init(context);
        }
        return mRequestQueue;
    }
}
