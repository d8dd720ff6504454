/*
 * Tests adding a person to a farm from the staff screen. newcomer takes a freshly registered
 * account and strips its roles, and waitForRoles blocks until the role grid has loaded, because
 * the grid fills asynchronously. The first test creates a role on farm 1 and adds the newcomer
 * with it. It checks the staff list and the store, then logs in as that person to see that only
 * the role's tabs appear. The second test walks the form's refusals in the order the screen checks
 * them: name, phone format, phone lookup, role. It asserts that a refused save leaves the account
 * without a farm.
 */
package com.velvanor.app.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AddStaffActivityTest {

    /** A registered user with no farm yet. */
    static Store.User newcomer() {
        // TestUtil.newUser returns the mobile number, and that number is looked up to get the
        // store's own record, so the test sees the server's later changes.
        Store.User u = ApiServer.start().store().userByMobile(TestUtil.newUser(null, 0));
        // With no roles left, the later check that roleIds holds exactly the new role's id proves
        // the add set it rather than appended to old ones.
        u.roleIds.clear();
        return u;
    }

    static void waitForRoles(AddStaffActivity add) throws Exception {
        GridView grid = add.findViewById(R.id.add_gridview);
        assertTrue(TestUtil.waitFor(() -> grid.getCount() > 0));
    }

    @Test
    public void personAddedWithARegisteredPhoneLogsInToTheFarm() throws Exception {
        Store s = ApiServer.start().store();
        Store.User u = newcomer();
        Store.Role role = new Store.Role();
        synchronized (s) {
            // The id comes from the shared store under its lock; suffixing it to the name makes
            // the role unique, so tapping by name picks only this one.
            role.id = s.nextId();
            role.farmId = 1;
            role.name = "挤奶员" + role.id;
            role.keys.addAll(Arrays.asList("app_home_page", "app_myself", "app_personal_information"));
            s.roles.add(role);
        }
        StaffActivity staff = StaffActivityTest.openStaff();
        staff.findViewById(R.id.staff_add).performClick();
        AddStaffActivity add = TestUtil.next(staff, AddStaffActivity.class);
        waitForRoles(add);
        ((EditText) add.findViewById(R.id.add_staff_name)).setText("赵六");
        ((EditText) add.findViewById(R.id.add_edit_phone)).setText(u.mobile);
        // The lookup shows the account's own name, also when it has no avatar.
        assertTrue(TestUtil.waitFor(() -> add.findViewById(R.id.add_linear).getVisibility() == View.VISIBLE));
        assertEquals(u.name, ((TextView) add.findViewById(R.id.add_text_nic)).getText().toString());
        ModifyRoleActivityTest.tap(add.findViewById(R.id.add_gridview), role.name);
        add.findViewById(R.id.add_save).performClick();
        assertTrue(TestUtil.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
        // Delivers the add screen's result to the staff screen, which makes the list reload and
        // show the new row.
        TestUtil.result(staff, add);
        assertEquals("赵六", StaffActivityTest.text(StaffActivityTest.row(staff, u.mobile), R.id.staff_text));
        assertEquals(Integer.valueOf(1), u.farmId);
        assertEquals(Collections.singletonList(role.id), u.roleIds);

        // Clears the stored login flag so the next login runs as a fresh sign-in instead of
        // reusing the previous session.
        PreferenceHelper.write(staff, "app_user", "user_login", false); // as logging out does
        MainActivity main = TestUtil.login(u.mobile, "pass123");
        // The static flag is set from the login reply, so true here means the server now reports
        // the person as on a farm.
        assertTrue(MainActivity.is_farm_exit);
        // The role's keys: the home and 我的 tabs, no work tab.
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertTrue(shadowOf(tabs).getSpecByTag("我的") != null && shadowOf(tabs).getSpecByTag("工作") == null);
    }

    @Test
    public void formChecksAndPhoneLookupRefusals() throws Exception {
        MainActivity main = TestUtil.login(TestUtil.newUser(1, 1), "pass123");
        AddStaffActivity add = Robolectric.buildActivity(AddStaffActivity.class, new Intent(main, AddStaffActivity.class)).setup().get();
        waitForRoles(add);
        EditText name = add.findViewById(R.id.add_staff_name), phone = add.findViewById(R.id.add_edit_phone);
        // Both fields are empty, and the name is checked first.
        add.findViewById(R.id.add_save).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("钱七");
        // Seven digits fail the format check at save time, so the toast is read at once without
        // waiting for a lookup.
        phone.setText("1380000");
        add.findViewById(R.id.add_save).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Lookups refuse an unregistered phone and one already on a farm, and clear it.
        phone.setText("13912345678");
        assertTrue(TestUtil.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", phone.getText().toString());
        // A user already placed on farm 1 makes the lookup refuse with the joined-farm message and
        // clear the field.
        phone.setText(TestUtil.newUser(1, 2));
        assertTrue(TestUtil.waitFor(() -> "该用户已加入牧场".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", phone.getText().toString());
        Store.User u = newcomer();
        phone.setText(u.mobile);
        assertTrue(TestUtil.waitFor(() -> add.findViewById(R.id.add_linear).getVisibility() == View.VISIBLE));
        add.findViewById(R.id.add_save).performClick();
        assertEquals("角色不能为空！", ShadowToast.getTextOfLatestToast());
        // The refused save sent nothing, so the account still has no farm.
        assertEquals(null, u.farmId);
    }
}
