/*
 * Stores one hand-entered farm total for yesterday and three shift records today, opens the
 * milk-yield chart and checks it by day and by month, in tons and per head. Each assertion waits
 * on the point count, which changes when the view switches, before reading values.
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

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineChartMilkAmountActivityTest {

    /**
     * The first day of a month is shown as MM.01, with its month; every other day is shown as its
     * two-digit day alone.
     */
    static String label(LocalDate d) {
        return d.getDayOfMonth() == 1 ? String.format("%02d.01", d.getMonthValue()) : String.format("%02d", d.getDayOfMonth());
    }

    @Test
    public void farmMilkByDayAndMonthInTotalAndPerHead() throws Exception {
        // Yesterday's total was entered by hand (1500 kg from 50 cows); today two cows gave 60 kg over their shifts.
        Store.Farm f = Reports.farm(2);
        synchronized (Reports.S) {
            Store.MilkTotal t = new Store.MilkTotal();
            t.farmId = f.id;
            t.date = Reports.day(1);
            t.milkYield = "1500.0";
            t.cowInMilkNumber = "50";
            Reports.S.milkTotals.add(t);
            // i/2 gives cows 0, 0 and 1 on shifts 1 to 3, 20 kg each: 60 kg today, from two cows.
            for (int i = 0; i < 3; i++) {
                Store.ShiftRecord r = new Store.ShiftRecord();
                r.cattleId = Reports.cow(f, i / 2).id;
                r.date = Reports.day(0);
                r.banci = i + 1;
                r.milk = 20;
                Reports.S.shiftRecords.add(r);
            }
        }
        LineChartMilkAmountActivity a = Reports.open(f, "app_report_milk_quxian", LineChartMilkAmountActivity.class);
        Object chart = a.findViewById(R.id.line_chart_milk_amount_view);
        LocalDate today = LocalDate.now();
        // Ten days, oldest first: 1500 kg yesterday shows as 1.500 tons, 60 kg today as 0.060, and
        // a day without data as 0.000.
        assertTrue(TestUtil.waitFor(() -> Reports.points(chart, "chart", "%.3f").size() == 10));
        List<String> tons = Reports.points(chart, "chart", "%.3f");
        assertEquals(List.of(label(today.minusDays(9)) + "=0.000", label(today.minusDays(1)) + "=1.500", label(today) + "=0.060"),
                List.of(tons.get(0), tons.get(8), tons.get(9)));

        // Total by month: six months back.
        a.findViewById(R.id.month).performClick();
        // Seven points: the current month and six before it.
        assertTrue(TestUtil.waitFor(() -> Reports.points(chart, "chart", "%.3f").size() == 7));
        YearMonth m = YearMonth.now();
        // The current month's label is its two-digit month, except December, which is shown as
        // yy.12.
        String month = m.getMonthValue() == 12 ? String.format("%02d.12", m.getYear() % 100) : String.format("%02d", m.getMonthValue());
        assertTrue(Reports.points(chart, "chart", "%.3f").get(6).startsWith(month + "="));

        // Per head by month: a year of months; by day: 30 kg a cow both days.
        a.findViewById(R.id.yield).performClick();
        // Per head by month spans thirteen points, the current month last.
        assertTrue(TestUtil.waitFor(() -> Reports.points(chart, "chart", "%.1f").size() == 13));
        // Both days give 30 kg a head: 1500/50 yesterday and 60/2 today, so the current month
        // averages 30.0.
        assertEquals(month + "=30.0", Reports.points(chart, "chart", "%.1f").get(12));
        a.findViewById(R.id.day).performClick();
        assertTrue(TestUtil.waitFor(() -> Reports.points(chart, "chart", "%.1f").size() == 10));
        // Back on days, per head yesterday is 1500/50 = 30.0 and today 60/2 = 30.0.
        assertEquals(List.of(label(today.minusDays(1)) + "=30.0", label(today) + "=30.0"), Reports.points(chart, "chart", "%.1f").subList(8, 10));
    }
}
