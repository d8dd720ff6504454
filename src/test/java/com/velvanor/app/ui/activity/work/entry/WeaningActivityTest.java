/*
 * Tests the weaning screen for a single calf. The first test opens it with read_cowId, as the
 * calf's own page would, and saves without a new group. It expects one weaning event with the
 * group unchanged; a second screen with the same intent then refuses the calf as no longer
 * unweaned. The second test types an already added calf number again and expects the duplicate
 * toast, one list row and one event.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeaningActivityTest {

    /** From the calf's page without a new group: weaned once; a second weaning is refused. */
    @Test
    public void calfIsWeanedOnce() throws Exception {
        Store.Cattle calf = Entry.cow("028003", 15);
        Intent fromCowPage = new Intent().putExtra("read_cowId", calf.cowId);
        WeaningActivity a = Entry.open(WeaningActivity.class, fromCowPage);
        // The list is filled from read_cowId only after the screen starts, so the test polls until
        // it holds one row before saving.
        assertTrue(TestUtil.waitFor(() -> a.<ListView>findViewById(R.id.list_weaning).getAdapter().getCount() == 1));
        a.findViewById(R.id.save_cav).performClick();
        Entry.toast("保存成功");
        assertTrue(a.isFinishing());
        assertEquals(1, Entry.events(calf, "047008").size());
        // No new group was picked, so the calf stays in group 15.
        assertEquals(15, calf.groupId);

        // The same intent is reused, so the second screen loads the now weaned calf.
        WeaningActivity again = Entry.screen(WeaningActivity.class, fromCowPage);
        assertTrue(TestUtil.waitFor(() -> again.<ListView>findViewById(R.id.list_weaning).getAdapter().getCount() == 1));
        again.findViewById(R.id.save_cav).performClick();
        Entry.toast("牛号" + calf.cowId + "不是未断奶的犊牛");
        // The refused second save adds no weaning event.
        assertEquals(1, Entry.events(calf, "047008").size());
    }

    /** A calf number confirmed twice is refused the second time, so the calf is weaned once. */
    @Test
    public void aCalfTypedTwiceIsListedOnce() throws Exception {
        Store.Cattle calf = Entry.cow("028003", 15);
        WeaningActivity a = Entry.open(WeaningActivity.class, new Intent());
        Entry.add(a, R.id.list_weaning, calf.cowId);
        ((EditText) a.findViewById(R.id.check_cattle_num)).setText(calf.cowId);
        // Confirming a number that is already in the list must be refused, so the list keeps one
        // row and the save stores one event.
        a.findViewById(R.id.check_ok).performClick();
        Entry.toast("牛号已添加！");
        assertEquals(1, a.<ListView>findViewById(R.id.list_weaning).getAdapter().getCount());
        a.findViewById(R.id.save_cav).performClick();
        Entry.toast("保存成功");
        assertEquals(1, Entry.events(calf, "047008").size());
    }
}
