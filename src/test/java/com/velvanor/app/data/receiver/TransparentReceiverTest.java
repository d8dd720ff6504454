/*
 * Follows a push payload from delivery to notification, and then through its tap in two states.
 * With the app closed, the tap goes through StartActivity and a login to MainActivity, which then
 * starts RemindActivity on the heat reminders. With the app running, which is faked by setting the
 * top task to MainActivity, the tap starts no activity and a "DATA_REFRESH" broadcast is sent
 * instead. The same PendingIntent is sent both times, so only the app state differs between the
 * two halves.
 */
package com.velvanor.app.data.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.RemindActivity;
import com.velvanor.app.ui.activity.StartActivity;
import com.velvanor.app.ui.fragment.home.HomePageFragmentNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TransparentReceiverTest {

    /** A heat push shows a notification; tapped, it starts the app on the heat reminders, or brings the running app forward. */
    @Test
    public void aReminderPushOpensTheReminderScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUtil.launch().finish(); // the app has run once and is closed
        // Closes any activity still open, so the receiver finds no running screen.
        com.velvanor.app.base.common.AppManager.getAppManager().finishAllActivity();
        // The payload's "sign" of "2" is expected to survive the login as the "ssdw" extra on the
        // main intent.
        PushManager.getInstance().deliverPayload(app,
                "{\"title\":\"发情提醒\",\"text\":\"今天有3头牛发情\",\"sign\":\"2\",\"shake\":\"0\",\"bell\":\"1\"}".getBytes());
        // Runs the work the receiver posted to the main looper, so notification 1 exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("发情提醒 今天有3头牛发情", shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText());

        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        Intent main = TestUtil.loginIntent(TestUtil.launch(start), TestUtil.OWNER, TestUtil.OWNER_PWD);
        assertEquals("2", main.getStringExtra("ssdw"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        String remind = null;
        // Drains every activity the home screen started and keeps the REMIND_NAME extra of the
        // last RemindActivity start. All other starts are skipped.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(RemindActivity.class.getName())) remind = i.getStringExtra(HomePageFragmentNew.REMIND_NAME);
        assertEquals("发情", remind);

        // A running task whose top activity is MainActivity makes the second tap take the
        // running-app path.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        while (shadowOf(app).getNextStartedActivity() != null) ; // what the running app has started itself
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // In the running-app case, the tap brings the app forward without a new start, so nothing
        // is queued.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        boolean refreshed = false;
        // Any "DATA_REFRESH" broadcast among all the broadcasts sent is enough to pass.
        for (Intent i : shadowOf(app).getBroadcastIntents()) refreshed |= "DATA_REFRESH".equals(i.getAction());
        assertTrue(refreshed);
    }
}
