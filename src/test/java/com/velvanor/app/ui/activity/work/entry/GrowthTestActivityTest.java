/*
 * Tests the growth-measure screen's limits: an empty form, a height above 200 and a weight above
 * 1500 are refused in turn before the valid pair is stored on a 047021 event.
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
public class GrowthTestActivityTest {

    @Test
    public void heightAndWeightAreRecorded() throws Exception {
        Store.Cattle calf = Entry.cow("028003", 15);
        GrowthTestActivity a = Entry.fromWork("生长测定", GrowthTestActivity.class);
        Entry.add(a, calf.cowId);
        assertTrue(Entry.tags(a, calf.cowId));
        EditText height = a.findViewById(R.id.growth_height_et), weight = a.findViewById(R.id.growth_weight_et);
        assertTrue(Entry.save(a, "请输入体重或体高"));
        height.setText("250");
        assertTrue(Entry.save(a, "体高不能超过200cm"));
        // With the height now valid, the weight is the one checked.
        height.setText("92");
        weight.setText("1600");
        assertTrue(Entry.save(a, "体重不能超过1500kg"));
        weight.setText("105.5");
        assertTrue(Entry.save(a, "保存成功"));
        Store.Event e = Entry.one(calf, "047021");
        // Both values are stored as typed, so 105.5 keeps its decimal.
        assertEquals("92", e.data.get("height"));
        assertEquals("105.5", e.data.get("weight"));
    }
}
