/*
 * Tests the hoof-check reminder tab from start to finish. Two cows get the same event, one 200
 * days ago and one 20 days ago. The screen is opened on that tab, and only the older cow must be
 * listed. After she is ticked and the work button pressed, the started entry screen is checked.
 * The store then gets a fresh event, and the reloaded list and the xt count must be empty.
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

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.velvanor.app.ui.activity.work.entry.ShoeingCheckActivity;

@RunWith(RobolectricTestRunner.class)
public class ShoeingFragmentTest {

    /** Adult cows 180 days past their last trim are due for a hoof check until it is recorded. */
    @Test
    public void cowsDueForAHoofCheckAreChecked() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        had(cows.get(0), "047026", 200);
        had(cows.get(1), "047026", 20);
        ActivityController<RemindActivity> c = open(f, 1, "修蹄检查");
        ShoeingFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId), rows(tab));
        // The detail row under the only listed cow reads 1 and 200. The 200 matches the days since
        // her event.
        assertEquals("1 200", detail(tab, R.id.shoeing_num_tv) + " " + detail(tab, R.id.shoeing_after_day_tv));

        select(tab, cows.get(0));
        tab.getView().findViewById(R.id.fragment_go_work).performClick();
        entry(c.get(), ShoeingCheckActivity.class, cows.get(0));
        // The entry activity is only checked, never run, so today's event is written to the store
        // here. back() then reloads the tab from the store.
        had(cows.get(0), "047026", 0);
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        assertEquals(0, count(f, "xt"));
    }
}
