package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Seeds three can deliveries, opens the index-analysis screen and checks how many of the last ten
 * days broke each index's limit, the trend charts, the toast for an index with no days and the
 * path from a count to its days and on to the cans of a day.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexAnalysisActivityTest {

    /**
     * Drops the first two characters of Reports.day's text and turns each dash into a dot, so a
     * yyyy-MM-dd day reads yy.MM.dd, the chart's label form.
     */
    static String label(int daysAgo) {
        return Reports.day(daysAgo).substring(2).replace('-', '.');
    }

    @Test
    public void outOfLimitDaysPerIndexTrendAndDays() throws Exception {
        Store.Farm f = Reports.farm(0);
        Reports.can(f, 1, "1", "6.2", "3.80", "3.20", "-0.520", "12", "25");
        Reports.can(f, 2, "1", "6.0", "3.70", "3.10", "-0.480", "10", "45");
        Reports.can(f, 12, "1", "6.0", "3.70", "3.10", "-0.480", "10", "45"); // outside the ten days shown
        IndexAnalysisActivity a = Reports.open(f, "app_report_jiaonaizbfx", IndexAnalysisActivity.class);
        View cells = a.findViewById(R.id.tixibao);
        // Only the day before yesterday has cells over 40 (45), so the cells count is 1次.
        assertTrue(TestUtil.waitFor(() -> "1次".equals(OestrusRemindActivityTest.text(cells, R.id.item_total))));
        assertEquals("(≤40)", OestrusRemindActivityTest.text(cells, R.id.item_content));
        // Yesterday's freezing point of -0.520 is the one out-of-limit value; -0.480 is not, so
        // 1次.
        assertEquals("1次", OestrusRemindActivityTest.text(a.findViewById(R.id.bingdian), R.id.item_total));
        assertEquals("0次", OestrusRemindActivityTest.text(a.findViewById(R.id.zhifang), R.id.item_total));
        // The first trend is the freezing point's.
        Object chart = a.findViewById(R.id.charts_line);
        // Oldest first: the day before yesterday at -0.48, then yesterday at -0.52.
        assertTrue(TestUtil.waitFor(() -> Reports.points(chart, "chart", "%.2f").toString().startsWith("[" + label(2) + "=-0.48, " + label(1) + "=-0.52")));
        a.findViewById(R.id.tixibao_s).performClick();
        // Switching to the cells trend puts 45 first, the day before yesterday's value.
        assertTrue(TestUtil.waitFor(() -> Reports.points(chart, "chart", "%.0f").toString().startsWith("[" + label(2) + "=45")));

        a.findViewById(R.id.zhifang).performClick();
        // A count of zero refuses to open its days and shows a toast.
        assertEquals("次数为空！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tixibao).performClick();
        IndexDetailsActivity days = TestUtil.next(a, IndexDetailsActivity.class);
        ListView list = days.findViewById(R.id.lists);
        // The cells count of 1 opens a list holding the one day that broke the limit.
        assertTrue(TestUtil.waitFor(() -> WorkStatisticsActivityTest.rows(list, R.id.date_time).equals(List.of(Reports.day(2)))));
        // Clicking that day opens its can sheets, as on the abnormal-index screen.
        list.performItemClick(null, 1, 1);
        TestUtil.next(days, DeliveryIndexActivity.class);
    }
}
