/*
 * Checks the 盲乳 screen. An unknown number is refused with a toast, and a known cow is added as a
 * tag. Save is refused until a quarter is picked, and then the cow gets a 047028 event.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvanor.app.R;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlindMilkActivityTest {

    /** The check's reasons come under "info" here (unknown number); the quarter is picked from the screen's own list. */
    @Test
    public void blindQuarterIsRecorded() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 12);
        BlindMilkActivity a = Entry.fromWork("盲乳", BlindMilkActivity.class);
        Entry.add(a, "NO-SUCH-COW");
        assertTrue(Entry.toast("NO-SUCH-COW牛号不存在"));
        Entry.add(a, cow.cowId);
        assertTrue(Entry.tags(a, cow.cowId));
        assertTrue(Entry.save(a, "请选择瞎乳区"));
        a.findViewById(R.id.vice_milk_select_loc_tv).performClick();
        // Row 1 of the list dialog is stored as blindMilkPosition "3", so the saved value is not
        // the row index.
        Entry.listDialog(1);
        assertTrue(Entry.save(a, "保存成功"));
        assertEquals("3", Entry.one(cow, "047028").data.get("blindMilkPosition"));
    }
}
