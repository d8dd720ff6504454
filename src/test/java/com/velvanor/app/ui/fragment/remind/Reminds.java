package com.velvanor.app.ui.fragment.remind;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.RemindActivity;
import com.velvanor.app.ui.adapter.MainViewAdapter;
import com.velvanor.app.ui.fragment.home.HomePageFragmentNew;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Reminders;
import com.velvanor.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Steps the reminder tests share: a farm of the test's own, the reminder screen opened as the home grid opens it, its rows. */
public final class Reminds {
    private Reminds() {
    }

    public static final Store S = ApiServer.start().store();
    /** The home screen of the last login, whose reminder counts follow the reminder screen. */
    public static MainActivity main;

    /** A farm of its own (checking pregnancy in 2 stages) with n milking cows, all of them open and long due for a heat. */
    public static Store.Farm farm(int cows) {
        Store.Farm f = TestUtil.newFarm(0, cows);
        f.checkStages = 2;
        return f;
    }

    public static List<Store.Cattle> cows(Store.Farm f) {
        synchronized (S) {
            return S.herd(f.id);
        }
    }

    /** Logs in as a new user of the farm with this role and opens the reminder screen on the tab the home grid names. */
    public static ActivityController<RemindActivity> open(Store.Farm f, int role, String title) throws Exception {
        main = TestUtil.login(TestUtil.newUser(f.id, role), "pass123");
        Intent intent = new Intent(main, RemindActivity.class).putExtra(HomePageFragmentNew.REMIND_NAME, title);
        return Robolectric.buildActivity(RemindActivity.class, intent).setup();
    }

    /** The tab shown, once its list has had its reply. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(RemindActivity a) throws Exception {
        ViewPager pager = a.findViewById(R.id.remind_view_pager);
        T f = (T) ((MainViewAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        if (f instanceof RemindBaseFragment) loaded((RemindBaseFragment) f);
        return f;
    }

    /** Waits for the list's reply: its loading dialog gone. */
    static void loaded(RemindBaseFragment f) throws Exception {
        assertTrue(TestUtil.waitFor(() -> f.dialog != null && !f.dialog.isShowing()));
    }

    /** The cow numbers the list shows. */
    public static List<String> rows(RemindBaseFragment f) {
        ExpandableListView list = f.getView().findViewById(R.id.show_remind_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++)
            rows.add(((TextView) adapter.getGroupView(i, false, null, list).findViewById(R.id.cattle_num)).getText().toString());
        return rows;
    }

    /** Ticks the rows of these cows. */
    static void select(RemindBaseFragment f, Store.Cattle... cows) {
        ExpandableListView list = f.getView().findViewById(R.id.show_remind_list);
        List<String> rows = rows(f);
        for (Store.Cattle c : cows)
            list.getExpandableListAdapter().getGroupView(rows.indexOf(c.cowId), false, null, list).findViewById(R.id.checked_lister).performClick();
    }

    /** A text of the detail row under the list's first cow. */
    static String detail(RemindBaseFragment f, int id) {
        ExpandableListView list = f.getView().findViewById(R.id.show_remind_list);
        return ((TextView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(id)).getText().toString();
    }

    /** Taps a button of the tab's bottom bar and waits for the reloaded list. */
    static void tap(RemindBaseFragment f, int button) throws Exception {
        android.app.Dialog before = f.dialog;
        f.getView().findViewById(button).performClick();
        assertTrue(TestUtil.waitFor(() -> f.dialog != before && !f.dialog.isShowing()));
    }

    static int count(Store.Farm f, String kind) {
        synchronized (S) {
            return Reminders.count(S, f, kind);
        }
    }

    static LocalDate due(Store.Farm f, String kind, Store.Cattle c) {
        synchronized (S) {
            return Reminders.due(S, f.id, kind).get(c);
        }
    }

    static Store.Handled handled(Store.Cattle c) {
        synchronized (S) {
            Store.Handled last = null;
            for (Store.Handled h : S.handled) if (h.cattleId == c.id) last = h;
            return last;
        }
    }

    /** The count the home page's reminder grid shows for this reminder title, "" when it has no cell. */
    static String homeCount(String title) {
        android.widget.GridView grid = main.getSupportFragmentManager().findFragmentByTag("首页").getView().findViewById(R.id.home_remind_gv);
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.home_remind_name_tv)).getText().toString().equals(title + "提醒"))
                return ((TextView) cell.findViewById(R.id.home_remind_num_tv)).getText().toString();
        }
        return "";
    }

    /** Adds an event to the cow's history, days ago, with these data (key, value...). */
    public static Store.Event had(Store.Cattle c, String type, int daysAgo, String... data) {
        synchronized (S) {
            Store.Event e = TestUtil.addEvent(c, type, daysAgo);
            for (int i = 0; i < data.length; i += 2) e.data.put(data[i], data[i + 1]);
            return e;
        }
    }

    /** One shift a day up to today with these steps (milk 30 kg), or this milk (300 steps). */
    static void shifts(Store.Cattle c, boolean steps, int... values) {
        synchronized (S) {
            for (int i = 0; i < values.length; i++) {
                Store.ShiftRecord r = new Store.ShiftRecord();
                r.cattleId = c.id;
                r.banci = 1;
                r.date = LocalDate.now().minusDays(values.length - 1 - i).toString();
                r.steps = steps ? values[i] : 300;
                r.milk = steps ? 30 : values[i];
                S.shiftRecords.add(r);
            }
        }
    }

    /** A synchronisation started days ago, at this step (0: PG due on day 7, 1: GnRH on day 9, 2: insemination on day 10). */
    static Store.Sync sync(Store.Cattle c, int daysAgo, int step) {
        synchronized (S) {
            Store.Sync y = new Store.Sync();
            y.id = S.nextId();
            y.cattleId = c.id;
            y.step = step;
            y.startDate = LocalDate.now().minusDays(daysAgo).toString();
            S.syncs.add(y);
            return y;
        }
    }

    /** Inseminated days ago and found pregnant a month later. */
    static void pregnant(Store.Cattle c, int daysAgo) {
        had(c, "047004", daysAgo);
        had(c, "047005", daysAgo - 30, "result", "059001");
    }

    /** The entry screen the tab started, checked to have the reminder's cows. */
    static Intent entry(RemindActivity a, Class<?> screen, Store.Cattle... cows) {
        Intent intent = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("remind_input", false));
        List<String> sent = new ArrayList<>(), expected = new ArrayList<>();
        for (com.velvanor.app.base.ObjectClass.CowMessage m : intent.<com.velvanor.app.base.ObjectClass.CowMessage>getParcelableArrayListExtra("cattles"))
            sent.add(m.getCowNo());
        for (Store.Cattle c : cows) expected.add(c.cowId);
        org.junit.Assert.assertEquals(expected, sent);
        return intent;
    }

    /** Comes back to the reminder screen (from an entry screen): the tab reloads its list. */
    static void back(ActivityController<RemindActivity> c, RemindBaseFragment tab) throws Exception {
        c.pause().resume();
        loaded(tab);
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
