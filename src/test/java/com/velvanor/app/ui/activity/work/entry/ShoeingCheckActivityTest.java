/*
 * Robolectric test of the hoof check screen opened from a herd reminder for one cow. It checks
 * that the cow is tagged, changes one hoof's grade through a list sheet, saves, and reads back the
 * stored event. Three hooves keep the starting code 140001, while the one behind right_queen_tv
 * gets 140003.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.velvanor.app.R;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoeingCheckActivityTest {

    /** From the 修蹄 reminder: each hoof starts at the first grade; one is changed. */
    @Test
    public void hoofGradesAreRecordedFromTheReminder() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 12);
        ShoeingCheckActivity a = Entry.open(ShoeingCheckActivity.class, Entry.fromHerd(cow));
        assertTrue(Entry.tags(a, cow.cowId));
        a.findViewById(R.id.right_queen_tv).performClick();
        // The sheet is opened by the right_queen_tv click above, so position 2 is picked for that
        // hoof only.
        Entry.sheet(R.id.add_mor_type_list_view, 2);
        assertTrue(Entry.save(a, "保存成功"));
        // The screen must finish with RESULT_OK so its caller can tell that a record was saved.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Store.Event e = Entry.one(cow, "047026");
        // The grades come back as string codes, and each untouched hoof keeps the starting grade.
        assertEquals("140001", e.data.get("leftFront"));
        assertEquals("140001", e.data.get("leftQueen"));
        assertEquals("140001", e.data.get("rightFront"));
        assertEquals("140003", e.data.get("rightQueen"));
    }
}
