/*
 * Builds a three-cow farm where one adult is checked pregnant after an insemination, one is
 * checked open after hers, and one heifer has no events. It then opens the pregnancy report
 * through the report picker and reads the stacked bar chart's categories back by reflection.
 */
package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PregnancyThanActivityTest {

    @Test
    public void openAndPregnantAdultsAndHeifers() throws Exception {
        // Cow 0 checked pregnant, cow 1 checked open after her insemination, cow 2 a heifer never bred.
        Store.Farm f = Reports.farm(3);
        Reports.event(Reports.cow(f, 0), "047004", 60);
        Reports.event(Reports.cow(f, 0), "047005", 30, "result", "059001");
        Reports.event(Reports.cow(f, 1), "047004", 60);
        Reports.event(Reports.cow(f, 1), "047005", 30, "result", "059002");
        Reports.cow(f, 2).cowType = "028003";
        PregnancyThanActivity a = Reports.open(f, "app_report_pregnancyThan", PregnancyThanActivity.class);
        Object chart = a.findViewById(R.id.stack_bar_chart);
        // The chart fills only after the report loads, so the test waits until both categories
        // exist before comparing them; reading earlier could see an empty chart.
        assertTrue(TestUtil.waitFor(() -> Reports.bars(chart, "chart").size() == 2));
        // open / pregnant
        assertEquals(List.of("成母牛=1/1", "后备牛=1/0"), Reports.bars(chart, "chart"));
    }
}
