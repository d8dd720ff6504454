/*
 * Checks how the group transfer screen validates and saves. With a cow added but no new group
 * chosen, saving is refused. Picking position 0 is refused as the cow's own group and stores no
 * event. Picking position 1 saves and finishes the screen, records both group ids as strings, and
 * moves the cow from group 11 to 12.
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
public class ToneGroupActivityTest {

    /** A new group is required and must differ from the cow's; the transfer then moves her. */
    @Test
    public void transferNeedsAnotherGroup() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11);
        ToneGroupActivity a = Entry.open(ToneGroupActivity.class, new Intent());
        Entry.add(a, R.id.list_dry_milk, cow.cowId);
        a.findViewById(R.id.save_tv).performClick();
        Entry.toast("请输入新组别!");
        a.findViewById(R.id.groups_relative).performClick();
        // The test expects position 0 of the group picker to be the cow's current group 11.
        Entry.pickGroup(a, 0);
        a.findViewById(R.id.save_tv).performClick();
        Entry.toast("新组别不可以和原组别相同!");
        // A refused save must leave no 047012 event for the cow.
        assertEquals(0, Entry.events(cow, "047012").size());

        a.findViewById(R.id.groups_relative).performClick();
        Entry.pickGroup(a, 1);
        a.findViewById(R.id.save_tv).performClick();
        Entry.toast("保存成功");
        assertTrue(a.isFinishing());
        Store.Event e = Entry.events(cow, "047012").get(0);
        assertEquals("12", e.data.get("newGroupId"));
        assertEquals("11", e.data.get("oldGroupId"));
        // cow is the Store.Cattle object itself, so this checks that the transfer changed the
        // stored group and not only the event.
        assertEquals(12, cow.groupId);
    }
}
