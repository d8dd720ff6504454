package com.velvanor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.base.common.LimitsManager;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.plugins.volley.RequestManagers;
import com.velvanor.app.ui.activity.StartActivity;
import com.android.volley.RequestQueue;

import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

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

    /** Runs the main looper for about this many ms of real time, its clock standing still. */
    public static void pause(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Counts from now on the requests to URLs that start with this one: [0] those sent, [1] those whose reply was handled. */
    public static AtomicInteger[] requests(String url) {
        AtomicInteger[] count = {new AtomicInteger(), new AtomicInteger()};
        RequestManagers.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestEventListener((r, event) -> {
            if (!r.getUrl().startsWith(url)) return;
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) count[0].incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) count[1].incrementAndGet();
        });
        return count;
    }

    /** Seed accounts of the replacement server (stubs/server/seed.json). */
    public static final String OWNER = "13800000001", OWNER_PWD = "owner123";
    public static final String STAFF = "13800000002", STAFF_PWD = "staff123";

    /**
     * Starts the app from its launcher as a new user, passes the welcome screen and the first-start
     * guide, and returns the StartActivity showing the login screen.
     */
    public static StartActivity launch() {
        return launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The same, started with this intent (the launcher's, or one a notification builds). */
    public static StartActivity launch(Intent launch) {
        // A launch is a new process: no activities left, no permissions cached, no logout flag, the
        // herd list not in multi-select mode.
        AppManager.getAppManager().finishAllActivity();
        StartActivity.EXIT_USER = 0;
        try {
            java.lang.reflect.Field selecting = com.velvanor.app.ui.fragment.mine.GroupFragment.class.getDeclaredField("isShow");
            selecting.setAccessible(true);
            selecting.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, launch);
        LimitsManager.deleteLimitsManager(controller.get());
        StartActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View go = activity.findViewById(R.id.first_start_go_tv);
        if (go != null) {
            go.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return activity;
    }

    /** Adds a role of the seed farm holding these permission keys and returns its id. */
    public static int newRole(String... keys) {
        Store s = ApiServer.start().store();
        synchronized (s) {
            Store.Role r = new Store.Role();
            r.id = s.nextId();
            r.farmId = 1;
            r.name = "角色" + r.id;
            r.keys.addAll(java.util.Arrays.asList(keys));
            s.roles.add(r);
            return r.id;
        }
    }

    /** Adds an account to the server (password "pass123") with a farm or none and one role; returns its phone. */
    public static String newUser(Integer farmId, int roleId) {
        Store s = ApiServer.start().store();
        synchronized (s) {
            Store.User u = new Store.User();
            u.id = s.nextId();
            u.mobile = String.format("150%08d", u.id);
            u.password = "pass123";
            u.name = "用户" + u.id;
            u.farmId = farmId;
            u.roleIds.add(roleId);
            s.users.add(u);
            return u.mobile;
        }
    }

    /** Adds a milking cow in her first parity to a group of the seed farm (number "H" + id) and returns her. */
    public static Store.Cattle newCow(int groupId) {
        Store s = ApiServer.start().store();
        synchronized (s) {
            Store.Cattle c = new Store.Cattle();
            c.id = s.nextId();
            c.farmId = 1;
            c.groupId = groupId;
            c.cowId = "H" + c.id;
            c.sex = "039002";
            c.breed = "荷斯坦";
            c.cowType = "028001";
            c.birthDate = java.time.LocalDate.now().minusDays(1500).toString();
            c.lactationNum = 1;
            s.cattle.add(c);
            return c;
        }
    }

    /** Adds a farm of its own (3 milking shifts, the given stalls) with milking cows numbered "M" + id; returns the farm. */
    public static Store.Farm newFarm(int stalls, int cows) {
        Store s = ApiServer.start().store();
        synchronized (s) {
            Store.Farm f = new Store.Farm();
            f.id = s.nextId();
            f.farmName = "牧场" + f.id;
            f.milkingShifts = 3;
            f.milkingStalls = stalls;
            s.farms.add(f);
            for (int i = 0; i < cows; i++) {
                Store.Cattle c = newCow(11);
                c.farmId = f.id;
                c.cowId = "M" + c.id;
            }
            return f;
        }
    }

    /** Stores an event of this type for the cow, recorded by the owner the given days ago. */
    public static Store.Event addEvent(Store.Cattle c, String type, int daysAgo) {
        Store s = ApiServer.start().store();
        synchronized (s) {
            Store.Event e = new Store.Event();
            e.id = s.nextId();
            e.cattleId = c.id;
            e.userId = 1;
            e.type = type;
            e.date = java.time.LocalDate.now().minusDays(daysAgo).toString();
            s.events.add(e);
            return e;
        }
    }

    /** Opens the activity that {@code from} started last, with the intent it built. */
    public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result that {@code child} set back to the activity that started it for a result. */
    public static void result(android.app.Activity parent, android.app.Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen and opens the MainActivity that the app starts. */
    public static MainActivity login(String phone, String password) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, loginIntent(phone, password)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** Logs in through the login screen and returns the intent of the MainActivity that the app starts. */
    public static Intent loginIntent(String phone, String password) throws Exception {
        return loginIntent(launch(), phone, password);
    }

    /** The same, on a login screen already shown. */
    public static Intent loginIntent(final StartActivity start, String phone, String password) throws Exception {
        ((EditText) start.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) start.findViewById(R.id.check_number)).setText(password);
        start.findViewById(R.id.ok_login).performClick();
        final Intent[] next = new Intent[1];
        // Started intents are recorded app-wide: implicit ones (permission requests) are passed over.
        waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null && next[0].getComponent() != null);
        if (next[0] == null || !MainActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("login did not open MainActivity: " + next[0]);
        }
        return next[0];
    }
}
