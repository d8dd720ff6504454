/*
 * Covers choosing the charts shown on the home page. With a role holding three reports, the home
 * grid shows three charts. In the picker's edit mode one chart is removed and added back, which
 * moves it to the end. The new order is saved in the per-user database, handed back to
 * MainActivity as the picker's result, and kept by a newly built MainActivity. The second test
 * checks the limits of eight charts at most and one at least.
 */
package com.velvanor.app.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.ReportSonGridViewItem;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.statistics.PregnancyThanActivity;
import com.velvanor.app.ui.fragment.home.HomePageFragmentNewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartSelectActivityTest {

    /**
     * "app_home_page" plus three report keys, which gives exactly three home charts.
     */
    private static final String[] REPORTS = {"app_home_page", "app_report_spermHeatStatistical", "app_report_pregnancyThan",
            "app_report_cattleNumbers"};

    /** "更多" on the home page opens the chart picker for a result. */
    private static ChartSelectActivity open(MainActivity main) {
        HomePageFragmentNewTest.home(main).findViewById(R.id.home_more_chart_tv).performClick();
        return TestUtil.next(main, ChartSelectActivity.class);
    }

    /** Taps the chart at this adapter position (0 and the count of chosen charts + 1 are headers). */
    private static void tap(ChartSelectActivity picker, int position) {
        // Idling first lets the adapter lay out its rows. findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        RecyclerView rv = picker.findViewById(R.id.chart_rv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_checked_rl).performClick();
        // The second idle lets the click's posted updates finish before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<String> homeCharts(MainActivity main) {
        GridView grid = HomePageFragmentNewTest.home(main).findViewById(R.id.home_chart_gv);
        List<String> names = new ArrayList<>();
        // Builds each row through getView with no view to reuse, and reads its name.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.home_chart_name_tv)).getText().toString());
        return names;
    }

    @Test
    public void chosenChartsKeepTheirOrderOnTheHomePage() throws Exception {
        // The role holds only the REPORTS keys.
        String phone = TestUtil.newUser(1, TestUtil.newRole(REPORTS));
        Intent opened = TestUtil.loginIntent(phone, "pass123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertEquals(Arrays.asList("周输精发情数据", "怀孕比", "牛群分类数量"), homeCharts(main));
        ChartSelectActivity picker = open(main);
        TextView manage = picker.findViewById(R.id.chart_setting_tv);
        manage.performClick();
        assertEquals("完成", manage.getText().toString());
        tap(picker, 1); // 周输精发情数据 leaves the chosen charts ...
        // After the removal two charts remain chosen, so the headers sit at 0 and 3, and position
        // 4 is the first chart not chosen.
        tap(picker, 4); // ... and comes back as the last one
        manage.performClick();
        // Leaving edit mode saves the choice and shows this toast.
        assertEquals("已完成常用报表设定", ShadowToast.getTextOfLatestToast());
        List<String> order = Arrays.asList("怀孕比", "牛群分类数量", "周输精发情数据");
        List<String> stored = new ArrayList<>();
        for (ReportSonGridViewItem item : AmncDataBase.getDb(picker, phone).getAllFavoriteChart()) stored.add(item.getName());
        assertEquals(order, stored);
        // A chart tapped outside edit mode opens its report.
        tap(picker, 1);
        assertEquals(PregnancyThanActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        picker.findViewById(R.id.chart_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Passes the picker's result back into MainActivity, which is what refreshes the home
        // grid.
        TestUtil.result(main, picker);
        assertEquals(order, homeCharts(main));

        // The main screen opened again (the next start) keeps the chosen order.
        assertEquals(order, homeCharts(Robolectric.buildActivity(MainActivity.class, opened).setup().get()));
    }

    @Test
    public void atMostEightAndAtLeastOneChart() throws Exception {
        // Every report held: the home page starts with eight, and a ninth is refused.
        ChartSelectActivity picker = open(TestUtil.login(TestUtil.newUser(1, 1), "pass123"));
        TextView manage = picker.findViewById(R.id.chart_setting_tv);
        manage.performClick();
        // With eight chosen, the headers are at 0 and 9, so position 10 is the first chart not
        // chosen, and adding it is refused.
        tap(picker, 10);
        assertEquals("最多只能选择8个图表", ShadowToast.getTextOfLatestToast());
        // Each tap at position 1 removes whichever chart is currently first, so eight taps leave
        // none chosen.
        for (int i = 0; i < 8; i++) tap(picker, 1);
        manage.performClick();
        assertEquals("请最少选择一项报表", ShadowToast.getTextOfLatestToast());
        // The save is refused, so the screen stays in edit mode.
        assertEquals("完成", manage.getText().toString());
    }
}
