/*
 * Logs a heat today, another heat six days ago and an insemination eight days ago. It then opens
 * the weekly insemination and heat chart, checks its twelve weekly bars and checks that the chart
 * can scroll.
 */
package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpermHeatStatisticalChartActivityTest {

    @Test
    public void weeklyInseminationsAndHeats() throws Exception {
        Store.Farm f = Reports.farm(2);
        Reports.event(Reports.cow(f, 0), "047003", 0);
        Reports.event(Reports.cow(f, 1), "047003", 6);
        Reports.event(Reports.cow(f, 1), "047004", 8);
        SpermHeatStatisticalChartActivity a = Reports.open(f, "app_report_spermHeatStatistical", SpermHeatStatisticalChartActivity.class);
        Object chart = a.findViewById(R.id.stack_bar_chart);
        // The bars arrive after the report loads, so the test waits until all twelve weeks are
        // present.
        assertTrue(TestUtil.waitFor(() -> Reports.bars(chart, "chart").size() == 12));
        List<String> weeks = Reports.bars(chart, "chart");
        // Inseminations / heats of the last two of the twelve weeks, labelled by their first day.
        assertEquals(List.of(Reports.day(13).substring(5) + "=1/0", Reports.day(6).substring(5) + "=0/2"), weeks.subList(10, 12));
        // The first week starts 83 days ago, which is eleven 7-day weeks (77 days) before the week
        // starting 6 days ago. substring(5) drops the year and dash from each label.
        assertEquals(Reports.day(83).substring(5) + "=0/0", weeks.get(0));
        // Twelve weeks are more than the six the chart shows at once: it scrolls.
        assertNotNull(ReflectionHelpers.getField(chart, "chartTouch"));
    }
}
