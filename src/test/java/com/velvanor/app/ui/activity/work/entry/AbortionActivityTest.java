/*
 * Saves an abortion for a cow entered into list_abortion, after an earlier 047004 event has been
 * set up with Entry.had. Picking row 1 of the type view must store abortionType 082002 on the
 * cow's 047009 event and close the screen.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velvanor.app.R;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbortionActivityTest {

    @Test
    public void abortionWithThePickedType() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11);
        Entry.had(cow, "047004", 90);
        AbortionActivity a = Entry.open(AbortionActivity.class, new Intent());
        Entry.add(a, R.id.list_abortion, cow.cowId);
        // Row index 1 is zero-based; it is the choice expected to produce 082002 below.
        Entry.pick(a, R.id.view_abortion_type, 1);
        a.findViewById(R.id.save_tv).performClick();
        Entry.toast("保存成功");
        assertTrue(a.isFinishing());
        assertEquals("082002", Entry.events(cow, "047009").get(0).data.get("abortionType"));
    }
}
