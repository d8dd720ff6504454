/*
 * Stores 21 expert reports for one farm, opens the report list and checks that it shows a first
 * page of 20, newest first, then opens the second row's detail and a detail for the oldest report,
 * which the first page does not hold.
 */
package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExpertReportActivityTest {

    @Test
    public void reportsNewestFirstAndAReportOpened() throws Exception {
        // 21 reports: a page of 20 and one more, the oldest.
        Store.Farm f = Reports.farm(0);
        synchronized (Reports.S) {
            // Report i is created on day i, so report 21 is the newest and report 1 the oldest;
            // ids follow r, farm id, underscore, i.
            for (int i = 1; i <= 21; i++)
                Reports.S.expertReports.add(Map.of("id", "r" + f.id + "_" + i, "farmId", "" + f.id, "title", "报告" + i,
                        "author", "专家" + i, "create_time", String.format("2018-07-%02d 10:%02d:00", i, i), "make_known_date", "2018-06",
                        "content", "内容" + i));
        }
        ExpertReportActivity list = Reports.open(f, "app_report_zhuanjiabg", ExpertReportActivity.class);
        ListView reports = list.findViewById(R.id.work_data_list_lv);
        assertTrue(TestUtil.waitFor(() -> reports.getAdapter() != null));
        // The first page stops at 20, leaving report 1 out.
        assertEquals(20, reports.getAdapter().getCount());
        // Newest first: row 0 is report 21, with day and time shown in separate views.
        assertEquals("报告21 专家21 2018-07-21 10:21:00", WorkStatisticsActivityTest.rows(reports, R.id.report_title_tv, R.id.report_writer,
                R.id.report_create_time_day, R.id.report_create_time_min).get(0));

        // Position 1 is the second row, report 20, since this list has no header item.
        reports.performItemClick(null, 1, 1);
        ExperReportDetailActivity detail = TestUtil.next(list, ExperReportDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        // The detail loads asynchronously; the content text shows when the fetch is done.
        assertTrue(TestUtil.waitFor(() -> "内容20".equals(OestrusRemindActivityTest.text(screen, R.id.report_detail_content))));
        assertEquals("报告20 专家20", OestrusRemindActivityTest.text(screen, R.id.report_detail_title) + " "
                + OestrusRemindActivityTest.text(screen, R.id.report_detail_author));

        // The oldest is found on the second page.
        Intent oldest = new Intent().putExtra("token", detail.getIntent().getStringExtra("token")).putExtra("id", "r" + f.id + "_1");
        ExperReportDetailActivity first = Robolectric.buildActivity(ExperReportDetailActivity.class, oldest).setup().get();
        assertTrue(TestUtil.waitFor(() -> "内容1".equals(OestrusRemindActivityTest.text(first.getWindow().getDecorView(), R.id.report_detail_content))));
    }
}
