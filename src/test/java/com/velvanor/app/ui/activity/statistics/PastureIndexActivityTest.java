/*
 * Stores one month's breeding events for a farm 30 days ago, opens the pasture KPI screen and
 * checks the month shown, the farm and group header, six KPI rows, two rankings and the reference,
 * target and completion values under the heat row.
 */
package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.PastureIndexItem;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PastureIndexActivityTest {

    @Test
    public void lastMonthsKpisWithTheFarmsRank() throws Exception {
        // 30 days ago (in the month the screen starts with): 40 heats, an insemination and two checks, one positive.
        Store.Farm f = Reports.farm(2);
        // Forty events of one code by the same cow; the value below is 40, so each event counts,
        // not each cow.
        for (int i = 0; i < 40; i++) Reports.event(Reports.cow(f, 0), "047003", 30);
        Reports.event(Reports.cow(f, 1), "047004", 30);
        Reports.event(Reports.cow(f, 0), "047005", 30, "result", "059001");
        Reports.event(Reports.cow(f, 1), "047005", 30, "result", "059002");
        PastureIndexActivity a = Reports.open(f, "app_report_amzbph", PastureIndexActivity.class);
        ExpandableListView list = a.findViewById(R.id.show_pasture_index_list);
        assertTrue(TestUtil.waitFor(() -> list.getExpandableListAdapter() != null));
        View screen = a.getWindow().getDecorView();
        // The screen starts on the month that holds the day 30 days ago, where the events were
        // put.
        assertEquals(YearMonth.from(LocalDate.now().minusDays(30)).toString(), OestrusRemindActivityTest.text(screen, R.id.date_tex));
        // The farm count is the number of farms in the store, so it changes with farms other tests
        // create.
        assertEquals(f.farmName + " 青山乳业集团(牧场总数:" + Reports.S.farms.size() + ")",
                OestrusRemindActivityTest.text(screen, R.id.farm_name) + " " + OestrusRemindActivityTest.text(screen, R.id.farm_count));
        List<String> rows = new ArrayList<>();
        // KPI rows sit at groups 2 to 7.
        for (int i = 2; i < 8; i++) {
            View v = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            rows.add(OestrusRemindActivityTest.text(v, R.id.p_name) + " " + OestrusRemindActivityTest.text(v, R.id.p_value));
        }
        // The conception rate is 1 positive of 2 checks, 50.0.
        assertEquals(List.of("发情头次 40", "输精头次 1", "妊检头次 2", "受胎率(%) 50.0", "产犊头数 0", "流产头数 0"), rows);
        // No farm had more heats, and none fewer than no abortions.
        assertEquals("1", ((PastureIndexItem) list.getExpandableListAdapter().getGroup(2)).getRanking());
        // Group 7, with no abortions, still ranks 1.
        assertEquals("1", ((PastureIndexItem) list.getExpandableListAdapter().getGroup(7)).getRanking());
        View child = list.getExpandableListAdapter().getChildView(2, 0, true, null, list);
        // The heat row's child shows the reference value, the target and the completion, which is
        // the 40 counted above.
        assertEquals("30 40 40", OestrusRemindActivityTest.text(child, R.id.industry_reference_value) + " "
                + OestrusRemindActivityTest.text(child, R.id.target_value) + " " + OestrusRemindActivityTest.text(child, R.id.completion_value));
    }
}
