/*
 * Tests the calving screen that steps through cows chosen in the herd, one per click of the
 * next/done button. choose opens a field's bottom sheet, taps a row and returns the sheet's row
 * count. The test uses that count to check that the group sheet lists exactly one entry per farm-1
 * group on its second opening. Entry.settled is asserted after the screen opens and after each
 * save, before its state is read.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalvingMoreActivityTest {

    /** Taps this field of the calf row and row i of the bottom sheet it opens. */
    private static int choose(Activity a, int fieldId, int listId, int i) {
        a.findViewById(fieldId).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(listId);
        Entry.tapRow(list, i, R.id.add_mor_type_layout);
        // Returning the row count lets the second opening be compared with the store's group
        // count; if reopening appended the groups again, the count would exceed it.
        return list.getAdapter().getItemCount();
    }

    /** From the herd selection, cow by cow: a live calf for the first, a stillbirth for the last; the group list stays one entry per group. */
    @Test
    public void calvingOfSeveralCowsInTurn() throws Exception {
        Store.Cattle first = Entry.cow("028002", 13), last = Entry.cow("028002", 13);
        String calfNo = "C" + Entry.S.nextId();
        int groups = 0;
        // The store's groups on farm 1 are counted before the screen opens.
        for (Store.Group g : Entry.S.groups) groups += g.farmId == 1 ? 1 : 0;
        Entry.watch();
        CalvingMoreActivity a = Entry.open(CalvingMoreActivity.class, Entry.fromHerd(first, last));
        assertTrue(Entry.settled());
        assertEquals(first.cowId, ((TextView) a.findViewById(R.id.calving_mother_cow_num_tv)).getText().toString());
        TextView next = a.findViewById(R.id.calving_next_or_done_tv);
        // The first click with nothing entered is refused, because the status defaults to normal
        // and normal needs a calf number.
        next.performClick();
        Entry.toast("胎儿状况正常请输入牛犊号!");
        ((EditText) a.findViewById(R.id.calving_num_et)).setText(calfNo);
        next.performClick();
        Entry.toast("请输入组别!");
        // Row 4 of the group sheet is the choice that puts the calf in group 15, checked at the
        // end.
        choose(a, R.id.calving_group_tv, R.id.add_mor_new_group_list_view, 4);
        next.performClick();
        Entry.toast("保存成功");
        assertTrue(Entry.settled());

        assertEquals(last.cowId, ((TextView) a.findViewById(R.id.calving_mother_cow_num_tv)).getText().toString());
        // On the last cow the button reads 完成, so the next click finishes the screen.
        assertEquals("完成", next.getText().toString());
        assertEquals(groups, choose(a, R.id.calving_group_tv, R.id.add_mor_new_group_list_view, 0));
        // Status row 1 makes the last calf a stillbirth, so it needs no number or group before
        // finishing.
        choose(a, R.id.calving_status_tv, R.id.person_ry, 1);
        next.performClick();
        assertTrue(TestUtil.waitFor(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, Entry.events(first, "047007").size());
        assertEquals(1, Entry.events(last, "047007").size());
        assertEquals(15, Entry.S.cattleByCowId(1, calfNo).groupId);
    }
}
