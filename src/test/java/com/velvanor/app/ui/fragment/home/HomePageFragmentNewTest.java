/*
 * Robolectric tests of the home tab of the main screen, run against the test ApiServer and its
 * Store. The reminder grid must show one cell for each reminder kind the server counts above zero,
 * with the heat count first, and its cells must open the reminder screen. Each chart tile must
 * open its report screen with the matching report URL. An enforced newer version must be offered
 * without a later option and installed. The first two banners must open the web page screen for
 * their partner site, while the third has no click listener. home and tap are public or package
 * helpers used by these tests.
 */
package com.velvanor.app.ui.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.RemindActivity;
import com.velvanor.app.ui.activity.home.AmuFinanceActivity;
import com.velvanor.app.ui.activity.statistics.ExpertReportActivity;
import com.velvanor.app.ui.activity.statistics.RemindStatisticsActivity;
import com.velvanor.app.ui.activity.statistics.SpermHeatStatisticalChartActivity;
import com.velvanor.app.ui.activity.statistics.WorkPlanActivity;
import com.velvanor.app.ui.activity.statistics.WorkStatisticsActivity;
import com.velvanor.app.ui.fragment.mine.SetMainFragmentTest;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Reminders;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentNewTest {

    /**
     * Finds the home fragment by its tag 首页 in the support fragment manager; the call fails with
     * NullPointerException if that fragment is not there.
     */
    public static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("首页").getView();
    }

    /** Taps a grid cell as the user does and returns the intent the tap started (null if none). */
    static Intent tap(MainActivity main, GridView grid, int position) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The loop above empties the queue of started intents, so the intent returned next is the
        // one this tap started and not one left over from login or an earlier tap. The position is
        // also passed as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void reminderCountsComeFromTheServerAndOpenTheReminderScreen() throws Exception {
        // The Store is kept so the expected reminder counts come from the same data the app
        // fetches.
        Store s = ApiServer.start().store();
        TestUtil.newCow(11); // an open cow long past her first heat date
        MainActivity main = TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        GridView grid = home(main).findViewById(R.id.home_remind_gv);
        // The grid is filled after login has fetched the data, so the test polls until the adapter
        // has items.
        assertTrue(TestUtil.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        int kinds = 0, heat;
        // The counts are read while holding the Store's monitor, the same lock the other tests
        // take before changing it.
        synchronized (s) {
            // kinds counts how many of these sixteen reminder keys have a count above zero, and
            // the grid must show exactly that many real cells.
            for (String k : Arrays.asList("heat", "pregnancyInspection", "dryMilk", "calving", "weaning", "abortion", "changegrp",
                    "hdlyichang", "amountMilk", "pg", "dssj", "jytq", "gnrh", "chhl", "tkpf", "xt"))
                if (Reminders.count(s, s.farm(1), k) > 0) kinds++;
            heat = Reminders.count(s, s.farm(1), "heat");
        }
        int cells = 0; // the cells that hold a reminder (the rest pad the last row)
        // An item of -1 marks a padding cell, and any other item counts as one reminder cell.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) cells += (int) grid.getAdapter().getItem(i) == -1 ? 0 : 1;
        assertEquals(kinds, cells);
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("发情提醒", ((TextView) first.findViewById(R.id.home_remind_name_tv)).getText().toString());
        assertEquals(String.valueOf(heat), ((TextView) first.findViewById(R.id.home_remind_num_tv)).getText().toString());
        // Both the first and the last reminder cell are tapped; with only one kind, cells - 1 is 0
        // and the first cell is tapped twice.
        for (int cell : new int[]{0, cells - 1}) {
            String name = ((TextView) grid.getAdapter().getView(cell, null, grid).findViewById(R.id.home_remind_name_tv)).getText().toString();
            Intent open = tap(main, grid, cell);
            assertEquals(RemindActivity.class.getName(), open.getComponent().getClassName());
            // The extra holds the label without its trailing 提醒; for the first cell, the label
            // 发情提醒 carries the extra 发情.
            assertEquals(name, open.getStringExtra(HomePageFragmentNew.REMIND_NAME) + "提醒");
        }
        // Padding cells after the last reminder open nothing.
        if (kinds % 4 != 0) {
            // Padding only exists when kinds is not a multiple of four. For example, 6 kinds leave
            // the last row of four partly padded, and tapping its last cell starts no activity.
            assertEquals(null, tap(main, grid, grid.getAdapter().getCount() - 1));
        }
    }

    @Test
    public void chartTilesOpenTheirReports() throws Exception {
        // The new role holds the home page and all five report permissions, so five tiles are
        // expected in the order of the screens list.
        int role = TestUtil.newRole("app_home_page", "app_report_spermHeatStatistical", "app_report_remindwcl",
                "app_report_workevent", "app_report_workplan", "app_report_zhuanjiabg");
        MainActivity main = TestUtil.login(TestUtil.newUser(1, role), "pass123");
        GridView grid = home(main).findViewById(R.id.home_chart_gv);
        List<Class<?>> screens = Arrays.asList(SpermHeatStatisticalChartActivity.class, RemindStatisticsActivity.class,
                WorkStatisticsActivity.class, WorkPlanActivity.class, ExpertReportActivity.class);
        List<String> urls = Arrays.asList(HttpUrl.get_app_report_spermHeatStatistical, HttpUrl.queryRemindStatistics,
                HttpUrl.getCattleEventTongJi, HttpUrl.workPlanDataOfDay, HttpUrl.getBaoGao);
        // The tile count must equal the number of screens, so a tile missing for a permission, or
        // an extra tile, fails here.
        assertEquals(screens.size(), grid.getAdapter().getCount());
        for (int i = 0; i < screens.size(); i++) {
            Intent open = tap(main, grid, i);
            assertEquals(screens.get(i).getName(), open.getComponent().getClassName());
            // Each tile passes its report endpoint as the url extra, paired by position with the
            // screens list.
            assertEquals(urls.get(i), open.getStringExtra("url"));
        }
    }

    @Test
    public void enforcedUpdateIsOfferedOnTheHomePageAndInstalled() throws Exception {
        Store s = ApiServer.start().store();
        // The published version and flag are saved so that the finally block can restore them and
        // later tests see the server as it was.
        int published = s.version.dev_version;
        boolean enforced = s.version.is_enforced;
        // External storage is pointed at the shared folder before login, because the download that
        // assertInstalled reads lands under it.
        SetMainFragmentTest.sharedStorage();
        try {
            synchronized (s) {
                // Version 3 is above the installed version code 1, so the update check after login
                // finds an update, and is_enforced makes it mandatory.
                s.version.dev_version = 3;
                s.version.is_enforced = true;
            }
            MainActivity main = TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
            assertTrue(TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_now_tv) != null));
            // An enforced update hides the option to update later.
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_next_time_tv).getVisibility());
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_now_tv).performClick();
            // The cancel control is hidden during the enforced download, whereas it is visible for
            // the optional update in SetMainFragmentTest.
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.udapter_cancel).getVisibility());
            // The expected file name ends in 3, the version published above.
            SetMainFragmentTest.assertInstalled(main, "amnc_app3");
        } finally {
            // The store is restored even when an assertion above has failed.
            synchronized (s) {
                s.version.dev_version = published;
                s.version.is_enforced = enforced;
            }
        }
    }

    @Test
    public void bannersOpenThePartnerPages() throws Exception {
        MainActivity main = TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        ViewPager banner = home(main).findViewById(R.id.home_banner_viewpager);
        PagerAdapter pages = banner.getAdapter();
        // There are three banner pages; only the first two are expected to open a page.
        assertEquals(3, pages.getCount());
        String[] types = {"amu_finance", "amn_lianniu"};
        String[] addresses = {"http://web.finance-portal.example/financeUserInfo/public/index",
                "http://niu.trade-portal.example/LianniuWeb/buyer/product/index.do"};
        for (int i = 0; i < 2; i++) {
            ((View) pages.instantiateItem(banner, i)).performClick();
            // instantiateItem builds the page view for position i, and the click on it must start
            // an activity carrying web_type.
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(types[i], open.getStringExtra("web_type"));
            // The started intent is replayed into a new AmuFinanceActivity, which must load that
            // partner's address and show its title.
            AmuFinanceActivity page = Robolectric.buildActivity(AmuFinanceActivity.class, open).setup().get();
            assertEquals(addresses[i], shadowOf((WebView) page.findViewById(R.id.report_web_view)).getLastLoadedUrl());
            assertEquals(i == 0 ? "金融服务" : "链牛网", ((TextView) page.findViewById(R.id.work_plan_day_title)).getText().toString());
        }
        // The third banner has no listener, so tapping it does nothing.
        assertFalse(((View) pages.instantiateItem(banner, 2)).hasOnClickListeners());
    }
}
