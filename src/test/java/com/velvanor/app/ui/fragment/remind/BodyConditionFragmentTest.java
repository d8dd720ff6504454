/*
 * Drives the body-condition tab of RemindActivity. Only the cow whose last score lies past the
 * 90-day mark is listed, with that score. Scoring her from the entry screen and returning empties
 * the list and brings the farm count for the kind to zero.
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

import com.velvanor.app.ui.activity.work.entry.BodyConditionActivity;

@RunWith(RobolectricTestRunner.class)
public class BodyConditionFragmentTest {

    /** Adult cows 90 days past their last score are due for scoring, shown with that score, until scored again. */
    @Test
    public void cowsDueForScoringAreScored() throws Exception {
        Store.Farm f = farm(2);
        List<Store.Cattle> cows = cows(f);
        // A score 100 days old is past 90 days, but one 30 days old is not. So only the first cow
        // is listed, and 3.25 is her last score.
        had(cows.get(0), "047020", 100, "score", "3.25");
        had(cows.get(1), "047020", 30, "score", "3.5");
        ActivityController<RemindActivity> c = open(f, 1, "体况评分");
        BodyConditionFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId), rows(tab));
        assertEquals("3.25", detail(tab, R.id.last_time_body_condition_tv));

        select(tab, cows.get(0));
        tab.getView().findViewById(R.id.fragment_go_work).performClick();
        entry(c.get(), BodyConditionActivity.class, cows.get(0));
        // The new score is dated today, which restarts her 90-day interval, so she drops off the
        // list.
        had(cows.get(0), "047020", 0, "score", "3.0");
        back(c, tab);
        assertEquals(Collections.emptyList(), rows(tab));
        assertEquals(0, count(f, "tkpf"));
    }
}
