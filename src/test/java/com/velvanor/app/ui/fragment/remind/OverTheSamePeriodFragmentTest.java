/*
 * Drives the same-period tab of RemindActivity, which holds child fragments for protocol steps and
 * shows a count beside each step. One cow that calved 70 days back is due for the first GnRH, and
 * giving it in place starts her sync at step 0. Another cow already in a sync is due for PG on the
 * second step's child, where "not dealt with" drops her sync. Each action empties its child list
 * and clears its count label.
 */
package com.velvanor.app.ui.fragment.remind;

import static com.velvanor.app.ui.fragment.remind.Reminds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.RemindActivity;
import com.velvanor.server.Reminders;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverTheSamePeriodFragmentTest {

    /** The same-period tabs list each protocol step with its count: a first GnRH given starts one cow, another is not dealt with. */
    @Test
    public void protocolStepsAreSavedOrDropped() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        // An event 70 days back makes this cow due for the first-needle step but puts her in no
        // sync yet.
        had(cows.get(0), "047007", 70);
        // Eight days into a sync at step 0, the second cow is due for PG, which the second step
        // lists.
        Store.Sync dropped = sync(cows.get(1), 8, 0);
        ActivityController<RemindActivity> c = open(f, 1, "同期");
        OverTheSamePeriodFragment tab = tab(c.get());
        OverTheSamePeriodOneFragment one = step(tab, OverTheSamePeriodFragment.ONE);
        TextView gnrh1 = tab.getView().findViewById(R.id.first_needle_n), pg = tab.getView().findViewById(R.id.two_needle_n);
        assertEquals("1 1", gnrh1.getText() + " " + pg.getText());
        assertEquals(Arrays.asList(cows.get(0).cowId), rows(one));
        assertEquals("第一针GnRH", detail(one, R.id.remind_synchronizationInsemination1_input));

        select(one, cows.get(0));
        tap(one, R.id.injection_Gnrh1);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), rows(one));
        // A count of zero shows as empty text, not "0".
        assertEquals("", gnrh1.getText().toString());
        // Giving the first GnRH in place must create an active sync for the cow at step 0.
        synchronized (S) {
            assertEquals(0, Reminders.activeSync(S, cows.get(0).id).step);
        }

        // Tapping the second-needle header switches the visible child. step then waits for that
        // child by tag before reading its rows.
        tab.getView().findViewById(R.id.two_needle_r).performClick();
        OverTheSamePeriodTwoFragment two = step(tab, OverTheSamePeriodFragment.TWO);
        assertEquals(Arrays.asList(cows.get(1).cowId), rows(two));
        select(two, cows.get(1));
        tap(two, R.id.not_deal_with);
        assertEquals(Collections.emptyList(), rows(two));
        // The sync object is the one the store holds, so the drop made by the tab can be read from
        // it directly.
        assertTrue(dropped.dropped);
        assertEquals("", pg.getText().toString());
    }

    /**
     * Polls until the child fragment with the tag is attached, casts it to the caller's expected
     * type, and waits for its list to load. A wrong type at the call site fails only at the
     * assignment.
     */
    @SuppressWarnings("unchecked")
    static <T extends RemindBaseFragment> T step(OverTheSamePeriodFragment tab, String tag) throws Exception {
        assertTrue(TestUtil.waitFor(() -> tab.getChildFragmentManager().findFragmentByTag(tag) != null));
        T f = (T) tab.getChildFragmentManager().findFragmentByTag(tag);
        loaded(f);
        return f;
    }
}
