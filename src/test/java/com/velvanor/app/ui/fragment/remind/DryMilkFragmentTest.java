/*
 * Drives the dry-off tab of RemindActivity. Of two pregnant cows, only the one past the dry-off
 * point is listed, with her pregnancy days. Recording her dry-off from the tab and returning
 * empties the list and the farm count.
 */
package com.velvanor.app.ui.fragment.remind;

import static com.velvanor.app.ui.fragment.remind.Reminds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvanor.app.R;
import com.velvanor.app.ui.activity.RemindActivity;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.velvanor.app.ui.activity.work.entry.DryMilkActivity;

@RunWith(RobolectricTestRunner.class)
public class DryMilkFragmentTest {

    /** Milking cows 220 days in calf are due for dry-off; the dry-off recorded from the tab ends the reminder. */
    @Test
    public void cowsDueForDryOffAreDried() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        // 225 days is past the 220-day mark and 200 is not, so only the first cow is listed, and
        // 225 appears as her pregnancy days.
        pregnant(cows.get(0), 225);
        pregnant(cows.get(1), 200);
        ActivityController<RemindActivity> c = open(f, 1, "干奶");
        DryMilkFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId), rows(tab));
        assertEquals("225", detail(tab, R.id.pregnancy_days_input));

        select(tab, cows.get(0));
        tab.getView().findViewById(R.id.dry_milk).performClick();
        entry(c.get(), DryMilkActivity.class, cows.get(0));
        // The dry-off event dated today is what ends her reminder when the tab reloads.
        had(cows.get(0), "047010", 0);
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        assertEquals(0, count(f, "dryMilk"));
    }
}
