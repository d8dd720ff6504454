/*
 * Tests the herd tab (牛群) of the main screen end to end. A new group with two cows is added to the
 * Store, the owner logs in, and the test waits until the group has reached the local database. It
 * then expands the group, opens a cow page with a tap, starts a multi-select with a long press,
 * and sends both cows to the insemination screen for a result. It then sets up two insemination
 * events on the server and delivers RESULT_OK. The rows must show the new state, and the selection
 * must be cleared. position and text are small lookups used throughout.
 */
package com.velvanor.app.ui.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.Group;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.home.CowDesFragmentActivity;
import com.velvanor.app.ui.activity.work.entry.InseminationActivity;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {

    @Test
    public void groupCowsSelectedForAnEntryAreRefreshedAfterTheSave() throws Exception {
        Store s = ApiServer.start().store();
        Store.Group g = new Store.Group();
        synchronized (s) {
            // The group id comes from the Store's nextId, and the name is built from it, so the
            // name is unique within the store.
            g.id = s.nextId();
            g.farmId = 1;
            g.groupName = "测试群" + g.id;
            g.type = "028001";
            s.groups.add(g);
        }
        // Both cows are created in the new group, so it must list exactly two children.
        Store.Cattle a = TestUtil.newCow(g.id), b = TestUtil.newCow(g.id);
        MainActivity main = TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        AmncDataBase db = AmncDataBase.getDb(main, TestUtil.OWNER);
        // The group reaches the local database after login, and waiting for it ensures the tab
        // below shows the new group.
        assertTrue(TestUtil.waitFor(() -> position(db.getGroup(), g.groupName) >= 0));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("牛群");
        // Idling the main looper runs the tab switch, so the fragment's views exist before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ExpandableListView list = main.findViewById(R.id.group_fragment_data_lv);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<Group> shown = new java.util.ArrayList<>();
        // The groups are collected in display order so that position gives the row index of the
        // new group.
        for (int i = 0; i < adapter.getGroupCount(); i++) shown.add((Group) adapter.getGroup(i));
        int pos = position(shown, g.groupName);
        // Clicking a group's flat position in an ExpandableListView toggles its expansion, and the
        // expansion is polled right after.
        list.performItemClick(null, pos, pos);
        assertTrue(TestUtil.waitFor(() -> list.isGroupExpanded(pos)));
        assertEquals(2, adapter.getChildrenCount(pos));
        assertEquals(a.cowId, text(adapter.getChildView(pos, 0, false, null, list), R.id.item_cow_num_tv));
        // The first child is cow a, shown as 未配 before any insemination event exists.
        assertEquals("未配", text(adapter.getChildView(pos, 0, false, null, list), R.id.item_cow_gynecology_tv));

        // A tap opens the cow page; a long press starts selecting, a tap then adds the other cow.
        ShadowActivity shadow = shadowOf(main);
        // The loop drains earlier intents, so the next one read is the one the cow tap starts.
        while (shadow.getNextStartedActivity() != null) {
            // drops what the start recorded (permission requests)
        }
        // With the group expanded at flat position pos, pos + 1 and pos + 2 are its first and
        // second children, cows a and b.
        list.performItemClick(null, pos + 1, 0);
        Intent page = shadow.getNextStartedActivity();
        assertEquals(CowDesFragmentActivity.class.getName(), page.getComponent().getClassName());
        // The cow page receives cow a's Store id as a string, not its cow number.
        assertEquals(String.valueOf(a.id), page.getStringExtra("cattleId"));
        // The long-press listener is called directly; it also selects cow a, since the following
        // tap on cow b brings the count to two.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos + 1, 0);
        list.performItemClick(null, pos + 2, 1);
        TextView count = main.findViewById(R.id.group_fragment_list_seleceted_num_tv);
        assertEquals("已选择2头", count.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.group_fragment_list_data_action_ll).getVisibility());

        main.findViewById(R.id.group_fragment_sperm_tv).performClick();
        // The insemination screen is started for a result, which is what lets the fragment refresh
        // when it returns.
        ShadowActivity.IntentForResult entry = shadow.getNextStartedActivityForResult();
        assertEquals(InseminationActivity.class.getName(), entry.intent.getComponent().getClassName());
        List<CowMessage> cattles = entry.intent.getParcelableArrayListExtra("cattles");
        assertEquals(2, cattles.size());
        // This path sets remind_input to true.
        assertTrue(entry.intent.getBooleanExtra("remind_input", false));

        // The entry screen saves the inseminations and returns OK: the two rows are read again.
        TestUtil.addEvent(a, "047004", 0);
        // The events exist on the server before the result arrives, so the reload that follows can
        // read them.
        TestUtil.addEvent(b, "047004", 0);
        // RESULT_OK is delivered to the main activity for the insemination intent, which must
        // reload both rows and clear the selection.
        shadow.receiveResult(entry.intent, Activity.RESULT_OK, new Intent());
        // The reload is not immediate, so the test polls the second row before checking the first.
        assertTrue(TestUtil.waitFor(() -> "已配".equals(text(adapter.getChildView(pos, 1, false, null, list), R.id.item_cow_gynecology_tv))));
        assertEquals("已配", text(adapter.getChildView(pos, 0, false, null, list), R.id.item_cow_gynecology_tv));
        assertEquals("已选择0头", count.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.group_fragment_list_data_action_ll).getVisibility());
    }

    /**
     * Returns the index of the first group with the given name, or -1 if there is none; the wait
     * above treats 0 or more as found.
     */
    private static int position(List<Group> groups, String name) {
        for (int i = 0; i < groups.size(); i++) if (name.equals(groups.get(i).getGroupName())) return i;
        return -1;
    }

    /**
     * Reads the text of a TextView inside a row; this throws if the id is absent or is not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
