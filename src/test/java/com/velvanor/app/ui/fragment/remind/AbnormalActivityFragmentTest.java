/*
 * Drives the activity-anomaly tab of RemindActivity from start to finish. Three cows get shift
 * readings that end in a jump, and the tab lists all three. Each cow is then closed in a different
 * way: dismissed in place, marked handled in place, or recorded on the sickness entry screen.
 * Returning to the tab reloads an empty list, and the farm's count for the reminder kind falls to
 * zero.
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
public class AbnormalActivityFragmentTest {

    /** A shift with twice the usual steps is an anomaly: no problem, already handled, or a sickness recorded. */
    @Test
    public void activityAnomaliesAreClearedHandledOrRecordedAsSickness() throws Exception {
        Store.Farm f = farm(3);
        List<Store.Cattle> cows = cows(f);
        // Three steady shifts of 300 followed by 700, more than twice as many steps, make the last
        // shift the anomaly for every cow.
        for (Store.Cattle cow : cows) shifts(cow, true, 300, 300, 300, 700);
        ActivityController<RemindActivity> c = open(f, 1, "活动量异常");
        AbnormalActivityFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId, cows.get(1).cowId, cows.get(2).cowId), rows(tab));
        assertEquals("1 1", detail(tab, R.id.find_banci_input) + " " + detail(tab, R.id.last_banci_input));

        select(tab, cows.get(0));
        tap(tab, R.id.no_abnormal);
        select(tab, cows.get(1));
        tap(tab, R.id.already_processed);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        // The two in-place buttons leave different status values on the handled record, 31 for no
        // problem and 32 for already handled, so a change to either button's code shows up here.
        assertEquals("31 32", handled(cows.get(0)).status + " " + handled(cows.get(1)).status);
        assertEquals(Arrays.asList(cows.get(2).cowId), rows(tab));

        select(tab, cows.get(2));
        tab.getView().findViewById(R.id.incidence_entry).performClick();
        entry(c.get(), MorbidityActivity.class, cows.get(2));
        had(cows.get(2), "047015", 0);
        // Returning from the entry screen makes the tab reload, so the list and the count reflect
        // the event saved for the third cow.
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        assertEquals(0, count(f, "hdlyichang"));
    }
}
