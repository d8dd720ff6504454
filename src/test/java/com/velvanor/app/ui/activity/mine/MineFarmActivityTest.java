/*
 * Logs in a user made by TestUtil.newUser(1, 1) against the in-process ApiServer, opens the farm
 * screen from the 我的 tab and checks that its fields match the farm record held in the server's
 * store.
 */
package com.velvanor.app.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.fragment.mine.MineFragmentTest;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFarmActivityTest {
    @Test
    public void myFarmShowsTheFarmRecord() throws Exception {
        Store s = ApiServer.start().store();
        MainActivity main = TestUtil.login(TestUtil.newUser(1, 1), "pass123");
        MineFragmentTest.mineTab(main).findViewById(R.id.to_mine_cattle).performClick();
        MineFarmActivity farm = TestUtil.next(main, MineFarmActivity.class);
        Store.Farm f = s.farm(1);
        // waitFor polls until the name appears, so the remaining fields are read only after the
        // screen has been filled; the later assertions rely on them being filled by the same time.
        assertTrue(TestUtil.waitFor(() -> f.farmName.equals(text(farm, R.id.pasture_name))));
        assertEquals(f.bossName, text(farm, R.id.pasture_user));
        // Province and region are not compared raw: each passes through s.regionName to get the
        // text the screen should show.
        assertEquals(s.regionName(f.province), text(farm, R.id.province));
        assertEquals(s.regionName(f.region), text(farm, R.id.region));
        assertEquals(f.address, text(farm, R.id.address));
    }

    /**
     * Casts to TextView, so an id for another kind of view throws ClassCastException, and an id
     * not in the layout gives a NullPointerException.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
