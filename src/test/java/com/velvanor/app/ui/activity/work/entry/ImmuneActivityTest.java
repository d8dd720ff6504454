/*
 * Drives the immunisation screen opened from the work tab: two cows are added, saving is refused
 * until the name and vaccine fields are filled, and then one save writes an event with the entered
 * fields for each cow.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.velvanor.app.R;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImmuneActivityTest {

    /** Name and vaccine are required; batch and volume may stay empty. */
    @Test
    public void immunisationIsRecorded() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11), other = Entry.cow("028001", 12);
        ImmuneActivity a = Entry.fromWork("免疫", ImmuneActivity.class);
        Entry.add(a, cow.cowId);
        Entry.add(a, other.cowId);
        assertTrue(Entry.tags(a, cow.cowId, other.cowId));
        // Each refused save names the first missing field, so the checks run in a fixed order: the
        // name before the vaccine type.
        assertTrue(Entry.save(a, "请选择免疫名称"));
        ((EditText) a.findViewById(R.id.immune_name_et)).setText("口蹄疫");
        assertTrue(Entry.save(a, "请选择免疫类型"));
        ((EditText) a.findViewById(R.id.immune_type_et)).setText("O型灭活苗");
        ((EditText) a.findViewById(R.id.immune_zhushe_et)).setText("2");
        assertTrue(Entry.save(a, "保存成功"));
        for (Store.Cattle c : new Store.Cattle[]{cow, other}) {
            Store.Event e = Entry.one(c, "047023");
            assertEquals("口蹄疫", e.data.get("immuneName"));
            assertEquals("O型灭活苗", e.data.get("vaccineName"));
            // The batch field was never filled, so the stored value is an empty string and the key
            // is still present.
            assertEquals("", e.data.get("batchNumber"));
            assertEquals("2", e.data.get("injectionVolume"));
        }
    }
}
