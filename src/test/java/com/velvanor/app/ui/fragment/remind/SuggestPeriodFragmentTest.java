/*
 * Tests both ways off the suggested-synchronisation tab. Two cows with the same event 70 days ago
 * are both listed. The first is dropped with the not-dealt-with button, which must toast success,
 * leave a jytq handled record and reload the list without her. The second is sent to
 * SuggestPeriodActivity for GnRH1. Once a protocol exists for her, the list and the count must be
 * empty.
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

import com.velvanor.app.ui.activity.work.SuggestPeriodActivity;

@RunWith(RobolectricTestRunner.class)
public class SuggestPeriodFragmentTest {

    /** Cows 60 days after calving with no heat are suggested for synchronisation: one is not dealt with, the other started. */
    @Test
    public void suggestedCowsAreDroppedOrStarted() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        for (Store.Cattle cow : cows) had(cow, "047007", 70);
        ActivityController<RemindActivity> c = open(f, 1, "建议同期");
        SuggestPeriodFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId, cows.get(1).cowId), rows(tab));

        select(tab, cows.get(0));
        // tap() returns only after a new loading dialog has appeared and closed, so the rows read
        // next come from the reloaded list.
        tap(tab, R.id.not_deal_with);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("jytq", handled(cows.get(0)).kind);
        assertEquals(Arrays.asList(cows.get(1).cowId), rows(tab));

        // select() finds a row by its place in the current list. Cow 1 is still there after the
        // reload, whereas a cow not listed would give an index of -1.
        select(tab, cows.get(1));
        tab.getView().findViewById(R.id.injection_Gnrh1).performClick();
        assertEquals("GnRH1", entry(c.get(), SuggestPeriodActivity.class, cows.get(1)).getStringExtra("remind_kind"));
        sync(cows.get(1), 0, 0); // the first GnRH saved there starts her protocol
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        // The dropped cow and the started cow have both left the count, so it ends at 0.
        assertEquals(0, count(f, "jytq"));
    }
}
