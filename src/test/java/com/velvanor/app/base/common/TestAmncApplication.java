package com.velvanor.app.base.common;

import com.facebook.soloader.SoLoader;
import com.velvanor.server.ApiServer;

/**
 * Robolectric uses this in place of AmncApplication (Test + the manifest's class name): the
 * replacement server is started and its address set before HttpUrl is first read, and Fresco's
 * native loader is put in test mode, which only the test side may do.
 */
public class TestAmncApplication extends AmncApplication {
    @Override
    public void onCreate() {
        ApiServer.start();
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
