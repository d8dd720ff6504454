/*
 * Tests the PG step of a synchronisation, with the screen opened as the reminder tab opens it.
 * started inserts a sync record straight into the shared store S. open logs in a new user of the
 * farm and passes the cows as CowMessage extras dated yesterday, flagged remind_input and tagged
 * with the reminder kind. SuggestPeriodActivityTest reuses open. One test saves with a staff
 * member picked from a dialog and checks that the step advances and the reminder goes; the other
 * checks both refusals.
 */
package com.velvanor.app.ui.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.ui.view.TagView.FlowTagLayout;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Reminders;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PGActivityTest {
    /**
     * One server store is shared by every test in the class. Each test builds its own farm, so
     * cows and reminders from different tests don't mix.
     */
    static final Store S = ApiServer.start().store();

    /** A cow due for PG in her synchronisation gets it from the reminder, given by a staff member picked from the list. */
    @Test
    public void pgFromTheReminderMovesTheProtocolOn() throws Exception {
        Store.Farm f = TestUtil.newFarm(0, 1);
        Store.Cattle cow = S.herd(f.id).get(0);
        // Eight days back is past the day-7 PG of step 0, so the pg reminder lists this cow.
        Store.Sync sync = started(cow, 8);
        assertTrue(Reminders.due(S, f.id, "pg").containsKey(cow));
        // A second user of the farm with role 2, whose name the executor dialog should list.
        Store.User staff = S.userByMobile(TestUtil.newUser(f.id, 2));
        PGActivity a = open(PGActivity.class, f, "PG", cow);
        EditText executor = a.findViewById(R.id.gnrh_do_person_tv);
        // The executor field fills asynchronously with the logged-in user's name, which starts
        // with "用户".
        assertTrue(TestUtil.waitFor(() -> executor.getText().toString().startsWith("用户")));
        // The date shown is the remind date that open put into the CowMessage (yesterday), not
        // today.
        assertEquals(LocalDate.now().minusDays(1).toString(), ((TextView) a.findViewById(R.id.gnrh_select_date_tv)).getText().toString());

        a.findViewById(R.id.gnrh_do_person_iv).performClick();
        assertTrue(TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        RecyclerView people = ShadowDialog.getLatestDialog().findViewById(R.id.person_ry);
        // Each row is created and bound directly through the adapter. The row whose name matches
        // staff gets its layout clicked, which fills the executor.
        for (int i = 0; i < people.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = people.getAdapter().createViewHolder(people, 0);
            people.getAdapter().bindViewHolder(row, i);
            if (staff.name.equals(((TextView) row.itemView.findViewById(R.id.item_name_tv)).getText().toString()))
                row.itemView.findViewById(R.id.item_layout).performClick();
        }
        assertEquals(staff.name, executor.getText().toString());
        ((EditText) a.findViewById(R.id.gnrh_beizhu_tv)).setText("第7天");
        a.findViewById(R.id.save_tv).performClick();
        assertTrue(TestUtil.waitFor(a::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        synchronized (S) {
            // Saving PG moves the sync from step 0 to 1, which is why the pg reminder no longer
            // lists the cow.
            assertEquals(1, sync.step);
            assertFalse(Reminders.due(S, f.id, "pg").containsKey(cow));
            // The newest event has type 047019, data type "1", the picked executor and the
            // comment. Its date is yesterday, taken from the reminder.
            Store.Event e = S.events(cow.id).get(S.events(cow.id).size() - 1);
            assertEquals("047019 1 " + staff.name + " 第7天 " + LocalDate.now().minusDays(1), e.type + " " + e.data.get("type") + " " + e.data.get("executor") + " " + e.data.get("comment") + " " + e.date);
        }
    }

    /** The executor is required, and removing every cow's tag leaves nothing to save. */
    @Test
    public void executorAndCowsAreRequired() throws Exception {
        Store.Farm f = TestUtil.newFarm(0, 1);
        Store.Cattle cow = S.herd(f.id).get(0);
        Store.Sync sync = started(cow, 8);
        PGActivity a = open(PGActivity.class, f, "PG", cow);
        EditText executor = a.findViewById(R.id.gnrh_do_person_tv);
        assertTrue(TestUtil.waitFor(() -> executor.getText().length() > 0));
        // The prefilled executor is cleared first, because the executor is checked before the
        // cows.
        executor.setText("");
        a.findViewById(R.id.save_tv).performClick();
        assertEquals("请输入操作人", ShadowToast.getTextOfLatestToast());
        executor.setText("张三");
        FlowTagLayout tags = a.findViewById(R.id.tag_view);
        // Clicking the only tag removes the cow, so the title count drops to 0 and save is refused
        // with 没有操作牛只.
        tags.getChildAt(0).performClick();
        assertEquals("PG注射(共0头)", ((TextView) a.findViewById(R.id.total_title)).getText().toString());
        a.findViewById(R.id.save_tv).performClick();
        assertEquals("没有操作牛只", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Neither refusal reached the server, so the sync is still at step 0.
        assertEquals(0, sync.step);
    }

    /** A synchronisation started the given days ago (step 0: PG due on day 7). */
    static Store.Sync started(Store.Cattle cow, int daysAgo) {
        // Written under S's lock, like every other direct store change in these tests; step is
        // left at its default.
        synchronized (S) {
            Store.Sync y = new Store.Sync();
            y.id = S.nextId();
            y.cattleId = cow.id;
            y.startDate = LocalDate.now().minusDays(daysAgo).toString();
            S.syncs.add(y);
            return y;
        }
    }

    /** Logs in as the farm's owner and opens the screen as the reminder tab does: the cows with their reminder and its kind. */
    static <T extends Activity> T open(Class<T> screen, Store.Farm f, String kind, Store.Cattle... cows) throws Exception {
        // The activity returned by login serves only as the intent's context.
        Intent intent = new Intent(TestUtil.login(TestUtil.newUser(f.id, 1), "pass123"), screen);
        ArrayList<CowMessage> list = new ArrayList<>();
        for (Store.Cattle c : cows) {
            CowMessage m = new CowMessage();
            m.setId(String.valueOf(c.id));
            m.setCowNo(c.cowId);
            m.setRemindKind(kind);
            // Every cow gets yesterday as her remind date. The screens show this as the operation
            // date, and the tests expect it in saved events and sync start dates.
            m.setRemindDate(LocalDate.now().minusDays(1).toString());
            list.add(m);
        }
        // remind_input together with cattles and remind_kind opens the screen in reminder mode
        // with the cows already listed.
        intent.putExtra("remind_input", true);
        intent.putParcelableArrayListExtra("cattles", list);
        intent.putExtra("remind_kind", kind);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
