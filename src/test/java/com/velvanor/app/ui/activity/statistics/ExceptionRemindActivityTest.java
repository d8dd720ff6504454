/*
 * Builds four cows whose steps jump today, gives them different outcomes, and opens the
 * activity-anomaly reminder screen for the current month. It checks the title and default tab,
 * switches the outcome filter through the popup menu and checks the rows, then ends the session so
 * the next request fails and checks the empty list and toast. Shared store access goes through
 * Reports.S under its lock.
 */
package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExceptionRemindActivityTest {

    @Test
    public void activityAnomaliesOfTheMonthByOutcome() throws Exception {
        // Four cows walk twice their usual steps today: cow 0 is open, cow 1 was found without a problem, cow 2 handled,
        // and cow 3 has a sickness recorded today.
        Store.Farm f = Reports.farm(4);
        String[] cows = new String[4];
        // Records are added straight to the shared store, so the lock keeps them consistent with
        // requests served meanwhile.
        synchronized (Reports.S) {
            for (int i = 0; i < 4; i++) {
                Store.Cattle c = Reports.cow(f, i);
                cows[i] = c.cowId;
                // Four days per cow, oldest first: 300 steps on each earlier day and 700 today,
                // which makes today's count over twice the usual.
                for (int d = 3; d >= 0; d--) {
                    Store.ShiftRecord r = new Store.ShiftRecord();
                    r.cattleId = c.id;
                    r.date = Reports.day(d);
                    r.banci = 1;
                    r.steps = d == 0 ? 700 : 300;
                    r.milk = 30;
                    Reports.S.shiftRecords.add(r);
                }
                // Cows 1 and 2 get a record for today by user 2; their different status values put
                // them under different outcomes below.
                if (i == 1 || i == 2) {
                    Store.Handled h = new Store.Handled();
                    h.cattleId = c.id;
                    h.kind = "hdlyichang";
                    h.due = Reports.day(0);
                    h.status = i == 1 ? "31" : "32";
                    h.userId = 2;
                    h.time = Reports.day(0) + " 09:00:00";
                    Reports.S.handled.add(h);
                }
            }
        }
        // Cow 3 has no handled record, only the sickness event today.
        Reports.event(Reports.cow(f, 3), "047015", 0);
        // The role grants the home page and the reminder report, which this screen needs.
        TestUtil.login(TestUtil.newUser(f.id, TestUtil.newRole("app_home_page", "app_report_remindwcl")), "pass123");
        // The intent carries the reminder type, month and count; the count 4 is shown in the
        // title.
        Intent intent = new Intent().putExtra(RemindStatisticsActivity.REMINDTYPE, RemindStatisticsActivity.HDLYC)
                .putExtra(RemindStatisticsActivity.REMINDMONTH, YearMonth.now().toString()).putExtra(RemindStatisticsActivity.REMINDCOUNT, "4");
        ExceptionRemindActivity a = Robolectric.buildActivity(ExceptionRemindActivity.class, intent).setup().get();
        ExpandableListView list = a.findViewById(R.id.main_list_view);
        assertTrue(TestUtil.waitFor(() -> list.getExpandableListAdapter() != null));
        View screen = a.getWindow().getDecorView();
        assertEquals("活动量异常提醒(4)", OestrusRemindActivityTest.text(screen, R.id.exception_remind_title_tv));
        // By default only the untreated outcome is selected, and it holds cow 0 alone.
        assertEquals("未处理(1)", OestrusRemindActivityTest.text(screen, R.id.exception_remind_tab_cb));
        assertEquals(List.of(cows[0] + " 未处理 "), OestrusRemindActivityTest.rows(list));

        // The tab opens a popup; tapping untreated turns it off, the other two turn their outcomes
        // on and the button confirms.
        a.findViewById(R.id.exception_remind_tab_cb).performClick();
        View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.remind_menu_untreated_cl).performClick();
        menu.findViewById(R.id.remind_menu_no_abnormal_cl).performClick();
        menu.findViewById(R.id.remind_menu_morbidity_cl).performClick();
        menu.findViewById(R.id.oestrus_remind_menu_bt).performClick();
        assertTrue(TestUtil.waitFor(() -> OestrusRemindActivityTest.rows(list).size() == 2));
        // Cow 2's outcome is not selected, so only cows 1 and 3 remain.
        assertEquals(List.of(cows[1] + " 无异常 李配种", cows[3] + " 发病 张建国"), OestrusRemindActivityTest.rows(list));
        // The tab label joins the selected outcome names and appends the row count.
        assertEquals("无异常、发病(2)", OestrusRemindActivityTest.text(screen, R.id.exception_remind_tab_cb));

        // A confirm whose reply is refused (the session ended) leaves the list empty, as the list view shows it.
        synchronized (Reports.S) {
            // Removing the stored token from the sessions makes the server refuse the next
            // request.
            Reports.S.sessions.remove(PreferenceHelper.readString(a, "app_current_user_info", "user_token"));
        }
        a.findViewById(R.id.exception_remind_tab_cb).performClick();
        menu.findViewById(R.id.oestrus_remind_menu_bt).performClick();
        // The refused reply shows the network failure toast and the list is cleared rather than
        // keeping the earlier rows.
        assertTrue(TestUtil.waitFor(() -> "网络请求失败！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, list.getCount());
    }
}
