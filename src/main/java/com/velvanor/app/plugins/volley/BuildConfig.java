package com.velvanor.app.plugins.volley;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
