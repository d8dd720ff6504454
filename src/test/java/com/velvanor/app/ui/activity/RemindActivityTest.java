/*
 * Checks which tabs RemindActivity shows and which one is selected when it opens. The Reminds
 * helper opens the activity for a farm, a role id and the reminder name tapped on the home page.
 * The first test builds a narrow role and checks the tabs and write rights it gives. The second
 * uses role 1, which holds every reminder.
 */
package com.velvanor.app.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velvanor.app.R;
import com.velvanor.app.ui.fragment.remind.Reminds;
import com.velvanor.app.ui.fragment.remind.SuggestPeriodFragment;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindActivityTest {

    /** The tabs are the reminders the user may see, opened on the one tapped on the home page; writing needs its own right. */
    @Test
    public void tabsFollowThePermissionsAndTheTappedReminder() throws Exception {
        // Reminds.S is the Store the server reads, so the new role is added under its lock.
        Store s = Reminds.S;
        Store.Role r = new Store.Role();
        synchronized (s) {
            r.id = s.nextId();
            r.farmId = 1;
            // Two reminder keys give three tabs: "app_remind_jytq" brings both "建议同期" and "同期".
            // "remind_heat_write" gives write rights to the heat tab only.
            r.keys.addAll(Arrays.asList("app_home_page", "app_remind_heat", "app_remind_jytq", "remind_heat_write"));
            s.roles.add(r);
        }
        RemindActivity a = Reminds.open(s.farm(1), r.id, "建议同期").get();
        assertEquals(Arrays.asList("发情", "建议同期", "同期"), titles(a));
        // Index 1 is "建议同期", the reminder passed to open.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.remind_view_pager)).getCurrentItem());
        SuggestPeriodFragment suggest = Reminds.tab(a);
        // The role has no write key for this tab, so its bottom view is hidden.
        assertEquals(View.GONE, suggest.getView().findViewById(R.id.bottom_view).getVisibility());
    }

    /** The owner has every reminder tab, the same-period one after the suggested synchronisation. */
    @Test
    public void theOwnerHasEveryReminderTab() throws Exception {
        RemindActivity a = Reminds.open(Reminds.S.farm(1), 1, "流产").get();
        assertEquals(Arrays.asList("妊检", "发情", "流产", "干奶", "产犊", "断奶", "调群", "活动量异常", "产奶量异常", "PG", "GnRH", "定时输精",
                "建议同期", "同期", "产后护理", "体况评分", "修蹄检查"), titles(a));
        // "流产" is third in the full list, so the pager opens at index 2.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.remind_view_pager)).getCurrentItem());
    }

    /**
     * Reads the page titles from the pager's adapter in page order.
     */
    static List<String> titles(RemindActivity a) {
        PagerAdapter pages = ((ViewPager) a.findViewById(R.id.remind_view_pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) titles.add(pages.getPageTitle(i).toString());
        return titles;
    }
}
