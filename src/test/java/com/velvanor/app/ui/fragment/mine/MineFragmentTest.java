/*
 * Tests the header of the 我的 tab. A user is created with newUser(1, 2) and logged in, and the tab
 * must show the stored name, the 配种员 role title and the phone number, while hiding the staff
 * management and farm entries. mineTab is public so SetMainFragmentTest can open the settings from
 * this tab.
 */
package com.velvanor.app.ui.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** Opens the 我的 tab of the main screen and returns its view. */
    public static View mineTab(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我的");
        // Idling the main looper lets the tab switch attach the fragment before it is looked up by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("我的").getView();
    }

    @Test
    public void headerShowsTheStoredProfile() throws Exception {
        String phone = TestUtil.newUser(1, 2);
        // The server's record for the new phone supplies the name the header must show.
        Store.User u = ApiServer.start().store().userByMobile(phone);
        View mine = mineTab(TestUtil.login(phone, "pass123"));
        TextView name = mine.findViewById(R.id.user_name);
        // The name may not be set right after login, so the test polls for it.
        assertTrue(TestUtil.waitFor(() -> u.name.equals(name.getText().toString())));
        assertEquals("配种员", ((TextView) mine.findViewById(R.id.user_type)).getText().toString());
        assertEquals(phone, ((TextView) mine.findViewById(R.id.user_phone_num)).getText().toString());
        // The 配种员 role holds no staff management and no farm page.
        assertEquals(View.GONE, mine.findViewById(R.id.to_staff_management).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.to_mine_cattle).getVisibility());
    }
}
