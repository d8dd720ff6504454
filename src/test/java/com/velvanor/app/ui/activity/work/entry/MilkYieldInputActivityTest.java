/*
 * Tests the three-tab milk-yield screen. The number tab places cows in stalls and saves a batch,
 * and the milk tab enters a yield for each occupied stall and saves it. The DHI tab, on a reopened
 * screen, gives bottle numbers to the shift's sampled cows. Each test makes its own farm, logs in
 * a new user for it, and checks both the grids' adapters and the shared store S. Results are
 * polled with TestUtil.waitFor rather than asserted at once. Batches and samples are read while
 * holding S's lock.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.ui.fragment.work.MilkYieldInputDHIFragment;
import com.velvanor.app.ui.fragment.work.MilkYieldInputMilkFragment;
import com.velvanor.app.ui.fragment.work.MilkYieldInputNumberFragment;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MilkYieldInputActivityTest {
    /**
     * One server store for the whole class; each test makes its own farm and filters by farm id,
     * so batches and samples from different tests do not mix.
     */
    static final Store S = ApiServer.start().store();

    /** Cows go to stalls (stall 3 stays empty), each cow's milk is entered, then the shift's DHI bottles. */
    @Test
    public void stallsMilkAndDhiSamplesOfAShift() throws Exception {
        // In each test the first argument matches the number of stalls the grid reaches, here 3.
        Store.Farm f = TestUtil.newFarm(3, 2);
        List<Store.Cattle> cows = S.herd(f.id);
        MilkYieldInputActivity a = open(f);
        View number = page(a, MilkYieldInputNumberFragment.class);
        GridView stalls = number.findViewById(R.id.milk_list_view);
        // The stall grid is filled later, so wait until its adapter exists with all three stalls
        // before entering cows.
        assertTrue(TestUtil.waitFor(() -> stalls.getAdapter() != null && stalls.getAdapter().getCount() == 3));
        enter(number, cows.get(0).cowId);
        assertTrue(TestUtil.waitFor(() -> cows.get(0).cowId.equals(item(stalls, 0).getCowid())));
        enter(number, cows.get(1).cowId);
        // The second cow shows at position 2, and the batch saved below has 0 at position 1, the
        // stall left empty.
        assertTrue(TestUtil.waitFor(() -> cows.get(1).cowId.equals(item(stalls, 2).getCowid())));
        a.findViewById(R.id.milk_done_tv).performClick();
        assertTrue(toast("保存牛号成功！"));
        Store.MilkBatch batch = batches(f).get(0);
        // Expected: today's date, shift 1, batch 1, then the stalls' cattle ids in order with 0
        // for the empty stall; cattle ids 41 and 42 would give "41,0,42".
        assertEquals(LocalDate.now() + " 1 1 " + cows.get(0).id + ",0," + cows.get(1).id, batch.milkDate + " " + batch.banci + " " + batch.pici + " " + cattle(batch));

        // Pager index 1 brings up the milk tab; page() then finds that fragment's view.
        a.<ViewPager>findViewById(R.id.milk_main_layout).setCurrentItem(1);
        View milk = page(a, MilkYieldInputMilkFragment.class);
        GridView milkStalls = milk.findViewById(R.id.milk_list_view);
        assertTrue(TestUtil.waitFor(() -> milkStalls.getAdapter() != null && milkStalls.getAdapter().getCount() == 3));
        // The empty stall is shown with placeholder text as its cow id, not a blank.
        assertEquals("空位", item(milkStalls, 1).getCowid());
        enter(milk, "80");
        // 80 is over the 70 kg limit the toast names, so nothing is stored and stall 0's yield
        // stays empty.
        assertTrue(toast("输入奶量超过70kg！"));
        assertEquals("", item(milkStalls, 0).getDailyProduced());
        // Two entries fill the two occupied stalls in order, passing over the empty one: 25.5 goes
        // to the first cow and 30 to the second.
        enter(milk, "25.5");
        enter(milk, "30");
        milk.findViewById(R.id.milk_save).performClick();
        assertTrue(toast("奶量保存成功！"));
        synchronized (S) {
            assertTrue(batch.done);
            assertEquals(25.5, batch.stalls.get(0).milk, 0);
            // The second cow's yield is read from its shift-1 record for today, not from the
            // batch.
            assertEquals(30.0, shiftMilk(cows.get(1)), 0);
        }

        // Reopened, the DHI tab offers the shift's batch; the empty stall is not sampled.
        MilkYieldInputActivity b = Robolectric.buildActivity(MilkYieldInputActivity.class, a.getIntent()).setup().get();
        b.<ViewPager>findViewById(R.id.milk_main_layout).setCurrentItem(2);
        View dhi = page(b, MilkYieldInputDHIFragment.class);
        GridView cells = dhi.findViewById(R.id.milk_list_view);
        assertTrue(TestUtil.waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 3));
        // The batch field shows 1, the batch saved on the number tab.
        assertEquals("1", ((TextView) dhi.findViewById(R.id.milk_pici)).getText().toString());
        // The farm id in the bottle numbers keeps them apart between tests; the two entries fill
        // the two occupied cells in stall order.
        enter(dhi, "B" + f.id);
        enter(dhi, "C" + f.id);
        b.findViewById(R.id.milk_done_tv).performClick();
        assertTrue(toast("采样提交成功！"));
        synchronized (S) {
            List<String> samples = new ArrayList<>();
            for (Store.DhiSample d : S.dhiSamples) if (d.farmId == f.id) samples.add(d.cattleId + ":" + d.stageNum + ":" + d.bottleNumber);
            // The stage numbers are 1 and 2, not 1 and 3, so the empty middle stall takes no
            // number and no sample.
            assertEquals("[" + cows.get(0).id + ":1:B" + f.id + ", " + cows.get(1).id + ":2:C" + f.id + "]", samples.toString());
        }
    }

    /** A farm with one stall: its cow fills the batch; the next cow entered takes that stall. */
    @Test
    public void aSingleStallIsFilledOnce() throws Exception {
        // One stall and two cows: the first cow fills the batch, and entering the second replaces
        // her in that stall instead of being refused.
        Store.Farm f = TestUtil.newFarm(1, 2);
        List<Store.Cattle> cows = S.herd(f.id);
        MilkYieldInputActivity a = open(f);
        View number = page(a, MilkYieldInputNumberFragment.class);
        GridView stalls = number.findViewById(R.id.milk_list_view);
        assertTrue(TestUtil.waitFor(() -> stalls.getAdapter() != null && stalls.getAdapter().getCount() == 1));
        enter(number, cows.get(0).cowId);
        assertTrue(toast("本批次已录完，请保存!"));
        enter(number, cows.get(1).cowId);
        assertTrue(TestUtil.waitFor(() -> cows.get(1).cowId.equals(item(stalls, 0).getCowid())));
        a.findViewById(R.id.milk_done_tv).performClick();
        assertTrue(toast("保存牛号成功！"));
        // The batch holds only the second cow's id, with no separator because there is one stall.
        assertEquals(cows.get(1).id + "", cattle(batches(f).get(0)));
    }

    /** Unknown and repeated numbers, a future date, a cow already in the shift, and no batch to weigh. */
    @Test
    public void refusedCowsAndDates() throws Exception {
        Store.Farm f = TestUtil.newFarm(2, 2);
        List<Store.Cattle> cows = S.herd(f.id);
        MilkYieldInputActivity a = open(f);
        View number = page(a, MilkYieldInputNumberFragment.class);
        GridView stalls = number.findViewById(R.id.milk_list_view);
        assertTrue(TestUtil.waitFor(() -> stalls.getAdapter() != null && stalls.getAdapter().getCount() == 2));
        // "NO" plus the farm id matches no cow, so it is refused.
        enter(number, "NO" + f.id);
        assertTrue(toast("牛号不存在，请重新输入！"));
        enter(number, cows.get(0).cowId);
        assertTrue(TestUtil.waitFor(() -> cows.get(0).cowId.equals(item(stalls, 0).getCowid())));
        // The same cow entered twice on one screen is refused before it reaches a stall.
        enter(number, cows.get(0).cowId);
        assertTrue(toast("牛号已添加！"));
        TextView date = number.findViewById(R.id.milk_date);
        // A date one day ahead fails the milking-time check on save; resetting it to today lets
        // the batch save.
        date.setText(LocalDate.now().plusDays(1).toString());
        a.findViewById(R.id.milk_done_tv).performClick();
        assertTrue(toast("挤奶时间不能大于实际时间！"));
        date.setText(LocalDate.now().toString());
        a.findViewById(R.id.milk_done_tv).performClick();
        assertTrue(toast("保存牛号成功！"));

        // The first cow is already in this shift: her stall is cleared, the other keeps its cow.
        enter(number, cows.get(0).cowId);
        // After the first save the cow is accepted into a stall again, and the repeat is only
        // caught when saving.
        assertTrue(TestUtil.waitFor(() -> cows.get(0).cowId.equals(item(stalls, 0).getCowid())));
        enter(number, cows.get(1).cowId);
        assertTrue(TestUtil.waitFor(() -> cows.get(1).cowId.equals(item(stalls, 1).getCowid())));
        a.findViewById(R.id.milk_done_tv).performClick();
        // On save the repeated cow's stall is cleared while stall 1 keeps the second cow, and the
        // farm still has a single batch.
        assertTrue(toast("牛号重复，已自动清除重复牛号。"));
        assertEquals("", item(stalls, 0).getCowid());
        assertEquals(cows.get(1).cowId, item(stalls, 1).getCowid());
        assertEquals(1, batches(f).size());

        // Once that batch is weighed there is nothing left to weigh.
        a.<ViewPager>findViewById(R.id.milk_main_layout).setCurrentItem(1);
        View milk = page(a, MilkYieldInputMilkFragment.class);
        GridView milkStalls = milk.findViewById(R.id.milk_list_view);
        assertTrue(TestUtil.waitFor(() -> milkStalls.getAdapter() != null && milkStalls.getAdapter().getCount() == 2));
        // With no yields entered, the save is refused as incomplete.
        milk.findViewById(R.id.milk_save).performClick();
        assertTrue(toast("当前奶量录入未完成！"));
        // The saved batch holds one cow, so one yield completes it.
        enter(milk, "12");
        milk.findViewById(R.id.milk_save).performClick();
        assertTrue(toast("奶量保存成功！"));
        // With that batch weighed and none left open, a further entry asks for a batch still to be
        // completed.
        enter(milk, "12");
        assertTrue(toast("请选择待完成批次！"));
    }

    /** Logs in as the owner of the farm and opens 单产 with the work tab's intent. */
    public static MilkYieldInputActivity open(Store.Farm f) throws Exception {
        // A new user tied to the farm logs in, and the activity login returns is the context this
        // intent starts from.
        Intent intent = new Intent(TestUtil.login(TestUtil.newUser(f.id, 1), "pass123"), MilkYieldInputActivity.class);
        return Robolectric.buildActivity(MilkYieldInputActivity.class, intent).setup().get();
    }

    /**
     * Returns the view of the first fragment of the given class in the manager, or fails the test
     * if there is none.
     */
    public static View page(MilkYieldInputActivity a, Class<? extends Fragment> type) {
        for (Fragment fragment : a.getSupportFragmentManager().getFragments()) if (type.isInstance(fragment)) return fragment.getView();
        throw new AssertionError(type + " not shown");
    }

    /**
     * Every tab uses the same number field and add button ids, so one helper enters cow numbers,
     * yields and bottle numbers alike.
     */
    public static void enter(View page, String text) {
        ((EditText) page.findViewById(R.id.number_edit)).setText(text);
        page.findViewById(R.id.num_add).performClick();
    }

    /**
     * The grids' adapters hold MilkYieldData rows; any other item type would throw
     * ClassCastException here.
     */
    public static MilkYieldData item(GridView grid, int position) {
        return (MilkYieldData) grid.getAdapter().getItem(position);
    }

    /**
     * Polls until the latest toast has exactly this text, returning false if the wait gives up. An
     * earlier toast with the same text also matches, so a repeated text needs another toast in
     * between.
     */
    public static boolean toast(String text) throws Exception {
        return TestUtil.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Filters S.milkBatches by farm id while holding S's lock and returns a new list, so callers
     * read a snapshot rather than the store's own list.
     */
    public static List<Store.MilkBatch> batches(Store.Farm f) {
        synchronized (S) {
            List<Store.MilkBatch> list = new ArrayList<>();
            for (Store.MilkBatch b : S.milkBatches) if (b.farmId == f.id) list.add(b);
            return list;
        }
    }

    /**
     * Joins the stalls' cattle ids in stall order and adds a comma only once something comes
     * before: ids 41, 0 and 42 give "41,0,42".
     */
    private static String cattle(Store.MilkBatch b) {
        StringBuilder ids = new StringBuilder();
        for (Store.MilkStall st : b.stalls) ids.append(ids.length() > 0 ? "," : "").append(st.cattleId);
        return ids.toString();
    }

    /**
     * Returns the milk of the cow's shift-1 record dated today, or -1 when there is none, which no
     * asserted yield matches.
     */
    private static double shiftMilk(Store.Cattle c) {
        for (Store.ShiftRecord r : S.shiftRecords) if (r.cattleId == c.id && r.banci == 1 && r.date.equals(LocalDate.now().toString())) return r.milk;
        return -1;
    }
}
