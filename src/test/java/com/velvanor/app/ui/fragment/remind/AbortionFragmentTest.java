/*
 * Drives the suspected-abortion tab of RemindActivity. Two cows, each 100 days pregnant and given
 * a further event two days back, are listed with their pregnancy days and the suspected abortion
 * time. The first is dismissed with the no-abortion button, which leaves a handled record of kind
 * abortion. The second is confirmed through the abortion entry screen, after which the reloaded
 * tab is empty.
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

import com.velvanor.app.ui.activity.work.entry.AbortionActivity;

@RunWith(RobolectricTestRunner.class)
public class AbortionFragmentTest {

    /** Pregnant cows seen in heat are suspected abortions: one is no abortion, the other is confirmed and recorded. */
    @Test
    public void suspectedAbortionsAreDismissedOrConfirmed() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        for (Store.Cattle c : cows) {
            pregnant(c, 100);
            had(c, "047003", 2);
        }
        ActivityController<RemindActivity> c = open(f, 1, "流产");
        AbortionFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId, cows.get(1).cowId), rows(tab));
        assertEquals("100", detail(tab, R.id.pregnancy_days_input));
        // The suspected time must print exactly as the store's due value for the first cow's
        // abortion reminder does through toString, or this comparison fails.
        assertEquals(due(f, "abortion", cows.get(0)).toString(), detail(tab, R.id.suspected_abortion_time_input));

        select(tab, cows.get(0));
        tap(tab, R.id.no_abortion);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(cows.get(1).cowId), rows(tab));
        assertEquals("abortion", handled(cows.get(0)).kind);

        select(tab, cows.get(1));
        tab.getView().findViewById(R.id.determine_abortion).performClick();
        entry(c.get(), AbortionActivity.class, cows.get(1));
        // Recording this event on the second cow today is what closes her reminder when the tab
        // reloads.
        had(cows.get(1), "047009", 0);
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        assertEquals(0, count(f, "abortion"));
    }
}
