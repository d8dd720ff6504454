/*
 * Drives the postnatal-care tab of RemindActivity. Only the cow within her first week after
 * calving is listed, with her days since calving. Recording her care from the entry screen and
 * returning empties the tab and the farm count.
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

import com.velvanor.app.ui.activity.work.entry.PostnatalActivity;

@RunWith(RobolectricTestRunner.class)
public class PostnatalFragmentTest {

    /** Cows in their first week after calving are due for postnatal care until it is recorded. */
    @Test
    public void freshCowsGetPostnatalCare() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        // A calving 3 days back falls inside the first week and one 9 days back does not, so only
        // the first cow is listed, showing 3.
        had(cows.get(0), "047007", 3);
        had(cows.get(1), "047007", 9);
        ActivityController<RemindActivity> c = open(f, 1, "产后护理");
        PostnatalFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId), rows(tab));
        assertEquals("3", detail(tab, R.id.days_after_insemination_tv));

        select(tab, cows.get(0));
        tab.getView().findViewById(R.id.fragment_go_work).performClick();
        entry(c.get(), PostnatalActivity.class, cows.get(0));
        // The care event dated today closes her reminder on reload.
        had(cows.get(0), "047027", 0);
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        assertEquals(0, count(f, "chhl"));
    }
}
