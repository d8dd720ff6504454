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
        ChamferActivity a = Entry2.fromWork("去角", ChamferActivity.class);
        Entry2.add(a, calf.cowId);
        assertTrue(Entry2.tags(a, calf.cowId));
        assertTrue(Entry2.save(a, "请选择去角方式"));
        a.findViewById(R.id.chamfer_select_mor_tv).performClick();
        Entry2.listDialog(1);
        assertTrue(Entry2.save(a, "保存成功"));
        assertEquals("138002", Entry2.one(calf, "047024").data.get("chamferType"));
    }
}
