/*
 * Drives the PG tab of RemindActivity. Of two cows in synchronisation, only the one past day 7 is
 * listed, with the task name and the date it fell due. The PG button opens PGActivity with
 * remind_kind PG. Advancing her sync to step 1 then clears the tab and the farm count for pg.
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

import com.velvanor.app.ui.activity.work.PGActivity;

@RunWith(RobolectricTestRunner.class)
public class PGFragmentTest {

    /** Cows on day 7 of their synchronisation are due for PG, given on the PG screen with the reminder's kind. */
    @Test
    public void cowsDueForPgGetIt() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        // A sync begun 8 days back reached day 7 yesterday, the date shown. The cow at 5 days is
        // not yet due.
        Store.Sync due = sync(cows.get(0), 8, 0);
        sync(cows.get(1), 5, 0);
        ActivityController<RemindActivity> c = open(f, 1, "PG");
        PGFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId), rows(tab));
        assertEquals("PG " + LocalDate.now().minusDays(1), detail(tab, R.id.mission_tv) + " " + detail(tab, R.id.date_tv));

        select(tab, cows.get(0));
        tab.getView().findViewById(R.id.injection_PG).performClick();
        assertEquals("PG", entry(c.get(), PGActivity.class, cows.get(0)).getStringExtra("remind_kind"));
        // The step change is made under S's lock so it does not race with store reads.
        synchronized (S) {
            due.step = 1; // the PG saved there
        }
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        assertEquals(0, count(f, "pg"));
    }
}
