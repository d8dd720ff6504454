/*
 * Tests the timed-insemination tab. A cow whose synchronisation began 10 days ago at step 2 must
 * be listed. Ticking her and pressing the insemination button must start InseminationActivity with
 * her alone. Once her history has an insemination dated today, the reloaded list and the dssj
 * count must be empty.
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

import com.velvanor.app.ui.activity.work.entry.InseminationActivity;

@RunWith(RobolectricTestRunner.class)
public class SpermFragmentTest {

    /** Cows on day 10 of their synchronisation are due for insemination, which ends the protocol. */
    @Test
    public void cowsDueForTimedInseminationAreInseminated() throws Exception {
        Store.Farm f = farm(1);
        Store.Cattle cow = cows(f).get(0);
        sync(cow, 10, 2);
        ActivityController<RemindActivity> c = open(f, 1, "定时输精");
        SpermFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cow.cowId), rows(tab));

        select(tab, cow);
        tab.getView().findViewById(R.id.the_timing_of_insemination).performClick();
        entry(c.get(), InseminationActivity.class, cow);
        // This is the event type pregnant() uses for an insemination. The test writes it itself
        // because the entry screen is not run.
        had(cow, "047004", 0);
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        assertEquals(0, count(f, "dssj"));
    }
}
