/*
 * Robolectric tests of staff management, driven through the UI against the in-process ApiServer.
 * openStaff logs in and opens the staff list. position polls that list until a given phone
 * appears, and row and openPerson build on it to render that row or click it and start the detail
 * screen. ModifyRoleActivityTest reuses openStaff and openPerson. The test disables a person from
 * the detail screen and checks the shown status, the stored status and a refused login, then
 * enables the person again on the same screen.
 */
package com.velvanor.app.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.Staff;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.StartActivity;
import com.velvanor.app.ui.fragment.mine.MineFragmentTest;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StaffActivityTest {

    /** A fresh manager of the seed farm opens 员工管理 from the 我的 tab. */
    static StaffActivity openStaff() throws Exception {
        MainActivity main = TestUtil.login(TestUtil.newUser(1, 1), "pass123");
        MineFragmentTest.mineTab(main).findViewById(R.id.to_staff_management).performClick();
        return TestUtil.next(main, StaffActivity.class);
    }

    /** The list position of the person with this phone, once the list shows it. */
    static int position(StaffActivity staff, String mobile) throws Exception {
        ListView list = staff.findViewById(R.id.staff_lv);
        // A one-element array lets the lambda write the found index, since a captured local must
        // be effectively final.
        int[] at = {-1};
        assertTrue(TestUtil.waitFor(() -> {
            // The loop does not break on a match, so if two rows share a phone the last one wins.
            for (int i = 0; i < list.getCount(); i++) if (((Staff) list.getItemAtPosition(i)).getMobilePhone().equals(mobile)) at[0] = i;
            return at[0] >= 0;
        }));
        return at[0];
    }

    static View row(StaffActivity staff, String mobile) throws Exception {
        ListView list = staff.findViewById(R.id.staff_lv);
        // The adapter builds a new row view rather than returning the one on screen, which is
        // enough for reading its texts.
        return list.getAdapter().getView(position(staff, mobile), null, list);
    }

    static StaffDetailActivity openPerson(StaffActivity staff, String mobile) throws Exception {
        ListView list = staff.findViewById(R.id.staff_lv);
        int at = position(staff, mobile);
        // The rendered row, its position and the position again as id go to performItemClick,
        // which calls the list's item click listener.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        return TestUtil.next(staff, StaffDetailActivity.class);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void personFromTheListIsDisabledThenEnabled() throws Exception {
        // The user is looked up by the mobile that newUser returns, and the list is later searched
        // by the same mobile.
        Store.User u = ApiServer.start().store().userByMobile(TestUtil.newUser(1, 2));
        StaffActivity staff = openStaff();
        View row = row(staff, u.mobile);
        assertEquals(u.name, text(row, R.id.staff_text));
        assertEquals("配种员", text(row, R.id.staff_text2));
        StaffDetailActivity detail = openPerson(staff, u.mobile);
        View screen = detail.getWindow().getDecorView();
        assertEquals("配种员", text(screen, R.id.role_text));
        assertEquals("已启用", text(screen, R.id.user_status_text));

        detail.findViewById(R.id.stop_use).performClick();
        // The latest dialog is the confirmation that tapping stop_use opened; its stop button
        // confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.stop).performClick();
        assertTrue(TestUtil.waitFor(() -> "已停用".equals(text(screen, R.id.user_status_text))));
        assertEquals("073002", u.status);
        // With the login flag cleared, the start screen launched next offers its login fields,
        // which are filled with the disabled person's phone and password.
        PreferenceHelper.write(detail, "app_user", "user_login", false); // as logging out does
        StartActivity start = TestUtil.launch();
        ((EditText) start.findViewById(R.id.phone_number)).setText(u.mobile);
        ((EditText) start.findViewById(R.id.check_number)).setText("pass123");
        start.findViewById(R.id.ok_login).performClick();
        // The disabled account is refused at login; the detail screen is still alive, so the same
        // screen is used to enable it again.
        assertTrue(TestUtil.waitFor(() -> "该账号已停用".equals(ShadowToast.getTextOfLatestToast())));

        // The same decor view captured earlier is polled, so the status text must change in place
        // without reopening the screen.
        detail.findViewById(R.id.start_use).performClick();
        assertTrue(TestUtil.waitFor(() -> "已启用".equals(text(screen, R.id.user_status_text))));
        assertEquals("073001", u.status);
    }
}
