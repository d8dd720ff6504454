package com.velvanor.app.ui.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HousingGroupActivityTest {

    private static HousingGroupActivity open() throws Exception {
        HousingGroupActivity a = Robolectric.buildActivity(HousingGroupActivity.class).setup().get();
        assertTrue(TestUtil.waitFor(() -> a.findViewById(R.id.no_connect).getVisibility() == View.GONE));
        return a;
    }

    /** The picker lists only the user's farm's groups: none yet, then the one created. */
    @Test
    public void picksAGroupOfTheUsersFarm() throws Exception {
        Store s = ApiServer.start().store();
        Store.Group g = new Store.Group();
        String phone;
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
        empty.findViewById(R.id.save_group).performClick();
        assertEquals("还没有创建牛组", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        synchronized (s) {
            s.groups.add(g);
        }
        HousingGroupActivity a = open();
        assertEquals(1, a.<ListView>findViewById(R.id.group_list_view).getAdapter().getCount());
        a.findViewById(R.id.save_group).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("新建牛群 " + g.id, shadowOf(a).getResultIntent().getStringExtra("group_name") + " " + shadowOf(a).getResultIntent().getStringExtra("group_id"));
    }
}
