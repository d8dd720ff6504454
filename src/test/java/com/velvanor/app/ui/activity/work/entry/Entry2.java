package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.WorkGridViewItem;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.view.TagView.FlowTagLayout;
import com.velvanor.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps the tests of the tag-based entry screens (WorkEntryBaseActivity's family) share. */
final class Entry2 {
    private Entry2() {
    }

    /** Starts counting this test's requests (Entry.watch), so that settled() can wait for their replies. */
    static void watch() {
        Entry.watch();
    }

    static boolean settled() throws Exception {
        return Entry.settled();
    }

    /** Logs the owner in, taps this item of the 工作 tab's grids and opens the screen it starts. */
    static <T extends Activity> T fromWork(String item, Class<T> screen) throws Exception {
        MainActivity main = TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        watch();
        main.<TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag("工作");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup sections = main.findViewById(R.id.list_gridVIew);
        for (int s = 0; s < sections.getChildCount(); s++) {
            AdapterView<?> grid = sections.getChildAt(s).findViewById(R.id.gridview);
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (item.equals(((WorkGridViewItem) grid.getAdapter().getItem(i)).getName())) grid.performItemClick(null, i, i);
        }
        T a = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(settled());
        return a;
    }

    /** Logs the owner in and opens the screen with the intent its caller builds; waits for its first replies. */
    static <T extends Activity> T open(Class<T> screen, android.content.Intent intent) throws Exception {
        TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        watch();
        T a = Entry.screen(screen, intent);
        assertTrue(settled());
        return a;
    }

    /** Types a cow number, taps 添加 and waits for the server's checks to be answered. */
    static void add(Activity a, String cowNo) throws Exception {
        ((EditText) a.findViewById(R.id.add_cow_edit_text)).setText(cowNo);
        a.findViewById(R.id.cdd_cow_check_ok_button).performClick();
        assertTrue(settled());
    }

    /** Waits until the tags show exactly these cow numbers. */
    static boolean tags(Activity a, String... cowNos) throws Exception {
        return TestUtil.waitFor(() -> {
            FlowTagLayout tags = a.findViewById(R.id.tag_view);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < tags.getChildCount(); i++) shown.add(((TextView) tags.getChildAt(i)).getText().toString());
            return shown.equals(java.util.Arrays.asList(cowNos));
        });
    }

    /** Taps row i of the bottom sheet just shown (dictionary choices), whose list has this id. */
    static void sheet(int listId, int i) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(TestUtil.waitFor(d::isShowing));
        RecyclerView list = d.findViewById(listId);
        assertTrue(TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i));
        Entry.tapRow(list, i, R.id.add_mor_type_layout);
    }

    /** Taps row i of the list dialog just shown (diseases, recipes). */
    static void listDialog(int i) throws Exception {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.pici_list_view);
        assertTrue(TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > i));
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Opens the date picker behind this view, drags the year to its last (future) entry and confirms. */
    static void pickFutureYear(Activity a, int dateViewId) {
        a.findViewById(dateViewId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        android.view.View year = d.findViewById(R.id.year);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            year.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : -100000, 0));
        d.findViewById(R.id.btnSubmit).performClick();
    }

    /** Taps 保存 and waits for this toast. */
    static boolean save(Activity a, String toast) throws Exception {
        a.findViewById(R.id.save_tv).performClick();
        return Entry.toast(toast);
    }

    /** Gives the cow a sickness of this disease (a 086000 grandchild code), recorded days ago and not cured. */
    static Store.Event sick(Store.Cattle c, String disease, int daysAgo) {
        Entry.had(c, "047015", daysAgo);
        synchronized (Entry.S) {
            Store.Event e = Entry.S.events.get(Entry.S.events.size() - 1);
            e.data.put("sicknessName", disease);
            return e;
        }
    }

    /** The cow's single event of this type (fails when there is none or several). */
    static Store.Event one(Store.Cattle c, String type) {
        List<Store.Event> list = Entry.events(c, type);
        assertTrue(type + " events: " + list.size(), list.size() == 1);
        return list.get(0);
    }
}
