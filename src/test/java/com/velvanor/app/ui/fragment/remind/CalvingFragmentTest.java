/*
 * Drives the calving tab of RemindActivity. Two cows near calving are listed, and the calving
 * button opens the entry screen for only the cow picked last. The test checks the extras that
 * screen receives, then records the calving for that cow. The other cow stays listed, and the farm
 * count drops to one.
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

import android.content.Intent;
import com.velvanor.app.ui.activity.work.entry.CalvingActivity;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalvingFragmentTest {

    /** Cows a week from calving are listed; one of them at a time is picked and her calving recorded. */
    @Test
    public void oneCowDueToCalveIsPickedForTheCalving() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        // 275 and 276 days pregnant are both within the calving window, so both cows are listed.
        pregnant(cows.get(0), 275);
        pregnant(cows.get(1), 276);
        ActivityController<RemindActivity> c = open(f, 1, "产犊");
        CalvingFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId, cows.get(1).cowId), rows(tab));

        // Picking the second cow after the first leaves only the second picked, which is the cow
        // the button's intent carries.
        select(tab, cows.get(0));
        select(tab, cows.get(1));
        tab.getView().findViewById(R.id.calving_unput).performClick();
        Intent entry = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(CalvingActivity.class.getName(), entry.getComponent().getClassName());
        // The intent carries the cow number, the cow id and the group name, here 泌乳一群, as string
        // extras.
        assertEquals(cows.get(1).cowId + " " + cows.get(1).id + " 泌乳一群", entry.getStringExtra("cattle_num") + " "
                + entry.getStringExtra("cattle_id") + " " + entry.getStringExtra("cattle_group"));
        had(cows.get(1), "047007", 0);
        back(c, tab);
        // Only the second cow had a calving recorded, so the first remains, and the count goes
        // from two to one.
        assertEquals(Arrays.asList(cows.get(0).cowId), rows(tab));
        assertEquals(1, count(f, "calving"));
    }
}
