package com.velvanor.app;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Qiniu cloud for tests, which can't reach the real one from here: each upload is reported
 * done on the main thread, as the SDK reports it, or failed as with no network while
 * {@link #down} is set. Tests use it with
 * {@code @Config(shadows = ShadowUploadManager.class, instrumentedPackages = "com.qiniu.android.storage")}.
 */
@Implements(UploadManager.class)
public class ShadowUploadManager {
    /** Set by a test to make the cloud unreachable. */
    public static volatile boolean down;

    @Implementation
    protected void put(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        ResponseInfo info;
        if (down) {
            info = ResponseInfo.create(null, ResponseInfo.NetworkError, null, null, null, null, null, null, 80, 0, 0, "network down", null, data.length);
        } else {
            info = ResponseInfo.create(new JSONObject(), 200, "test", null, null, null, null, null, 80, 0, data.length, null, null, data.length);
        }
        new Handler(Looper.getMainLooper()).post(() -> handler.complete(key, info, info.response));
    }
}
