/*
 * Tests the weaning reminder tab. Both animals are given the same calf cow type, but one is born
 * 65 days ago and the other 30 days ago, so only the older calf is listed. Her detail row must
 * show her age and sex. Pressing the weaning button must start WeaningActivity for her, and after
 * an event of today in her history the reloaded list and the weaning count must be empty.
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

import com.velvanor.app.ui.activity.work.entry.WeaningActivity;

@RunWith(RobolectricTestRunner.class)
public class WeaningFragmentTest {

    /** Calves over 60 days old not yet weaned are listed with age and sex; the weaning recorded ends the reminder. */
    @Test
    public void calvesDueForWeaningAreWeaned() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        synchronized (S) {
            for (Store.Cattle calf : cows) calf.cowType = "028003";
            // At 65 days old she is past the 60-day line; the calf at 30 days is not.
            cows.get(0).birthDate = java.time.LocalDate.now().minusDays(65).toString();
            cows.get(1).birthDate = java.time.LocalDate.now().minusDays(30).toString();
        }
        ActivityController<RemindActivity> c = open(f, 1, "断奶");
        WeaningFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId), rows(tab));
        // The field named parity_input shows the calf's age in days (65 here), and sex_input shows
        // 母.
        assertEquals("65 母", detail(tab, R.id.parity_input) + " " + detail(tab, R.id.sex_input));

        select(tab, cows.get(0));
        tab.getView().findViewById(R.id.weang_input).performClick();
        entry(c.get(), WeaningActivity.class, cows.get(0));
        had(cows.get(0), "047008", 0);
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        assertEquals(0, count(f, "weaning"));
    }
}
