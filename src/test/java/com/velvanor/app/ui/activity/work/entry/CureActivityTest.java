/*
 * Tests the cure entry screen against sicknesses seeded by Entry.sick. A cure is stored linked to
 * the sickness it closes, and a cure dated before the chosen sickness's start is refused both at
 * selection and again at save.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.velvanor.app.R;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CureActivityTest {

    /** The cure closes the sickness: the cow cannot be cured of it again. */
    @Test
    public void cureClosesTheSickness() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11);
        Store.Event sick = Entry.sick(cow, "087005", 6);
        CureActivity a = Entry.fromWork("治愈", CureActivity.class);
        Entry.add(a, cow.cowId);
        assertTrue(Entry.tags(a, cow.cowId));
        assertTrue(Entry.save(a, "请选择疾病"));
        a.findViewById(R.id.cure_select_mor_tv).performClick();
        Entry.listDialog(0);
        // Choosing a disease sends requests; settled() waits for their replies before the
        // milk-days field is filled.
        assertTrue(Entry.settled());
        ((EditText) a.findViewById(R.id.cure_qinai_tv)).setText("3");
        assertTrue(Entry.save(a, "保存成功"));
        Store.Event cure = Entry.one(cow, "047017");
        // The cure carries the sickness event's id, as a string, and its date.
        assertEquals(String.valueOf(sick.id), cure.data.get("new_sickness_event_id"));
        assertEquals(sick.date, cure.data.get("new_sickness_date"));
        assertEquals("3", cure.data.get("put_milk_days"));

        // Opened again with read_cowId, the screen finds no open sickness for the cow, since the
        // saved cure closed the only one.
        CureActivity again = Entry.screen(CureActivity.class, new Intent().putExtra("read_cowId", cow.cowId));
        assertTrue(Entry.toast(cow.cowId + "没有未治愈的发病记录"));
    }

    /** A clean date check followed by a conflicting one (the other disease began later) must block the save. */
    @Test
    public void aLaterSicknessBlocksTheSave() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11);
        Entry.sick(cow, "087003", 5);
        // A daysAgo of -1 is tomorrow, later than a cure dated today.
        Entry.sick(cow, "087006", -1);
        CureActivity a = Entry.fromWork("治愈", CureActivity.class);
        Entry.add(a, cow.cowId);
        a.findViewById(R.id.cure_select_mor_tv).performClick();
        Entry.listDialog(0);
        assertTrue(Entry.settled());
        a.findViewById(R.id.cure_select_mor_tv).performClick();
        Entry.listDialog(1);
        assertTrue(Entry.toast(cow.cowId + "治愈日期不能早于发病日期"));
        // Cleared so the next check sees only the toast the save itself raises.
        ShadowToast.reset();
        a.findViewById(R.id.save_tv).performClick();
        assertEquals(cow.cowId + "治愈日期不能早于发病日期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Entry.events(cow, "047017").size());
    }
}
