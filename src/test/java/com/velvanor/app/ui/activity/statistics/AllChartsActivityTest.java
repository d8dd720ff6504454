/*
 * Seeds cattle events today and yesterday, opens the all-charts screen and checks the day
 * event-count bars, the yesterday switch, the refusal of a future date and that the chart survives
 * a stop and restart. The ActivityController is kept so the same activity can be driven through
 * its lifecycle at the end.
 */
package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.view.charts.DayEventCountChartsView;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllChartsActivityTest {

    @Test
    public void dayEventCountsOfTodayAndYesterday() throws Exception {
        Store.Farm f = Reports.farm(2);
        // Three events today, two of them sharing one code, and one yesterday; the last argument
        // is days ago.
        Reports.event(Reports.cow(f, 0), "047003", 0);
        Reports.event(Reports.cow(f, 1), "047003", 0);
        Reports.event(Reports.cow(f, 1), "047004", 0);
        Reports.event(Reports.cow(f, 0), "047007", 1);
        ActivityController<AllChartsActivity> screen = Robolectric.buildActivity(AllChartsActivity.class,
                Reports.intent(f, "app_report_cattleEventStatistics", AllChartsActivity.class)).setup();
        AllChartsActivity a = screen.get();
        DayEventCountChartsView chart = a.findViewById(R.id.day_event_count_view);
        // Loading is asynchronous, so the test waits for a nonzero bar before reading them all.
        assertTrue(TestUtil.waitFor(() -> Reports.bars(chart, "mChart").contains("发情=2")));
        // Every category gets a bar in this fixed order; only the two today codes are nonzero, the
        // shared one at 2.
        assertEquals(List.of("入群=0", "离群=0", "调群=0", "发情=2", "输精=1", "妊检=0", "流产=0", "干奶=0", "产犊=0", "断奶=0",
                "发病=0", "治疗=0", "治愈=0"), Reports.bars(chart, "mChart"));

        // Switching to yesterday reloads the chart with yesterday's single event and sets the date
        // label to that day.
        a.findViewById(R.id.yestoday).performClick();
        assertTrue(TestUtil.waitFor(() -> Reports.bars(chart, "mChart").contains("产犊=1")));
        assertEquals(Reports.day(1), ((android.widget.TextView) a.findViewById(R.id.date_setting)).getText().toString());

        // A day after today is refused.
        a.findViewById(R.id.date_setting).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View year = d.findViewById(R.id.year);
        // A down, move and up with a large upward offset drags the year wheel onto a year after
        // the current one.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            year.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : -100000, 0));
        d.findViewById(R.id.btnSubmit).performClick();
        assertEquals("选中日期不能大于当前日期！", ShadowToast.getTextOfLatestToast());
        // The refused date leaves the label on yesterday.
        assertEquals(Reports.day(1), ((android.widget.TextView) a.findViewById(R.id.date_setting)).getText().toString());

        // Back from another screen the chart is still there.
        screen.pause().stop().restart().start().resume();
        // Exactly one child: the restart neither adds a second chart to chart_linear nor drops the
        // first.
        assertEquals(1, ((android.widget.LinearLayout) a.findViewById(R.id.chart_linear)).getChildCount());
    }
}
