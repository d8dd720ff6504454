/*
 * Tests the group-move reminder tab. Both cows are given the same cow type while staying in their
 * group, so both are listed. The first is marked as already moved through the bottom bar, which
 * must leave a changegrp handled record and drop her from the reloaded list. The second goes to
 * ToneGroupActivity. Once her group is changed in the store, the list and the changegrp count must
 * be empty.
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

import com.velvanor.app.ui.activity.work.entry.ToneGroupActivity;

@RunWith(RobolectricTestRunner.class)
public class ToneGroupFragmentTest {

    /** Dry cows left in a milking group are due to move: one is already moved, the other is moved from the tab. */
    @Test
    public void cowsInTheWrongGroupAreMoved() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        // The cows are changed under the store's lock, as every Reminds helper that touches the
        // store does.
        synchronized (S) {
            for (Store.Cattle cow : cows) cow.cowType = "028002";
        }
        ActivityController<RemindActivity> c = open(f, 1, "调群");
        ToneGroupFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId, cows.get(1).cowId), rows(tab));

        select(tab, cows.get(0));
        tap(tab, R.id.have_tone_group);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(cows.get(1).cowId), rows(tab));
        // handled() returns the newest record for the cow, so this checks the one the tap just
        // made.
        assertEquals("changegrp", handled(cows.get(0)).kind);

        select(tab, cows.get(1));
        tab.getView().findViewById(R.id.tone_group).performClick();
        entry(c.get(), ToneGroupActivity.class, cows.get(1));
        synchronized (S) {
            // ToneGroupActivity is only checked, not run, so the move is written straight to the
            // store before back() reloads the tab.
            cows.get(1).groupId = 13; // moved there to the dry group
        }
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        assertEquals(0, count(f, "changegrp"));
    }
}
