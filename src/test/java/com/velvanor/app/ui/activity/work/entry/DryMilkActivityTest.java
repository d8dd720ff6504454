/*
 * Tests the dry-off screen opened with a herd selection: a group picked in HousingGroupActivity is
 * applied to each selected cow, which gets type 028002, the new group and a 047010 event naming
 * it.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DryMilkActivityTest {

    /** From the herd selection, with a new group from the group picker: the cows become dry cows in that group. */
    @Test
    public void dryOffMovesTheCowsToThePickedGroup() throws Exception {
        Store.Cattle a = Entry.cow("028001", 11), b = Entry.cow("028001", 12);
        DryMilkActivity screen = Entry.open(DryMilkActivity.class, Entry.fromHerd(a, b));
        screen.findViewById(R.id.groups_relative).performClick();
        // Row 2 of the picker is group 13, shown as 干奶群.
        Entry.pickGroup(screen, 2);
        assertEquals("干奶群", ((TextView) screen.findViewById(R.id.groups)).getText().toString());
        screen.findViewById(R.id.save_cav).performClick();
        // Entry.toast fails through its own assertEquals, so its result needs no check.
        Entry.toast("保存成功");
        // RESULT_OK is set for the screen that started the dry-off.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        for (Store.Cattle c : new Store.Cattle[]{a, b}) {
            assertEquals("028002", c.cowType);
            assertEquals(13, c.groupId);
            assertEquals("13", Entry.events(c, "047010").get(0).data.get("newGroupId"));
        }
    }
}
