/*
 * Tests the pregnancy-check screen opened from the cow page. A cow with a past insemination event
 * gets a check saved with the picked result and today's check date. A second cow without one is
 * refused and gets no event.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class PregnancyExaminationActivityTest {

    /** From the cow page: a negative check is stored; a cow never inseminated is refused by the server. */
    @Test
    public void checkFromTheCowPage() throws Exception {
        // Both cows are made with the same arguments; only the first is given an event, so that is
        // the only difference between them.
        Store.Cattle bred = Entry.cow("028001", 11), open = Entry.cow("028001", 11);
        Entry.had(bred, "047004", 30);
        PregnancyExaminationActivity a = Entry.open(PregnancyExaminationActivity.class, new Intent().putExtra("read_cowId", bred.cowId));
        // The screen fills its row for the given cow later, so the test waits for it before
        // picking.
        assertTrue(TestUtil.waitFor(() -> a.<ListView>findViewById(R.id.list_pregnancy_examination).getAdapter().getCount() == 1));
        // Result row 1 becomes the result code checked below.
        Entry.pick(a, R.id.pregnancy_examination_result_gridview, 1);
        a.findViewById(R.id.save_cav).performClick();
        Entry.toast("保存成功");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Store.Event check = Entry.events(bred, "047005").get(0);
        assertEquals("059002", check.data.get("asCheckResult"));
        assertEquals(LocalDate.now().toString(), check.data.get("iasCheckDate"));

        PregnancyExaminationActivity b = Entry.screen(PregnancyExaminationActivity.class, new Intent().putExtra("read_cowId", open.cowId));
        assertTrue(TestUtil.waitFor(() -> b.<ListView>findViewById(R.id.list_pregnancy_examination).getAdapter().getCount() == 1));
        // Saved without picking a result; the refusal names the cow's number and no check is
        // stored.
        b.findViewById(R.id.save_cav).performClick();
        Entry.toast("牛号" + open.cowId + "没有输精记录");
        assertEquals(0, Entry.events(open, "047005").size());
    }
}
