/*
 * Drives the pregnancy-check tab of RemindActivity, whose child fragments hold one stage each,
 * with a count label per stage. One cow 30 days after an event is due for the first check.
 * Another, 70 days pregnant, is due at the second stage. A result tapped in each child list is
 * saved as the cow's latest event, with its result code. The cow leaves the list, the stage count
 * clears asynchronously, and the farm count for the kind reaches zero.
 */
package com.velvanor.app.ui.fragment.remind;

import static com.velvanor.app.ui.fragment.remind.Reminds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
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

@RunWith(RobolectricTestRunner.class)
public class PregnancyExaminationFragmentTest {

    /** Checks due by stage, counted on the stage tabs; a result given in the list moves a cow on or ends her checks. */
    @Test
    public void checksDueByStageAreRecordedInPlace() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        // Thirty days after this event puts the first cow at the first stage, shown as 30 and 初检.
        had(cows.get(0), "047004", 30);
        pregnant(cows.get(1), 70);
        ActivityController<RemindActivity> c = open(f, 1, "妊检");
        PregnancyExaminationFragment tab = tab(c.get());
        PregnancyExaminationOneFragment one = stage(tab, PregnancyExaminationFragment.ONE);
        TextView first = tab.getView().findViewById(R.id.pregnancy_examination_3_n), second = tab.getView().findViewById(R.id.pregnancy_examination_4_n);
        // Both stage counts load asynchronously, so they are polled until each reads 1.
        assertTrue(TestUtil.waitFor(() -> first.getText().toString().equals("1") && second.getText().toString().equals("1")));
        assertEquals(Arrays.asList(cows.get(0).cowId), rows(one));
        assertEquals("30 初检", detail(one, R.id.days_after_insemination_input) + " " + detail(one, R.id.type_of_pregnancy_input));

        select(one, cows.get(0));
        tap(one, R.id.pregnancy_examination_1);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), rows(one));
        // The result is read from the newest event, so this check relies on the tap having saved
        // an event after every earlier one.
        assertEquals("059001", lastCheck(cows.get(0)).data.get("result"));
        assertTrue(TestUtil.waitFor(() -> first.getText().toString().isEmpty()));

        // Tapping the second stage's header switches the visible child; stage then waits for it by
        // tag.
        tab.getView().findViewById(R.id.pregnancy_examination_4).performClick();
        PregnancyExaminationTwoFragment two = stage(tab, PregnancyExaminationFragment.TWO);
        assertEquals(Arrays.asList(cows.get(1).cowId), rows(two));
        select(two, cows.get(1));
        tap(two, R.id.pregnancy_examination_2);
        assertEquals(Collections.emptyList(), rows(two));
        assertEquals("059002", lastCheck(cows.get(1)).data.get("result"));
        // After both results the farm has no pending checks of this kind, while the second stage's
        // label is still polled since it updates on its own.
        assertEquals(0, count(f, "pregnancyInspection"));
        assertTrue(TestUtil.waitFor(() -> second.getText().toString().isEmpty()));
    }

    /**
     * Same contract as the step helper for the same-period tab: it waits for the tagged child,
     * casts unchecked to the caller's type, and waits for the child's list to load.
     */
    @SuppressWarnings("unchecked")
    static <T extends RemindBaseFragment> T stage(PregnancyExaminationFragment tab, String tag) throws Exception {
        assertTrue(TestUtil.waitFor(() -> tab.getChildFragmentManager().findFragmentByTag(tag) != null));
        T f = (T) tab.getChildFragmentManager().findFragmentByTag(tag);
        loaded(f);
        return f;
    }

    /**
     * Returns the cow's last event in the order the store keeps them, read under S's lock. An
     * empty list for the cow makes get(-1) throw.
     */
    static Store.Event lastCheck(Store.Cattle c) {
        synchronized (S) {
            List<Store.Event> ev = S.events(c.id);
            return ev.get(ev.size() - 1);
        }
    }
}
