/*
 * Tests the quarantine screen from the work tab. The save is refused first for a missing name and
 * then for a missing result. The picks from each list dialog are then stored as codes on the cow's
 * event.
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
public class QuarantineActivityTest {

    @Test
    public void quarantineNameAndResultAreRecorded() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11);
        QuarantineActivity a = Entry.fromWork("检疫", QuarantineActivity.class);
        Entry.add(a, cow.cowId);
        assertTrue(Entry.tags(a, cow.cowId));
        assertTrue(Entry.save(a, "请选择检疫名称"));
        a.findViewById(R.id.quarantine_select_name_tv).performClick();
        // Dialog row 1 for the name and row 0 for the result become the two codes checked at the
        // end.
        Entry.listDialog(1);
        assertTrue(Entry.save(a, "请选择检疫结果"));
        a.findViewById(R.id.quarantine_select_result_tv).performClick();
        Entry.listDialog(0);
        assertTrue(Entry.save(a, "保存成功"));
        Store.Event e = Entry.one(cow, "047022");
        assertEquals("136002", e.data.get("quarantineName"));
        assertEquals("137001", e.data.get("quarantineResult"));
    }
}
