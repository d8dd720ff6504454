/*
 * Changes a staff member's roles through the UI and checks every place the change lands. The test
 * adds an extra role to farm 1 in the store, then reaches the role editor from the person's detail
 * screen. It toggles two rows in the grid and saves, then checks three things: the toast, the
 * detail screen's role text once the editor's result is handed back, and the role ids stored for
 * the user.
 */
package com.velvanor.app.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.Role;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ModifyRoleActivityTest {

    /** Taps the grid row of the role with this name. */
    static void tap(GridView grid, String name) {
        // Every position is scanned without stopping, so each row with a matching name is clicked;
        // the click goes to a row view freshly built by the adapter, not to one on screen.
        for (int i = 0; i < grid.getCount(); i++)
            if (((Role) grid.getItemAtPosition(i)).getName().equals(name)) grid.getAdapter().getView(i, null, grid).performClick();
    }

    @Test
    public void rolesChangedFromThePersonPageAreStored() throws Exception {
        Store s = ApiServer.start().store();
        Store.User u = s.userByMobile(TestUtil.newUser(1, 2));
        // The role is added under the store's lock, the same lock the other test helpers take when
        // they change the store.
        synchronized (s) {
            // A role of the farm listed after the ones picked, left unselected.
            Store.Role last = new Store.Role();
            // The name carries the id from nextId, so repeated runs against one store never add
            // two roles with the same name.
            last.id = s.nextId();
            last.farmId = 1;
            last.name = "兽医" + last.id;
            s.roles.add(last);
        }
        StaffDetailActivity detail = StaffActivityTest.openPerson(StaffActivityTest.openStaff(), u.mobile);
        detail.findViewById(R.id.role_edit).performClick();
        ModifyRoleActivity modify = TestUtil.next(detail, ModifyRoleActivity.class);
        GridView grid = modify.findViewById(R.id.add_gridview);
        // Taps start only once the grid lists more than two roles, so the rows looked up by name
        // are there.
        assertTrue(TestUtil.waitFor(() -> grid.getCount() > 2));
        // The outcome asserted below is 牧场主 alone, so the second tap takes off 配种员, which this
        // user showed before opening the editor.
        tap(grid, "牧场主");
        tap(grid, "配种员");
        modify.findViewById(R.id.save_modify).performClick();
        assertTrue(TestUtil.waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast())));
        // Hands the editor's result back to the detail screen, which then refreshes its role text.
        TestUtil.result(detail, modify);
        assertEquals("牧场主", ((TextView) detail.findViewById(R.id.role_text)).getText().toString());
        // Only role id 1 is stored; the extra role added above stays unselected.
        assertEquals(Collections.singletonList(1), u.roleIds);
    }
}
