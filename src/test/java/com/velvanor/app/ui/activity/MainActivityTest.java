/*
 * Drives MainActivity against the in-process server's Store. The first test seeds a farm with a
 * group and a DHI sample dated today, then logs a new user in. It waits for the screen to cache
 * groups and cows in the per-user database and the "naiwei" and "DHI_is_save" results in
 * preferences. It then fakes a trip to the background and back, and checks that exactly one return
 * visit is logged. The second test checks the double back press that exits and kills the process.
 */
package com.velvanor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void openingCachesGroupsCowsAndFlagsAndAReturnIsReported() throws Exception {
        Store s = ApiServer.start().store();
        // Both arguments show up in the checks below: 2 matches the two cows awaited, and 12
        // matches the "naiwei" info value.
        Store.Farm farm = TestUtil.newFarm(12, 2);
        Store.Group group = new Store.Group();
        // The server reads the Store from its own thread, so every change and read here holds its
        // lock.
        synchronized (s) {
            group.id = s.nextId();
            group.farmId = farm.id;
            group.groupName = "泌乳" + group.id;
            group.type = "1";
            group.groupCapacity = 60;
            s.groups.add(group);
            Store.DhiSample sample = new Store.DhiSample();
            sample.farmId = farm.id;
            sample.cattleId = s.herd(farm.id).get(0).id;
            sample.stageNum = 1;
            sample.bottleNumber = "B" + group.id;
            // A sample dated today makes the server answer that this month's DHI sampling is done.
            // That is why "success" is expected to be false, with that message.
            sample.date = java.time.LocalDate.now().toString();
            sample.dateTime = sample.date + " 08:00:00";
            s.dhiSamples.add(sample);
        }
        String phone = TestUtil.newUser(farm.id, 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, TestUtil.loginIntent(phone, "pass123")).setup();
        MainActivity main = controller.get();
        AmncDataBase db = AmncDataBase.getDb(main, phone);
        // The four caches are filled by separate asynchronous requests, so the test waits until
        // all four are present.
        assertTrue(TestUtil.waitFor(() -> db.getGroup().size() == 1 && db.getAllCow().size() == 2
                && !PreferenceHelper.readString(main, "naiwei", "info").isEmpty()
                && !PreferenceHelper.readString(main, "DHI_is_save", "info").isEmpty()));
        assertEquals(group.groupName, db.getGroup().get(0).getGroupName());
        List<String> cows = new ArrayList<>();
        for (CowMessage c : db.getAllCow()) cows.add(c.getCowNo());
        // Both lists are sorted because only the set of cow numbers is compared, not the order
        // they were stored in.
        Collections.sort(cows);
        List<String> herd = new ArrayList<>();
        synchronized (s) {
            for (Store.Cattle c : s.herd(farm.id)) herd.add(c.cowId);
        }
        Collections.sort(herd);
        assertEquals(herd, cows);
        assertTrue(PreferenceHelper.readBoolean(main, "naiwei", "isSuccess", false));
        assertEquals("12", PreferenceHelper.readString(main, "naiwei", "info"));
        assertFalse(PreferenceHelper.readBoolean(main, "DHI_is_save", "success", true));
        assertEquals("当月已经完成DHI采样了", PreferenceHelper.readString(main, "DHI_is_save", "info"));

        // The app goes to the background and comes back: the return is reported once.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The current process list is saved so the app can be put back in the foreground after the
        // stop.
        List<ActivityManager.RunningAppProcessInfo> foreground = am.getRunningAppProcesses();
        int visits = visits(s, phone);
        // An empty process list during pause and stop makes the app look backgrounded. Restoring
        // the list before restart lets the resume see the app in front again.
        shadowOf(am).setProcesses(Collections.emptyList());
        controller.pause().stop();
        shadowOf(am).setProcesses(foreground);
        controller.restart().resume();
        // One new visit entry is expected from the return to the foreground.
        assertTrue(TestUtil.waitFor(() -> visits(s, phone) == visits + 1));
        // A pause and resume without going to the background must not report again. The looper is
        // idled first so any posted report would have run before the count is checked.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(visits + 1, visits(s, phone));
    }

    /**
     * Counts the visits stored for this phone whose content starts with the login prefix and the
     * phone number. The lock is held because the server appends to the visits list.
     */
    private static int visits(Store s, String phone) {
        int n = 0;
        synchronized (s) {
            for (java.util.Map<String, String> v : s.visits)
                if (phone.equals(v.get("mobile")) && v.get("content").startsWith("登入账户:" + phone)) n++;
        }
        return n;
    }

    @Test
    public void twoBackPressesExitTheApp() throws Exception {
        MainActivity main = TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        // A value stored under "milk_all"/"pici" shows that exiting clears it back to "".
        PreferenceHelper.write(main, "milk_all", "pici", "3");
        // The first press only shows the toast and leaves the activity running.
        main.onBackPressed();
        assertEquals("再按一次返回键,退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals("", PreferenceHelper.readString(main, "milk_all", "pici"));
        // Robolectric records the kill of this process id, so the exit can be checked without
        // ending the test run.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
