/*
 * Drives the GnRH tab of RemindActivity for one cow in synchronisation. The GnRH button opens
 * GnrhActivity with the reminder kind GnRH3. Once her sync step is advanced to 2, the reloaded tab
 * is empty. The farm then counts her under the timed-insemination kind instead of gnrh.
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

import com.velvanor.app.ui.activity.work.GnrhActivity;

@RunWith(RobolectricTestRunner.class)
public class GnRHFragmentTest {

    /** Cows given PG are due for the second GnRH from day 9; once given they are due for the timed insemination on day 10. */
    @Test
    public void cowsDueForGnrhGetIt() throws Exception {
        Store.Farm f = farm(1);
        Store.Cattle cow = cows(f).get(0);
        // A sync begun ten days back at step 1 is past day 9, so the cow is due for the second
        // GnRH.
        Store.Sync y = sync(cow, 10, 1);
        ActivityController<RemindActivity> c = open(f, 1, "GnRH");
        GnRHFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cow.cowId), rows(tab));

        select(tab, cow);
        tab.getView().findViewById(R.id.injection_Gnrh1).performClick();
        assertEquals("GnRH3", entry(c.get(), GnrhActivity.class, cow).getStringExtra("remind_kind"));
        // The step is changed under S's lock, as every other store access in these tests is.
        synchronized (S) {
            y.step = 2;
        }
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        assertEquals(0, count(f, "gnrh"));
        // At step 2 the same cow is counted once under dssj, showing that the reminder moved on
        // rather than vanished.
        assertEquals(1, count(f, "dssj"));
    }
}
