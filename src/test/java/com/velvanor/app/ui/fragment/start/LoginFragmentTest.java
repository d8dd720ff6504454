/*
 * Tests logging in from the start screen. An owner's login must leave a token that maps to the
 * owner's server session, the phone and farm in preferences, work rights in the stored limits, and
 * the tabs the owner may see. Bad input must stop with the right toast and start no screen. A role
 * with only the home page and work must show just those two tabs.
 */
package com.velvanor.app.ui.fragment.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TabHost;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.StartActivity;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /** The titles of the main screen's tabs, in order (the titles are the tabs' tags). */
    static List<String> tabs(MainActivity main) {
        List<String> titles = new ArrayList<>();
        // Each of the six known tags is looked up through the shadow TabHost. The result keeps
        // this fixed order, whatever order the tabs were added in, so it can be compared with a
        // list.
        for (String t : Arrays.asList("首页", "提醒", "牛群", "工作", "统计", "我的"))
            if (shadowOf((TabHost) main.findViewById(android.R.id.tabhost)).getSpecByTag(t) != null) titles.add(t);
        return titles;
    }

    @Test
    public void ownerLogsInAndReachesMainActivity() throws Exception {
        MainActivity main = TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        String token = PreferenceHelper.readString(main, "app_current_user_info", "user_token");
        Store s = ApiServer.start().store();
        // The saved token must name a live session on the server that belongs to the owner, not
        // merely be present.
        assertEquals(s.userByMobile(TestUtil.OWNER).id, s.sessions.get(token).userId);
        assertEquals(TestUtil.OWNER, PreferenceHelper.readString(main, "app_user", "user_phone_num"));
        assertEquals("1", PreferenceHelper.readString(main, "app_user", "farmId"));
        assertTrue(new JSONObject(PreferenceHelper.readString(main, "app_current_user_info", "user_limits")).getBoolean("app_work"));
        assertTrue(MainActivity.is_farm_exit);
        // The owner lacks 提醒 and 统计, so four of the six tabs show.
        assertEquals(Arrays.asList("首页", "牛群", "工作", "我的"), tabs(main));
    }

    @Test
    public void badInputGetsTheCodesMessagesAndTabsFollowPermissions() throws Exception {
        StartActivity start = TestUtil.launch();
        EditText phone = start.findViewById(R.id.phone_number), pwd = start.findViewById(R.id.check_number);
        // Seven digits fail the phone check before any request is made, so this toast and the
        // missing-password toast are read at once. The wrong password needs a server reply, which
        // is why that check uses waitFor.
        phone.setText("1380000");
        start.findViewById(R.id.ok_login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(TestUtil.OWNER);
        start.findViewById(R.id.ok_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        pwd.setText("wrong-pass");
        start.findViewById(R.id.ok_login).performClick();
        assertTrue(TestUtil.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // After the failed reply the login button must be usable again, and no other screen may
        // have been started.
        assertTrue(start.findViewById(R.id.ok_login).isEnabled());
        assertNull(shadowOf(start).getNextStartedActivity());

        // A role that grants the work tab only: the main screen shows 首页 and 工作.
        MainActivity main = TestUtil.login(TestUtil.newUser(1, TestUtil.newRole("app_home_page", "app_work")), "pass123");
        assertEquals(Arrays.asList("首页", "工作"), tabs(main));
    }
}
