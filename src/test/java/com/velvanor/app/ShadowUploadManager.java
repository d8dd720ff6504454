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

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Qiniu cloud for tests that need an upload to succeed, which the real one can't from here:
 * the bytes are kept under their key and the upload is reported done on the main thread, as the
 * SDK reports it. Tests use it with
 * {@code @Config(shadows = ShadowUploadManager.class, instrumentedPackages = "com.qiniu.android.storage")}.
 */
@Implements(UploadManager.class)
public class ShadowUploadManager {
    /** What was uploaded, by key. */
    public static final Map<String, byte[]> STORED = new ConcurrentHashMap<>();

    @Implementation
    protected void put(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        STORED.put(key, data);
        ResponseInfo ok = ResponseInfo.create(new JSONObject(), 200, "test", null, null, null, null, null, 80, 0, data.length, null, null, data.length);
        new Handler(Looper.getMainLooper()).post(() -> handler.complete(key, ok, new JSONObject()));
    }
}
