/*
 * Robolectric tests of the work-record screen, run against the in-process ApiServer whose store S
 * all tests of the class share. Helpers seed the store directly under its lock with fresh ids
 * (cow, event, total, farmer). open then drives the login and the 我的 tab to WorkRecordActivity,
 * and tab, row and look find a tab's list and a cow's row and start the look screen the row click
 * asks for. Robolectric only records started activities, so every screen is launched by start from
 * its recorded intent, and results are handed back with receiveResult. The tests cover listing,
 * viewing, editing and deleting records, milk records, paging, records gone from the store, empty
 * tabs and the permission-gated 同期 tab.
 */
package com.velvanor.app.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.BatchToBeCompletedItem;
import com.velvanor.app.base.ObjectClass.CowMessage;
import com.velvanor.app.base.ObjectClass.Milk;
import com.velvanor.app.base.ObjectClass.OverTheSamePeriodItem;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class WorkRecordActivityTest {
    /**
     * Static, so records one test adds stay in the store for the later tests of the class; helpers
     * therefore give every test its own cows and dates.
     */
    static final Store S = ApiServer.start().store();

    /** Per record tab: its type code, the data its entry screen stores ("key=value;..."), a view of the look screen and what it shows. */
    static final Object[][] KINDS = {
            {"发情", "047003", "heatTime=08:30", R.id.et_add_time, "08:30"},
            {"输精", "047004", "semenId=201", R.id.insemination_num, "11116001"},
            {"妊检", "047005", "asCheckResult=059002", R.id.pregnancy_type, "阴性"},
            {"流产", "047009", "abortionType=082001", R.id.abortion_type, "早期流产"},
            {"干奶", "047010", "newGroupId=13", R.id.cattle_group, "泌乳一群"},
            {"产犊", "047007", "fetalNumber=1;calfArr=[[{\"key\":\"calfId\",\"value\":\"C9\"},{\"key\":\"fetusSex\",\"value\":\"039002\"}]]", R.id.cattles, "1"},
            {"断奶", "047008", "", R.id.cattle_type, "泌乳牛"},
            {"调群", "047012", "newGroupId=12;oldGroupId=11", R.id.new_group_tv01, "泌乳二群"},
            {"离群", "047013", "exitType=029001;destination=068002", R.id.outlier_tv04, "屠宰"},
            {"发病", "047015", "sicknessName=087001;visit_days=3;put_milk_days=2", R.id.disease_type, "消化系统疾病"},
            {"治疗", "047016", "sicknessName=087003;visit_days=3;put_milk_days=2", R.id.disease_name, "临床型乳房炎"},
            {"治愈", "047017", "sicknessName=087005;put_milk_days=4", R.id.qinai_type, "4"},
            {"禁配", "047011", "banReason=061002", R.id.ban_reason_tv, "疾病"},
            {"解禁", "047014", "", R.id.cattle_group, "泌乳一群"},
            {"体况评分", "047020", "score=3.75", R.id.condition_style_tv, "偏肥"},
            {"生长测定", "047021", "height=120;weight=300", R.id.weight_look_tv, "300kg"},
            {"去角", "047024", "chamferType=138002", R.id.chamfer_type_tv, "药物法"},
            {"去副乳", "047025", "toViceMilkType=139001", R.id.event_type_tv, "结扎"},
            {"盲乳", "047028", "blindMilkPosition=3", R.id.event_type_tv, "左后"},
            {"检疫", "047022", "quarantineName=136002;quarantineResult=137001", R.id.event_name_tv, "结核病检疫"},
            {"免疫", "047023", "immuneName=口蹄疫;vaccineName=O型;batchNumber=B7;injectionVolume=2", R.id.immune_pici_look_tv, "B7"},
            {"产后护理", "047027", "afterbirth=141002;inflammation_of_uterus=1;break_the_milk=2", R.id.afterbirth_look_, "胎衣不下"},
            {"修蹄", "047026", "leftFront=140002;leftQueen=140001;rightFront=140001;rightQueen=140003", R.id.left_front_tv, "蹄叶炎"},
            {"同期", "047019", "type=2", R.id.same_period_date, LocalDate.now().toString()},
    };

    /** Every tab lists the stored records of its type; a row opens its look screen, which deletes it after the confirmation, and the list reloads. */
    @Test
    public void eachTabListsLooksAtAndDeletesItsRecords() throws Exception {
        // Each kind gets its own new cow with a single record dated today, stored before the
        // activity opens so the first load already contains it.
        Store.Event[] events = new Store.Event[KINDS.length];
        for (int k = 0; k < KINDS.length; k++) events[k] = event(cow(), (String) KINDS[k][1], 0, (String) KINDS[k][2]);
        WorkRecordActivity records = open();
        // One pass per kind: list, open, check the shown value, delete, then see the row vanish
        // after the reload.
        for (int k = 0; k < KINDS.length; k++) {
            String cowNo = S.cattle(events[k].cattleId).cowId;
            ListView list = tab(records, (String) KINDS[k][0]);
            int row = row(list, cowNo);
            // Row 0 is expected because this record is the latest stored of its type and the list
            // puts the newest first, as the paging test also shows; the message names the tab.
            assertEquals(KINDS[k][0] + "", 0, row);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            // The click only records an intent; it is taken here and the look screen started from
            // it by hand.
            ShadowActivity.IntentForResult look = shadowOf(records).getNextStartedActivityForResult();
            // shown is the same activity as a, used inside the lambdas below.
            Activity a = start(look.intent), shown = a;
            int view = (Integer) KINDS[k][3];
            String expected = (String) KINDS[k][4];
            // The look screen fills after its request returns, so the expected text is polled
            // rather than read once.
            assertTrue(KINDS[k][0] + " look", TestUtil.waitFor(() -> text(shown, view).equals(expected)));
            assertEquals(cowNo, text(a, R.id.cattle_num));

            a.findViewById(R.id.delete).performClick();
            // The confirmation dialog's ok button is what actually deletes.
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            assertTrue(KINDS[k][0] + " delete", TestUtil.waitFor(shown::isFinishing));
            // A finished look screen reports RESULT_OK, and the event object is gone from the
            // store's list.
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            assertFalse(S.events.contains(events[k]));
            // Robolectric does not deliver results between activities, so the look screen's OK is
            // passed to the record list, which reloads.
            shadowOf(records).receiveResult(look.intent, Activity.RESULT_OK, null);
            assertTrue(TestUtil.waitFor(() -> row(list, cowNo) < 0));
        }
    }

    /** Each editor, opened from its look screen's 修改, saves the change to the stored record; the look screen passes the result on. */
    @Test
    public void eachEditorChangesItsRecord() throws Exception {
        // Each row holds the tab title, the type code and the data the record starts with; only
        // these tabs are edited here.
        String[][] kinds = {{"发情", "047003", "heatTime=08:30"}, {"输精", "047004", "semenId=201"}, {"妊检", "047005", "asCheckResult=059001"},
                {"流产", "047009", "abortionType=082001"}, {"干奶", "047010", ""}, {"断奶", "047008", ""}, {"调群", "047012", "newGroupId=12;oldGroupId=11"},
                {"离群", "047013", "exitType=029001;exitCategory=029101;exitReason=029111;specificReason=029131;destination=068001"},
                {"发病", "047015", "sicknessName=087001"}, {"治疗", "047016", "sicknessName=087003"}, {"治愈", "047017", "sicknessName=087005"}};
        Store.Event[] events = new Store.Event[kinds.length];
        // Records are dated five days ago so the date typed into each editor is a visible change.
        for (int k = 0; k < kinds.length; k++) events[k] = event(cow(), kinds[k][1], 5, kinds[k][2]);
        // Yesterday's date is typed into every editor and checked against each stored event at the
        // end of the pass.
        String day = LocalDate.now().minusDays(1).toString();
        WorkRecordActivity records = open();
        for (int k = 0; k < kinds.length; k++) {
            Store.Event e = events[k];
            Activity look = look(records, kinds[k][0], S.cattle(e.cattleId).cowId);
            look.findViewById(R.id.modify).performClick();
            ShadowActivity.IntentForResult edit = shadowOf(look).getNextStartedActivityForResult();
            Activity m = start(edit.intent);
            // Runs the tasks queued on the main looper while the editor started, before its date
            // field is overwritten.
            shadowOf(Looper.getMainLooper()).idle();
            ((TextView) m.findViewById(R.id.et_add_date)).setText(day);
            // Kinds with no case here (发情, 断奶, 治愈) change only their date.
            switch (kinds[k][0]) {
                case "输精": pick(m, R.id.insemination_list, 1); break;
                case "妊检": m.findViewById(R.id.pregnancy_examination_2).performClick(); break;
                case "流产": pick(m, R.id.activity_view_abortion_type, 1); break;
                case "离群":
                    pick(m, R.id.outlier_reason_01_gv, 0);
                    pick(m, R.id.outlier_where_gv, 2);
                    break;
                case "发病":
                    pick(m, R.id.morbidity_type_list_view, 1);
                    pick(m, R.id.disease_name_list_view, 1);
                    break;
                case "干奶":
                case "调群":
                    m.findViewById(R.id.view_group).performClick();
                    // The group picker the editor started is answered as if group 13 had been
                    // chosen, so no picker screen runs.
                    shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("group_id", "13").putExtra("group_name", "干奶群"));
                    break;
                case "治疗":
                    // The treatment editor must first list the one stored medication, 青霉素, before
                    // another is added.
                    assertTrue(TestUtil.waitFor(() -> ((ListView) m.findViewById(R.id.list_medication)).getAdapter().getCount() == 1));
                    View drug = ((ListView) m.findViewById(R.id.list_medication)).getAdapter().getView(0, null, null);
                    assertEquals("青霉素", ((TextView) drug.findViewById(R.id.medication_msg)).getText().toString());
                    m.findViewById(R.id.add_medication).performClick();
                    // These extras stand in for what the medication screen returns; the name code
                    // reappears in the stored drugList checked below.
                    Intent added = new Intent().putExtra("medication_type_code", "111001").putExtra("medication_name_code", "112002")
                            .putExtra("medication_specifications_code", "113003").putExtra("use_quantity", "3").putExtra("company_code", "114002")
                            .putExtra("therapeutic_class_code", "103001").putExtra("therapeutic_modality_code", "104002");
                    shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK, added);
                    break;
            }
            m.findViewById(R.id.submit).performClick();
            assertTrue(kinds[k][0], TestUtil.waitFor(m::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
            // The editor's OK is handed to the look screen, which then finishes with RESULT_OK
            // itself, passing the result on.
            shadowOf(look).receiveResult(edit.intent, Activity.RESULT_OK, null);
            assertTrue(look.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(look).getResultCode());
            // The message names the kind, so a failing editor is identified.
            assertEquals(kinds[k][0], day, e.date);
        }
        // Indexes follow the kinds table: 1 输精, 2 妊检, 3 流产, 4 干奶, 6 调群, 7 离群, 8 发病, 9 治疗, 10 治愈.
        assertEquals("202", events[1].data.get("semenId"));
        assertEquals("059002", events[2].data.get("result"));
        assertEquals("082002", events[3].data.get("abortionType"));
        // For 干奶 and 调群 the chosen group lands on the cow record, not in the event data.
        assertEquals(13, S.cattle(events[4].cattleId).groupId);
        assertEquals(13, S.cattle(events[6].cattleId).groupId);
        assertEquals("068003", events[7].data.get("destination"));
        assertEquals("087002", events[8].data.get("sicknessName"));
        assertEquals("102002", events[8].data.get("invasionType"));
        assertEquals("701", events[9].data.get("recipe_id"));
        assertTrue(events[9].data.get("drugList").contains("\"drugName\":\"112002\""));
        // 治愈 changed only its date, so its stored sickness stays as seeded.
        assertEquals("087005", events[10].data.get("sicknessName"));
    }

    /** 总产 and 单产 list the stored milk records; their look screens open the editors (with their limits) and delete. */
    @Test
    public void milkRecordsAreListedChangedAndDeleted() throws Exception {
        // total has no dpmId and is dated 1000 days ago; derived names dpmId 1 and sits a day
        // earlier, so both are on days no other test uses.
        Store.MilkTotal total = total(null, 1000), derived = total(1, 1001);
        Store.Cattle c1 = cow(), c2 = cow();
        // A finished milking batch with one stall per cow, built in full before it is added to the
        // store.
        Store.MilkBatch batch = new Store.MilkBatch();
        synchronized (S) {
            batch.amountId = S.nextId();
            batch.farmId = 1;
            batch.milkDate = LocalDate.now().minusDays(1000).toString();
            batch.banci = "1";
            batch.pici = "1";
            batch.done = true;
            for (Store.Cattle c : new Store.Cattle[]{c1, c2}) {
                Store.MilkStall st = new Store.MilkStall();
                st.id = S.nextId();
                // stageNum counts the stalls already added, giving 1 for c1 and 2 for c2.
                st.stageNum = batch.stalls.size() + 1;
                st.cattleId = c.id;
                st.milk = 20.0;
                batch.stalls.add(st);
            }
            S.milkBatches.add(batch);
        }
        WorkRecordActivity records = open();

        // A total with a dpmId refuses 修改 with a toast instead of opening its editor.
        Activity look = milkTotal(records, derived);
        look.findViewById(R.id.modify).performClick();
        assertEquals("本次总产不允许修改!", ShadowToast.getTextOfLatestToast());
        look = milkTotal(records, total);
        // The 5000 kg stored by total() is shown as 5000.0.
        assertEquals("5000.0", text(look, R.id.milk_all_work_tv));
        look.findViewById(R.id.modify).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(look).getNextStartedActivityForResult();
        Activity m = start(edit.intent);
        // Partial or cleared input is refused, not parsed.
        ((TextView) m.findViewById(R.id.milk_all)).setText(".");
        ((TextView) m.findViewById(R.id.milk_all)).setText("");
        // The field ends empty after "." then "", and saving it gives the input error rather than
        // a parse failure.
        m.findViewById(R.id.save).performClick();
        assertEquals("请输入正确的产量！", ShadowToast.getTextOfLatestToast());
        ((TextView) m.findViewById(R.id.milk_all)).setText("12000");
        m.findViewById(R.id.save).performClick();
        // 12000 is over the 10000 limit, so the editor stays open.
        assertEquals("产量不能超过10000吨！", ShadowToast.getTextOfLatestToast());
        ((TextView) m.findViewById(R.id.milk_all)).setText("6000");
        m.findViewById(R.id.save).performClick();
        assertTrue(TestUtil.waitFor(m::isFinishing));
        // 6000 is accepted and stored as "6000.0".
        assertEquals("6000.0", total.milkYield);
        look = milkTotal(records, total);
        look.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(TestUtil.waitFor(look::isFinishing));
        assertFalse(S.milkTotals.contains(total));

        ListView list = tab(records, "单产");
        // The scan has no end check, so the batch must be in the 单产 list or getItem fails past the
        // last row.
        int row = 0;
        while (!((BatchToBeCompletedItem) list.getAdapter().getItem(row)).getMilkAmountId().equals("" + batch.amountId)) row++;
        // A null view is enough here, as only the position is needed to start the batch screen.
        list.performItemClick(null, row, row);
        look = start(shadowOf(records).getNextStartedActivityForResult().intent);
        ListView cows = look.findViewById(R.id.list_daiwancheng);
        // Both stalls of the batch are listed before the menu is used.
        assertTrue(TestUtil.waitFor(() -> cows.getAdapter().getCount() == 2));
        // On row 0, menu item 0 opens the stall's yield editor.
        menu(cows, 0, 0);
        m = start(shadowOf(look).getNextStartedActivityForResult().intent);
        ((TextView) m.findViewById(R.id.milk_liang)).setText(".");
        ((TextView) m.findViewById(R.id.milk_liang)).setText("");
        m.findViewById(R.id.save).performClick();
        assertEquals("请输入正确的产量！", ShadowToast.getTextOfLatestToast());
        ((TextView) m.findViewById(R.id.milk_liang)).setText("80");
        m.findViewById(R.id.save).performClick();
        // 80 is over the 70 kg limit; 25 is then accepted.
        assertEquals("产量不能超过70kg！", ShadowToast.getTextOfLatestToast());
        ((TextView) m.findViewById(R.id.milk_liang)).setText("25");
        m.findViewById(R.id.save).performClick();
        assertTrue(TestUtil.waitFor(m::isFinishing));
        assertEquals(25.0, batch.stalls.get(0).milk, 0);
        // On row 1, menu item 1 deletes the stall after the confirmation, leaving one row and one
        // stored stall.
        menu(cows, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(TestUtil.waitFor(() -> cows.getAdapter().getCount() == 1));
        assertEquals(1, batch.stalls.size());
    }

    /** A day total of 5000 kg from 200 cows, stored days ago (a day no other test uses); dpmId names the stall yields it came from. */
    static Store.MilkTotal total(Integer dpmId, int daysAgo) {
        // Built and added under the store's lock, like every other helper that changes the store.
        synchronized (S) {
            Store.MilkTotal t = new Store.MilkTotal();
            t.id = S.nextId();
            t.farmId = 1;
            t.userId = 1;
            // A null dpmId marks a total not derived from stall yields, which the 总产 look screen
            // lets 修改 edit.
            t.dpmId = dpmId;
            t.date = LocalDate.now().minusDays(daysAgo).toString();
            t.milkYield = "5000.0";
            t.cowInMilkNumber = "200";
            S.milkTotals.add(t);
            return t;
        }
    }

    /** Opens the 总产 tab and this total's look screen. */
    static Activity milkTotal(WorkRecordActivity records, Store.MilkTotal t) throws Exception {
        ListView list = tab(records, "总产");
        // Matches the list item's id to the stored id as text; like the 单产 scan, there is no end
        // check.
        int row = 0;
        while (!((Milk) list.getAdapter().getItem(row)).getId().equals("" + t.id)) row++;
        // Only the position matters, so no row view is built.
        list.performItemClick(null, row, row);
        return start(shadowOf(records).getNextStartedActivityForResult().intent);
    }

    /** Long-presses a row of a swipe-menu list and taps menu item i. */
    static void menu(ListView list, int row, int i) {
        // The long-click listener is called directly with a freshly built row instead of a
        // gesture; the popup it shows lists one child view per menu item.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(i).performClick();
    }

    /** Lists come 20 rows a page (pull-up loads the next); a record gone meanwhile is not deleted twice. */
    @Test
    public void listsPageByPageAndStaleDeletesAreRefused() throws Exception {
        // 21 records are one more than a page of 20, so exactly one must wait for the second page.
        Store.Event[] bans = new Store.Event[21];
        for (int i = 0; i < bans.length; i++) bans[i] = event(cow(), "047011", 0, "banReason=061001");
        Store.Event abortion = event(cow(), "047009", 0, "abortionType=082001");
        WorkRecordActivity records = open();
        ListView list = tab(records, "禁配");
        String oldest = S.cattle(bans[0].cattleId).cowId;
        assertEquals(20, list.getAdapter().getCount());
        // Newest first: the first row is the last ban stored, and the first one stored is not on
        // page one.
        assertEquals(S.cattle(bans[20].cattleId).cowId, ((CowMessage) list.getAdapter().getItem(0)).getCowNo());
        assertEquals(-1, row(list, oldest));
        pullUp(list);
        // After the pull-up the oldest ban arrives as the 21st row, index 20.
        assertTrue(TestUtil.waitFor(() -> row(list, oldest) == 20));

        Activity look = look(records, "禁配", oldest);
        assertTrue(TestUtil.waitFor(() -> text(look, R.id.ban_reason_tv).equals("繁殖障碍")));
        // The record leaves the store behind the open look screen's back, so its delete reaches
        // the server for nothing.
        synchronized (S) {
            S.events.remove(bans[0]);
        }
        look.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The refused delete shows the web_500 message and the look screen stays open.
        assertTrue(TestUtil.waitFor(() -> look.getString(R.string.web_500).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(look.isFinishing());

        // A record deleted elsewhere before its look screen loads: 修改 and 删除 have nothing to act on.
        ListView abortions = tab(records, "流产");
        // The row is found while the record still exists; the record is removed only afterwards.
        int row = row(abortions, S.cattle(abortion.cattleId).cowId);
        synchronized (S) {
            S.events.remove(abortion);
        }
        // Clears earlier toasts so the wait below can only match one shown by this look screen.
        ShadowToast.reset();
        abortions.performItemClick(abortions.getAdapter().getView(row, null, abortions), row, row);
        Activity gone = start(shadowOf(records).getNextStartedActivityForResult().intent);
        assertTrue(TestUtil.waitFor(() -> "网络请求失败！".equals(ShadowToast.getTextOfLatestToast())));
        // Forgets earlier intents so assertNull checks only what the 修改 click starts.
        shadowOf(gone).clearNextStartedActivities();
        gone.findViewById(R.id.modify).performClick();
        assertNull(shadowOf(gone).getNextStartedActivity());
        gone.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(gone.isFinishing());
    }

    /** A farm without records: every tab shows its empty text. */
    @Test
    public void emptyTabsShowTheirText() throws Exception {
        // A new farm owner, so every tab of this farm is empty.
        Store.User u = farmer();
        WorkRecordActivity records = open(u.mobile, u.password);
        ViewPager pager = records.findViewById(R.id.pager);
        // Goes over every page the pager has, whatever the user's permissions.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            String title = pager.getAdapter().getPageTitle(i).toString();
            View v = fragment(records, title).getView();
            assertTrue(title, TestUtil.waitFor(() -> v.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
            String empty = ((TextView) v.findViewById(R.id.work_record_no_data_text)).getText().toString();
            // Each empty text must start with 暂 and end with the tab title followed by 记录.
            assertTrue(title + ": " + empty, empty.startsWith("暂") && empty.endsWith(title + "记录"));
        }
    }

    /** The 同期 tab needs its permission: the seed breeder, without it, sees her three record tabs only. */
    @Test
    public void sameSeasonTabNeedsItsPermission() throws Exception {
        ViewPager pager = open(TestUtil.STAFF, TestUtil.STAFF_PWD).findViewById(R.id.pager);
        String titles = "";
        // Titles are joined without separators, so exactly these three tabs in this order pass.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles += pager.getAdapter().getPageTitle(i);
        assertEquals("发情输精妊检", titles);
    }

    /** Scrolls the list to its end and pulls it up, which asks for the next page. */
    static void pullUp(ListView list) {
        // Scrolling to the last row first puts the list at its end, where the pull-up counts.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The touches go to the list's parent view, which handles the pull gesture.
        View refresh = (View) list.getParent();
        long now = SystemClock.uptimeMillis();
        // Down at y 600, then move and up at y 300: an upward drag of 300 pixels at x 100.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}})
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, e[0], 100, e[1], 0));
        // Advances the main looper 300 ms of simulated time so delayed work started by the gesture
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A user who owns a new farm with no records. */
    static Store.User farmer() {
        synchronized (S) {
            Store.Farm f = new Store.Farm();
            f.id = S.nextId();
            f.farmName = "空牧场" + f.id;
            S.farms.add(f);
            Store.Role r = new Store.Role();
            r.id = S.nextId();
            r.farmId = f.id;
            r.name = "牧场主";
            // The key "*" is given to the owner's role, unlike the role made in
            // ModifyRoleActivityTest, which has no keys added.
            r.keys.add("*");
            S.roles.add(r);
            Store.User u = new Store.User();
            u.id = S.nextId();
            // Gives an 11-digit phone: id 42 yields 139 followed by 10000042, that is 13910000042.
            u.mobile = "139" + (10000000 + u.id);
            u.password = "pw" + u.id;
            u.name = "新牧场主";
            u.farmId = f.id;
            u.roleIds.add(r.id);
            S.users.add(u);
            return u;
        }
    }

    /** Logs the owner in and opens Mine -> 工作记录. */
    static WorkRecordActivity open() throws Exception {
        return open(TestUtil.OWNER, TestUtil.OWNER_PWD);
    }

    static WorkRecordActivity open(String phone, String password) throws Exception {
        MainActivity main = TestUtil.login(phone, password);
        // Selecting the tab by tag and idling lays out the 我的 page, so the work-record entry can
        // be clicked.
        main.<android.widget.TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag("我的");
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.to_mine_work_work_record).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Builds the activity from the recorded intent; setup runs create, start and resume.
        return Robolectric.buildActivity(WorkRecordActivity.class, next).setup().get();
    }

    /** Switches to the tab with this title and returns its fragment. */
    static Fragment fragment(WorkRecordActivity a, String title) {
        ViewPager pager = a.findViewById(R.id.pager);
        int i = 0;
        while (!title.equals(pager.getAdapter().getPageTitle(i))) i++;
        pager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** Switches to the tab with this title and returns its list once it has loaded. */
    static ListView tab(WorkRecordActivity a, String title) throws Exception {
        // The tab's list is the first ListView met in a depth-first walk of the fragment's view.
        ListView list = first(fragment(a, title).getView());
        // The waitFor result is ignored, so an empty tab is still returned once the wait ends.
        TestUtil.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps this cow's row in the tab and returns the look screen it opens, once it shows the record. */
    static Activity look(WorkRecordActivity records, String title, String cowNo) throws Exception {
        ListView list = tab(records, title);
        int row = row(list, cowNo);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Activity look = start(shadowOf(records).getNextStartedActivityForResult().intent);
        assertTrue(TestUtil.waitFor(() -> text(look, R.id.cattle_num).equals(cowNo)));
        return look;
    }

    /** Starts the activity an intent names. */
    static Activity start(Intent intent) throws Exception {
        // Loads the class the intent's component names and checks it is an Activity before
        // building it.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Taps item i of a list or grid once it has loaded. */
    static void pick(Activity a, int id, int i) throws Exception {
        AdapterView<?> v = a.findViewById(id);
        // Waits until an adapter is set and holds more than i items, so item i exists.
        assertTrue(TestUtil.waitFor(() -> v.getAdapter() != null && v.getAdapter().getCount() > i));
        v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
    }

    static ListView first(View v) {
        if (v instanceof ListView) return (ListView) v;
        // Depth first: for the first child whose subtree holds a list, first is called again to
        // return it; null if no ListView is found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (first(((ViewGroup) v).getChildAt(i)) != null) return first(((ViewGroup) v).getChildAt(i));
        return null;
    }

    /** The row of this cow number, or -1. */
    static int row(ListView list, String cowNo) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Rows are CowMessage items, except on the 同期 tab, whose OverTheSamePeriodItem carries
            // the cow number as cowId; any other item type throws ClassCastException.
            String no = item instanceof CowMessage ? ((CowMessage) item).getCowNo() : ((OverTheSamePeriodItem) item).getCowId();
            if (cowNo.equals(no)) return i;
        }
        return -1;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A new milking cow of the seed farm in 泌乳一群, with a number no other test uses. */
    static Store.Cattle cow() {
        synchronized (S) {
            Store.Cattle c = new Store.Cattle();
            c.id = S.nextId();
            c.farmId = 1;
            // The number is built from the fresh id, so no two cows created here share one.
            c.cowId = "R" + c.id;
            c.sex = "039002";
            c.cowType = "028001";
            c.groupId = 11;
            // Born 900 days before today.
            c.birthDate = LocalDate.now().minusDays(900).toString();
            S.cattle.add(c);
            return c;
        }
    }

    /** Stores an event as its entry screen would, dated days ago. */
    static Store.Event event(Store.Cattle c, String type, int daysAgo, String data) {
        synchronized (S) {
            Store.Event e = new Store.Event();
            e.id = S.nextId();
            e.cattleId = c.id;
            e.userId = 1;
            e.type = type;
            e.date = LocalDate.now().minusDays(daysAgo).toString();
            // Splits "key=value;..." at ';', skips empty pieces so "" stores no data, and cuts
            // each piece at its first '='; "newGroupId=12;oldGroupId=11" becomes newGroupId → 12
            // and oldGroupId → 11, and a piece without '=' throws.
            for (String kv : data.split(";")) if (!kv.isEmpty()) e.data.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            S.events.add(e);
            return e;
        }
    }
}
