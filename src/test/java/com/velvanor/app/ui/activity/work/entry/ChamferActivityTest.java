/*
 * Tests the dehorning entry screen from the 工作 tab: saving needs a method chosen, and the chosen
 * list row is stored on the calf's 047024 event.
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
public class ChamferActivityTest {

    @Test
    public void dehorningIsRecordedWithItsMethod() throws Exception {
        Store.Cattle calf = Entry.cow("028003", 15);
        ChamferActivity a = Entry.fromWork("去角", ChamferActivity.class);
        Entry.add(a, calf.cowId);
        assertTrue(Entry.tags(a, calf.cowId));
        assertTrue(Entry.save(a, "请选择去角方式"));
        a.findViewById(R.id.chamfer_select_mor_tv).performClick();
        // Row 1 of the method list is the choice expected to be stored as 138002.
        Entry.listDialog(1);
        assertTrue(Entry.save(a, "保存成功"));
        assertEquals("138002", Entry.one(calf, "047024").data.get("chamferType"));
    }
}
