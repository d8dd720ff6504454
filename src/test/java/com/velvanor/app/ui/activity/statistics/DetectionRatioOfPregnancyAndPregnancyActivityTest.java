/*
 * Seeds three pregnancy checks today with two result values, opens the pregnancy-detection screen
 * and reads its stacked bars, one per month for the last twelve months, as
 * month=positive/negative.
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

import java.time.YearMonth;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetectionRatioOfPregnancyAndPregnancyActivityTest {

    @Test
    public void positiveAndNegativeChecksPerMonth() throws Exception {
        Store.Farm f = Reports.farm(3);
        // One check carries the first result value and two carry the other, which gives 1/2 in the
        // current month below.
        Reports.event(Reports.cow(f, 0), "047005", 0, "result", "059001");
        Reports.event(Reports.cow(f, 1), "047005", 0, "result", "059002");
        Reports.event(Reports.cow(f, 2), "047005", 0, "result", "059002");
        DetectionRatioOfPregnancyAndPregnancyActivity a = Reports.open(f, "app_report_perfectDetectionRatio",
                DetectionRatioOfPregnancyAndPregnancyActivity.class);
        Object chart = a.findViewById(R.id.stack_bar_chart);
        // The chart always has twelve months, the oldest first, so index 11 is this month.
        assertTrue(TestUtil.waitFor(() -> Reports.bars(chart, "chart").size() == 12));
        List<String> months = Reports.bars(chart, "chart");
        // positive / negative
        assertEquals(YearMonth.now() + "=1/2", months.get(11));
        // Eleven months back has no checks and still shows a bar of 0/0.
        assertEquals(YearMonth.now().minusMonths(11) + "=0/0", months.get(0));
    }
}
