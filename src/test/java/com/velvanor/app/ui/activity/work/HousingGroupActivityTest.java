/*
 * Tests the group picker screen against the in-process server in three situations: an empty farm,
 * a farm with one group, and a failed first load recovered through the reload button. open builds
 * the screen and returns only once its list has an adapter, which means the load has finished.
 * Each result is read from the activity's shadow result code and from the group_name and group_id
 * extras.
 */
package com.velvanor.app.ui.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HousingGroupActivityTest {

    /**
     * Waiting for the adapter lets callers click save or count rows without racing the load.
     */
    private static HousingGroupActivity open() throws Exception {
        HousingGroupActivity a = Robolectric.buildActivity(HousingGroupActivity.class).setup().get();
        assertTrue(TestUtil.waitFor(() -> a.<ListView>findViewById(R.id.group_list_view).getAdapter() != null));
        return a;
    }

    /** The picker lists only the user's farm's groups: none yet, then the one created. */
    @Test
    public void picksAGroupOfTheUsersFarm() throws Exception {
        Store s = ApiServer.start().store();
        Store.Group g = new Store.Group();
        String phone;
        // The farm gets its own role whose keys hold "*", and a user with that role. The group is
        // prepared here but added to the store only after the first open, so that open lists
        // nothing.
        synchronized (s) {
            Store.Farm f = new Store.Farm();
            f.id = s.nextId();
            f.farmName = "新牧场" + f.id;
            s.farms.add(f);
            Store.Role r = new Store.Role();
            r.id = s.nextId();
            r.farmId = f.id;
            r.keys.add("*");
            s.roles.add(r);
            phone = TestUtil.newUser(f.id, r.id);
            g.id = s.nextId();
            g.farmId = f.id;
            g.groupName = "新建牛群";
        }
        TestUtil.login(phone, "pass123");
        HousingGroupActivity empty = open();
        // With no groups, save only shows a toast and the screen stays open.
        empty.findViewById(R.id.save_group).performClick();
        assertEquals("还没有创建牛组", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        // The group is added between opens, so the second open must reread the store to list it.
        synchronized (s) {
            s.groups.add(g);
        }
        HousingGroupActivity a = open();
        assertEquals(1, a.<ListView>findViewById(R.id.group_list_view).getAdapter().getCount());
        // The reload button stays hidden when the load succeeds.
        assertFalse(a.findViewById(R.id.no_connect_btn).isShown());
        a.findViewById(R.id.save_group).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // No row is tapped, yet save returns the only group, with its name and id as strings.
        assertEquals("新建牛群 " + g.id, shadowOf(a).getResultIntent().getStringExtra("group_name") + " " + shadowOf(a).getResultIntent().getStringExtra("group_id"));
    }

    /** When the groups can't be loaded, 重新加载 shows; it lists the farm, then the farm's groups, and saves one. */
    @Test
    public void reloadAfterAFailedLoadListsTheFarmsGroups() throws Exception {
        TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        Context app = RuntimeEnvironment.getApplication();
        // The real token is kept so it can be put back. Writing "expired" in its place makes the
        // group load fail, which is what shows no_connect_btn.
        String token = PreferenceHelper.readString(app, "app_current_user_info", "user_token");
        PreferenceHelper.write(app, "app_current_user_info", "user_token", "expired");
        HousingGroupActivity a = Robolectric.buildActivity(HousingGroupActivity.class).setup().get();
        View reload = a.findViewById(R.id.no_connect_btn);
        assertTrue(TestUtil.waitFor(reload::isShown));

        // The token is restored before the click, so the reload request succeeds.
        PreferenceHelper.write(app, "app_current_user_info", "user_token", token);
        reload.performClick();
        // Success is the button hiding and son_contanier being inflated; the group list sits
        // inside it.
        assertTrue(TestUtil.waitFor(() -> !reload.isShown() && a.findViewById(R.id.son_contanier) != null));
        ListView groups = a.findViewById(R.id.son_contanier).findViewById(R.id.group_list);
        assertTrue(TestUtil.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0));
        a.findViewById(R.id.save_group).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // "泌乳一群" is the group the owner's farm is expected to return first.
        assertEquals("泌乳一群", shadowOf(a).getResultIntent().getStringExtra("group_name"));
    }
}
