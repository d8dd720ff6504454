/*
 * Drives the herd tab end to end against an in-process API server. A one-cow farm is built in the
 * server's store, and the cow is moved into a newly made group. A logged-in user long-presses her
 * in the group list and picks GnRH from the 更多 popup. The intent that popup starts is replayed
 * into a fresh GnrhActivity, saved with its prefilled executor, and the store is then checked for
 * the started synchronisation and the recorded event. Every direct read or write of the store here
 * is done under its lock.
 */
package com.velvanor.app.ui.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.Group;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Reminders;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GnrhActivityTest {

    /** A cow picked in the herd list gets GnRH (更多 → GnRH): her synchronisation starts today. */
    @Test
    public void gnrhFromTheHerdStartsTheSynchronisation() throws Exception {
        Store s = ApiServer.start().store();
        Store.Farm f = TestUtil.newFarm(0, 1);
        Store.Cattle cow = s.herd(f.id).get(0);
        Store.Group g = new Store.Group();
        // The group and the cow's groupId are set before the user logs in, so the group already
        // exists when login fills the local database.
        synchronized (s) {
            g.id = s.nextId();
            g.farmId = f.id;
            g.groupName = "同期群" + g.id;
            g.type = "028001";
            s.groups.add(g);
            cow.groupId = g.id;
        }
        String phone = TestUtil.newUser(f.id, 1);
        MainActivity main = TestUtil.login(phone, "pass123");
        AmncDataBase db = AmncDataBase.getDb(main, phone);
        // The herd tab's list is inspected only after the per-user database holds at least one
        // group.
        assertTrue(TestUtil.waitFor(() -> !db.getGroup().isEmpty()));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("牛群");
        // Idling the main looper lets the tab switch and its fragment inflate before the list is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = main.findViewById(R.id.group_fragment_data_lv);
        assertEquals(g.groupName, ((Group) list.getExpandableListAdapter().getGroup(0)).getGroupName());
        // Clicking group row 0 expands it, so flat position 1 becomes its first child, the cow,
        // and the long click selects her.
        list.performItemClick(null, 0, 0);
        assertTrue(TestUtil.waitFor(() -> list.isGroupExpanded(0)));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        main.findViewById(R.id.group_fragment_more_tv).performClick();
        // The popup is reached through the shadow application's latest popup window, because it is
        // not part of the activity's view tree.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_group_fragment_gnrh_rl).performClick();
        // The started-for-result intent is reused, so GnrhActivity gets the same extras the herd
        // tab passed.
        ShadowActivity.IntentForResult entry = shadowOf(main).getNextStartedActivityForResult();

        GnrhActivity a = Robolectric.buildActivity(GnrhActivity.class, entry.intent).setup().get();
        EditText executor = a.findViewById(R.id.gnrh_do_person_tv);
        assertTrue(TestUtil.waitFor(() -> executor.getText().length() > 0));
        a.findViewById(R.id.save_tv).performClick();
        assertTrue(TestUtil.waitFor(a::isFinishing));
        synchronized (s) {
            Store.Sync y = Reminders.activeSync(s, cow.id);
            // Start date today and step 0: GnRH given from the herd starts the protocol at its
            // beginning.
            assertEquals(LocalDate.now() + " 0", y.startDate + " " + y.step);
            List<Store.Event> events = s.events(cow.id);
            // The cow's first event has type 047019 with data type "2" and the executor name shown
            // on screen.
            assertEquals("047019 2 " + executor.getText(), events.get(0).type + " " + events.get(0).data.get("type") + " " + events.get(0).data.get("executor"));
        }
    }
}
