package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.WorkGridViewItem;
import com.velvanor.app.plugins.volley.RequestManagers;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.work.HousingGroupActivity;
import com.velvanor.app.ui.view.TagView.FlowTagLayout;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/** Steps the entry screen tests share. */
final class Entry {
    private Entry() {
    }

    static final Store S = ApiServer.start().store();
    private static final Set<Request<?>> PENDING = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    private static RequestQueue watched;

    /** Starts counting this test's requests, so that settled() can wait for their replies. */
    static void watch() {
        PENDING.clear();
        RequestQueue q = RequestManagers.getRequestQueue(RuntimeEnvironment.getApplication());
        if (q == watched) return;
        watched = q;
        q.addRequestEventListener((r, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) PENDING.add(r);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) PENDING.remove(r);
        });
    }

    /** Waits until every request sent since watch() has had its reply handled. */
    static boolean settled() throws Exception {
        return TestUtil.waitFor(PENDING::isEmpty);
    }

    /** A new animal of the seed farm with a number no other test uses: female of this type in this group. */
    static Store.Cattle cow(String type, int groupId) {
        synchronized (S) {
            Store.Cattle c = new Store.Cattle();
            c.id = S.nextId();
            c.farmId = 1;
            c.cowId = "E" + c.id;
            c.sex = "039002";
            c.breed = "荷斯坦";
            c.cowType = type;
            c.groupId = groupId;
            c.birthDate = LocalDate.now().minusDays(type.equals("028003") ? 50 : 900).toString();
            S.cattle.add(c);
            return c;
        }
    }

    /** Adds an event to a test cow's history, as if recorded days ago. */
    static void had(Store.Cattle c, String type, int daysAgo) {
        synchronized (S) {
            Store.Event e = new Store.Event();
            e.id = S.nextId();
            e.cattleId = c.id;
            e.type = type;
            e.date = LocalDate.now().minusDays(daysAgo).toString();
            S.events.add(e);
        }
    }

    /** The cow's events of this type. */
    static List<Store.Event> events(Store.Cattle c, String type) {
        synchronized (S) {
            List<Store.Event> list = new ArrayList<>();
            for (Store.Event e : S.events) if (e.cattleId == c.id && e.type.equals(type)) list.add(e);
            return list;
        }
    }

    /** Logs the owner in, then opens the screen with the intent its caller builds. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        return screen(screen, intent);
    }

    /** Opens the screen for the user already logged in. */
    static <T extends Activity> T screen(Class<T> screen, Intent intent) {
        intent.setClassName("com.velvanor.app", screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The herd selection's intent (GroupFragment): remind_input and the chosen cows. */
    static Intent fromHerd(Store.Cattle... cows) {
        ArrayList<CowMessage> list = new ArrayList<>();
        for (Store.Cattle c : cows) {
            CowMessage m = new CowMessage();
            m.setId(String.valueOf(c.id));
            m.setCowNo(c.cowId);
            m.setEarNum(c.standardCowId);
            m.setCowType(c.cowType);
            m.setGroupName(S.group(c.groupId).groupName);
            list.add(m);
        }
        return new Intent().putExtra("remind_input", true).putParcelableArrayListExtra("cattles", list);
    }

    /** Types a cow number and taps 确定; waits for the row to be listed. */
    static void add(Activity a, int listId, String cowNo) throws Exception {
        AdapterView<?> list = a.findViewById(listId);
        int n = list.getAdapter().getCount();
        ((EditText) a.findViewById(R.id.check_cattle_num)).setText(cowNo);
        a.findViewById(R.id.check_ok).performClick();
        assertTrue(TestUtil.waitFor(() -> list.getAdapter().getCount() == n + 1));
    }

    /** Taps 保存/确定 on the group picker the screen opened (HousingGroupActivity) at row i and hands its result back. */
    static void pickGroup(Activity a, int i) throws Exception {
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        HousingGroupActivity picker = Robolectric.buildActivity(HousingGroupActivity.class, req.intent).setup().get();
        pick(picker, R.id.group_list_view, i);
        picker.findViewById(R.id.save_group).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Lays out a dialog's list and taps row i's view with this id. */
    static void tapRow(RecyclerView list, int i, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(viewId).performClick();
    }

    /** Waits for this toast (fails naming the toast shown instead). */
    static boolean toast(String text) throws Exception {
        TestUtil.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        return true;
    }

    /** Taps grid or list row i. */
    static void pick(Activity a, int gridId, int i) throws Exception {
        pick(a.getWindow().getDecorView(), gridId, i);
    }

    /** Taps row i of the grid or list under this view. */
    static void pick(View root, int gridId, int i) throws Exception {
        AdapterView<?> grid = root.findViewById(gridId);
        assertTrue(TestUtil.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > i));
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    // Steps the tests of the tag-based entry screens (WorkEntryBaseActivity's family) share.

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
    static <T extends Activity> T openSettled(Class<T> screen, android.content.Intent intent) throws Exception {
        TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        watch();
        T a = screen(screen, intent);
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
        tapRow(list, i, R.id.add_mor_type_layout);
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
        return toast(toast);
    }

    /** Gives the cow a sickness of this disease (a 086000 grandchild code), recorded days ago and not cured. */
    static Store.Event sick(Store.Cattle c, String disease, int daysAgo) {
        had(c, "047015", daysAgo);
        synchronized (S) {
            Store.Event e = S.events.get(S.events.size() - 1);
            e.data.put("sicknessName", disease);
            return e;
        }
    }

    /** The cow's single event of this type (fails when there is none or several). */
    static Store.Event one(Store.Cattle c, String type) {
        List<Store.Event> list = events(c, type);
        assertTrue(type + " events: " + list.size(), list.size() == 1);
        return list.get(0);
    }
}
