/*
 * Tests the postnatal-care screen opened from a herd selection of two cows. The cow with no
 * calving record is refused with a toast and left off. The afterbirth choice is required, and a
 * save stores the chosen afterbirth code, the uterus-inflammation flag and the temperature.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.velvanor.app.R;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostnatalActivityTest {

    /** The 产后护理 reminder opens the screen with its cows; one that never calved is refused. */
    @Test
    public void postnatalCareIsRecordedFromTheReminder() throws Exception {
        Store.Cattle fresh = Entry.cow("028001", 11), heifer = Entry.cow("028003", 14);
        // The event given here is what lets the first cow pass the calving check, while the heifer
        // has none.
        Entry.had(fresh, "047007", 2);
        PostnatalActivity a = Entry.open(PostnatalActivity.class, Entry.fromHerd(fresh, heifer));
        assertTrue(Entry.toast(heifer.cowId + "没有产犊记录"));
        assertTrue(Entry.tags(a, fresh.cowId));
        assertTrue(Entry.save(a, "请选择胎衣情况"));
        a.findViewById(R.id.afterbirth_tv).performClick();
        // Row 1 of the list dialog becomes the afterbirth code checked below.
        Entry.listDialog(1);
        ((RadioButton) a.findViewById(R.id.checked_true_rb)).setChecked(true);
        ((EditText) a.findViewById(R.id.temperature_et)).setText("39.2");
        assertTrue(Entry.save(a, "保存成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Store.Event e = Entry.one(fresh, "047027");
        assertEquals("141002", e.data.get("afterbirth"));
        // The checked radio button is stored as the string "1".
        assertEquals("1", e.data.get("inflammation_of_uterus"));
        assertEquals("39.2", e.data.get("temperature"));
    }
}
