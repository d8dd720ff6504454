package com.velvanor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers shared by the tests. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Runs the main looper until the condition holds or about 10 s pass; returns the condition. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            if (condition.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.call();
    }

    /** Seed accounts of the replacement server (stubs/server/seed.json). */
    public static final String OWNER = "13800000001", OWNER_PWD = "owner123";
    public static final String STAFF = "13800000002", STAFF_PWD = "staff123";

    /**
     * Starts the app from its launcher as a new user, passes the welcome screen and the first-start
     * guide, and returns the StartActivity showing the login screen.
     */
    public static StartActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View go = activity.findViewById(R.id.first_start_go_tv);
        if (go != null) {
            go.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return activity;
    }

    /** Logs in through the login screen and opens the MainActivity that the app starts. */
    public static MainActivity login(String phone, String password) throws Exception {
        final StartActivity start = launch();
        ((EditText) start.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) start.findViewById(R.id.check_number)).setText(password);
        start.findViewById(R.id.ok_login).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        if (next[0] == null || !MainActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("login did not open MainActivity: " + next[0]);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }
}
