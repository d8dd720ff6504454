/*
 * Robolectric tests of the application's startup fetch of calving destinations. The first checks
 * that the stored preference, as parsed by LimitsManager, matches the test server's seeded list
 * item by item. The second points the fetch URL at an offline endpoint and checks that a failed
 * request is sent again only after looper time advances. Both first wait for the startup fetch to
 * store its result.
 */
package com.velvanor.app.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velvanor.app.TestUtil.waitFor;

import android.content.Context;
import android.os.Looper;

import com.velvanor.app.TestUtil;
import com.velvanor.app.base.HttpUrl;

import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AmncApplicationTest {

    @Test
    public void startStoresTheCalvingDestinationsThatLimitsManagerParses() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // The runner creates the application, whose startup fetch fills this preference in the
        // background.
        waitFor(() -> !PreferenceHelper.readString(app, "app_current_user_info", "calving_status_whereabouts").isEmpty());

        ArrayList<Map<String, String>> parsed = new LimitsManager(app).getCalving_status();
        java.util.List<Store.CalvingStatus> seeded = ApiServer.start().store().calvingStatus;
        assertFalse(seeded.isEmpty());
        assertEquals(seeded.size(), parsed.size());
        for (int i = 0; i < seeded.size(); i++) {
            assertEquals(seeded.get(i).text, parsed.get(i).get("text"));
            assertEquals(seeded.get(i).code, parsed.get(i).get("code"));
            // Children are compared only by count, parsed from the JSON string stored per entry.
            assertEquals(seeded.get(i).child.size(), new org.json.JSONArray(parsed.get(i).get("child")).length());
        }
    }

    /** Offline, the calving destinations are asked for again only after a pause. */
    @Test
    public void aFailedRequestIsSentAgainAfterAPause() throws Exception {
        final AmncApplication app = (AmncApplication) RuntimeEnvironment.getApplication();
        waitFor(() -> !PreferenceHelper.readString(app, "app_current_user_info", "calving_status_whereabouts").isEmpty());
        // A static field shared with other tests, so it is restored in finally.
        String served = HttpUrl.http_getTheFetusTo;
        HttpUrl.http_getTheFetusTo = ApiServer.start().root() + "offline";
        try {
            // The counter starts at zero and counts only requests to the offline URL.
            AtomicInteger sent = TestUtil.requests(HttpUrl.http_getTheFetusTo)[0];
            app.initData();
            // One real second with the looper clock standing still, so only the first attempt has
            // gone out.
            TestUtil.pause(1000);
            assertEquals(1, sent.get());
            // Moving the looper clock 5 seconds ahead lets the delayed retry run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(waitFor(() -> sent.get() == 2));
        } finally {
            HttpUrl.http_getTheFetusTo = served;
        }
    }
}
