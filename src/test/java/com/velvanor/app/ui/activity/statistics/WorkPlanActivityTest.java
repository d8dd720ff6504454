/*
 * Drills through the work plan for a single cow inseminated 200 days ago and checked pregnant. It
 * covers the monthly table of dry-offs, calvings and transitions, the calendar of the calving
 * month, that day's cow list and the month's calving list. Each screen is reached by clicking the
 * one before, and it is read only once its adapter is set.
 */
package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkPlanActivityTest {

    @Test
    public void planByMonthDayAndType() throws Exception {
        // Inseminated 200 days ago and checked pregnant: dry-off in 20 days, transition in 59, calving in 80.
        Store.Farm f = Reports.farm(1);
        Store.Cattle cow = Reports.cow(f, 0);
        Reports.event(cow, "047004", 200);
        Reports.event(cow, "047005", 170, "result", "059001");
        LocalDate dry = LocalDate.now().plusDays(20), near = LocalDate.now().plusDays(59), calving = LocalDate.now().plusDays(80);
        WorkPlanActivity plan = Reports.open(f, "app_report_workplan", WorkPlanActivity.class);
        ListView months = plan.findViewById(R.id.work_stat_details_lv);
        assertTrue(TestUtil.waitFor(() -> months.getAdapter() != null));
        List<String> expected = new ArrayList<>();
        // Expects eleven months starting from the current one. Each row has 1 in a column when
        // that event's date falls in that month and 0 otherwise, so one month may carry several
        // 1s.
        for (int i = 0; i < 11; i++) {
            YearMonth m = YearMonth.now().plusMonths(i);
            expected.add(m + " " + (YearMonth.from(dry).equals(m) ? 1 : 0) + " " + (YearMonth.from(calving).equals(m) ? 1 : 0) + " "
                    + (YearMonth.from(near).equals(m) ? 1 : 0));
        }
        assertEquals(expected, WorkStatisticsActivityTest.rows(months, R.id.work_plan_month_tv, R.id.work_plan_drymilk_tv,
                R.id.work_plan_calving_tv, R.id.work_plan_group_tv));

        // The calving month's row is its distance in months from now. For example, a calving two
        // calendar months ahead lands on row 2.
        int row = (int) java.time.temporal.ChronoUnit.MONTHS.between(YearMonth.now(), YearMonth.from(calving));
        months.performItemClick(null, row, row);
        WorkPlanMonthActivity month = TestUtil.next(plan, WorkPlanMonthActivity.class);
        GridView grid = month.findViewById(R.id.calendar_view);
        assertTrue(TestUtil.waitFor(() -> grid.getAdapter() != null));
        assertEquals("1", OestrusRemindActivityTest.text(month.getWindow().getDecorView(), R.id.all_calving_tv));
        // Gives the count of leading cells before day 1, which is 0 when the month starts on a
        // Sunday and 1 to 6 for Monday to Saturday. Day d then sits at offset + d − 1.
        int offset = calving.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        View cell = grid.getAdapter().getView(offset + calving.getDayOfMonth() - 1, null, grid);
        assertEquals("产犊: 1", OestrusRemindActivityTest.text(cell, R.id.calendar_calving_cattle_sum_tv));
        int last = grid.getAdapter().getCount() - 1;
        if ((int) grid.getAdapter().getItem(last) >= calving.lengthOfMonth()) {
            grid.performItemClick(null, last, 0); // a blank cell after the month's last day opens nothing
            assertNull(Reports.started(month));
        }

        grid.performItemClick(null, offset + calving.getDayOfMonth() - 1, 0);
        WorkPlanDayActivity day = TestUtil.next(month, WorkPlanDayActivity.class);
        assertEquals(calving + "工作计划", OestrusRemindActivityTest.text(day.getWindow().getDecorView(), R.id.work_plan_day_title));
        ExpandableListView cows = day.findViewById(R.id.main_list_view);
        assertTrue(TestUtil.waitFor(() -> cows.getExpandableListAdapter() != null));
        View group = cows.getExpandableListAdapter().getGroupView(0, false, null, cows);
        // Farm cows start at lactation 1, so the group header reads the cow's id followed by 1胎.
        assertEquals(cow.cowId + " 1胎", OestrusRemindActivityTest.text(group, R.id.cow_group_id_tv) + " "
                + OestrusRemindActivityTest.text(group, R.id.work_plan_taici));

        month.findViewById(R.id.all_calving_ll).performClick();
        WorkPlanMonthTotalActivity total = TestUtil.next(month, WorkPlanMonthTotalActivity.class);
        assertEquals("产犊（" + YearMonth.from(calving) + "）", OestrusRemindActivityTest.text(total.getWindow().getDecorView(), R.id.work_plan_day_title));
        ExpandableListView calvings = total.findViewById(R.id.main_list_view);
        assertTrue(TestUtil.waitFor(() -> calvings.getExpandableListAdapter() != null));
        View child = calvings.getExpandableListAdapter().getChildView(0, 0, true, null, calvings);
        // The child shows 80, the days from today to calving, next to the calving date.
        assertEquals("80 " + calving, OestrusRemindActivityTest.text(child, R.id.go_day) + " " + OestrusRemindActivityTest.text(child, R.id.plan_day));
    }
}
