/*
 * Records two heats today, one of them logged under another user, and one open pregnancy check. It
 * opens today's work event report, checks the eleven event counts, opens the check's details and
 * then switches to yesterday. The static rows helper, which other report tests also use, joins the
 * text of the given views in each adapter row.
 */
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkStatisticsActivityTest {

    static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<>();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter.
        // Unwrapping it keeps header views out of the rows, so row indexes match the data.
        android.widget.ListAdapter adapter = list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            StringBuilder row = new StringBuilder();
            for (int id : ids) row.append(row.length() == 0 ? "" : " ").append(OestrusRemindActivityTest.text(v, id));
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void workEventsOfTheDayAndTheCowsOfOneType() throws Exception {
        Store.Farm f = Reports.farm(2);
        Reports.event(Reports.cow(f, 0), "047003", 0);
        // userId 2 marks this heat as logged by a different user, yet it still counts toward the
        // heat total of 2.
        Reports.event(Reports.cow(f, 1), "047003", 0).userId = 2;
        Reports.event(Reports.cow(f, 1), "047005", 0, "result", "059002");
        WorkStatisticsActivity a = Reports.open(f, "app_report_workevent", WorkStatisticsActivity.class);
        ListView list = a.findViewById(R.id.work_data_list_lv);
        assertTrue(TestUtil.waitFor(() -> list.getAdapter() != null));
        assertEquals(List.of("发情 2", "配种 0", "妊检 1", "产犊 0", "断奶 0", "流产 0", "干奶 0", "发病 0", "治疗 0", "治愈 0", "同期 0"),
                rows(list, R.id.work_stat_style_tv, R.id.work_stat_count_tv));

        // The insemination row counts 0 events, so tapping it shows an empty-data toast instead of
        // opening details.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("数据为空", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(2), 2, 2);
        WorkStatisticsDetailsActivity details = TestUtil.next(a, WorkStatisticsDetailsActivity.class);
        assertEquals("妊检（1头）", OestrusRemindActivityTest.text(details.getWindow().getDecorView(), R.id.work_stat_details_title_tv));
        ListView cows = details.findViewById(R.id.work_stat_details_lv);
        assertTrue(TestUtil.waitFor(() -> cows.getAdapter() != null));
        assertEquals(List.of(Reports.cow(f, 1).cowId + " 泌乳牛 泌乳一群 张建国 阴性"), rows(cows, R.id.detail_cow_id,
                R.id.detail_cow_description, R.id.detail_cow_group_name, R.id.detail_handler_name, R.id.detail_cow_event_message));

        // Yesterday had no work.
        a.findViewById(R.id.yesterday_work_rb).performClick();
        // Yesterday has no events, so every one of the eleven counts falls to 0 once the reload
        // lands.
        assertTrue(TestUtil.waitFor(() -> rows(list, R.id.work_stat_count_tv).equals(List.of("0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"))));
    }
}
