/*
 * Drives the milk-anomaly tab of RemindActivity. Two cows whose last two shifts drop well below
 * their earlier yield are listed, and the tab shows the baseline, the current shift and the shift
 * number. One cow is dismissed in place, which leaves a handled record of kind amountMilk. The
 * other is sent to the sickness entry screen, after which the reloaded tab is empty and the farm
 * count is zero.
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

import com.velvanor.app.ui.activity.work.entry.MorbidityActivity;

@RunWith(RobolectricTestRunner.class)
public class AbnormalMilkzProducteFragmentTest {

    /** Two shifts in a row under 70% of the usual milk are an anomaly, shown against the baseline; it is dismissed or recorded. */
    @Test
    public void milkAnomaliesAreDismissedOrRecordedAsSickness() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        // Of the usual 30, 70% is 21, and both 15 and 12 fall below it, so the last two shifts in
        // a row qualify.
        for (Store.Cattle cow : cows) shifts(cow, false, 30, 30, 30, 30, 15, 12);
        ActivityController<RemindActivity> c = open(f, 1, "产奶量异常");
        AbnormalMilkzProducteFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId, cows.get(1).cowId), rows(tab));
        // The baseline 27.0 matches the mean of the five shifts before the last, (4×30+15)/5. 12.0
        // is the current shift's yield, and 2 is the value shown for the last shift.
        assertEquals("27.0 12.0 2", detail(tab, R.id.ten_day_last_danchan_input) + " " + detail(tab, R.id.banci_danchan_input)
                + " " + detail(tab, R.id.last_banci_input));

        select(tab, cows.get(0));
        tap(tab, R.id.no_abnormal);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("amountMilk 31", handled(cows.get(0)).kind + " " + handled(cows.get(0)).status);

        select(tab, cows.get(1));
        tab.getView().findViewById(R.id.incidence_entry).performClick();
        entry(c.get(), MorbidityActivity.class, cows.get(1));
        had(cows.get(1), "047015", 0);
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        assertEquals(0, count(f, "amountMilk"));
    }
}
