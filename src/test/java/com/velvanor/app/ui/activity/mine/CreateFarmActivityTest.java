/*
 * Tests the path of a user without a farm: logging in, applying for a farm, then viewing the sent
 * application. dialogWith waits until the newest dialog is showing and holds the given view,
 * because dialogs here open after server replies. started drains the activities that a screen has
 * started until it finds the wanted type, then builds it, skipping any other starts queued before
 * it. The test fills the form, shows that the province and region pickers refuse or pick nothing
 * when used too early, submits, checks the stored application field by field, and reopens it from
 * the home screen.
 */
package com.velvanor.app.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.fragment.home.HomePageFragmentNewTest;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateFarmActivityTest {

    /** Waits for the dialog that holds this view and returns it. */
    private static Dialog dialogWith(int id) throws Exception {
        assertTrue(TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the reply that makes {@code from} start this screen (passing other starts) and opens it. */
    private static <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
        // A one-element array lets the lambda record the match, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        assertTrue(TestUtil.waitFor(() -> {
            // Each poll pulls every queued start; a start with another class is dropped, and the
            // loop stops as soon as one matches.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        }));
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aUserWithoutAFarmAppliesForOneAndSeesTheApplication() throws Exception {
        Store s = ApiServer.start().store();
        String phone = TestUtil.newUser(null, 2);
        Intent opened = TestUtil.loginIntent(phone, "pass123");
        // The default of true makes this assertion fail if the extra is absent rather than pass by
        // accident.
        assertFalse(opened.getBooleanExtra("is_farm_exit", true));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        View home = HomePageFragmentNewTest.home(main);
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_farmid_ll).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.farmid_show_ll).getVisibility());
        // For a user without a farm the home screen pops a dialog holding the create button.
        dialogWith(R.id.no_farmid_create_bt_dialog).findViewById(R.id.no_farmid_create_bt_dialog).performClick();

        CreateFarmActivity create = started(main, CreateFarmActivity.class);
        create.findViewById(R.id.region_rl).performClick();
        // Region needs a province, so it is refused before any picker opens.
        assertEquals("请先选择省份!", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.pasture_name)).setText("新苗牧场");
        ((EditText) create.findViewById(R.id.pasture_g)).setText("300");
        ((EditText) create.findViewById(R.id.pasture_user)).setText("王新苗");
        ((EditText) create.findViewById(R.id.address)).setText("昌平区北七家镇");
        create.findViewById(R.id.use_pedometer).performClick();
        create.findViewById(R.id.use_apply_for_loan_checked).performClick();
        // The pickers come last: province, then region. Tapped again before the provinces come, the
        // province picker opens empty, and 确定 there picks nothing.
        create.findViewById(R.id.province_rl).performClick();
        // The second tap comes before the province list has arrived, so its picker opens empty.
        create.findViewById(R.id.province_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("", text(create, R.id.province));
        dialogWith(R.id.btnSubmit).findViewById(R.id.btnSubmit).performClick();
        // Without a region nothing is sent, so the success toast awaited below can only come from
        // the later submit.
        create.findViewById(R.id.commint_farm_info).performClick(); // no region yet: nothing is sent
        create.findViewById(R.id.region_rl).performClick();
        // The region picker's default is the first county of the chosen province.
        dialogWith(R.id.btnSubmit).findViewById(R.id.btnSubmit).performClick();
        create.findViewById(R.id.commint_farm_info).performClick();
        assertTrue(TestUtil.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(create.isFinishing());
        Store.FarmApply applied = null;
        synchronized (s) {
            // Applications are matched by the user's store id under the store lock; if there were
            // several, the last one would win.
            for (Store.FarmApply a : s.farmApplies) if (a.userId == s.userByMobile(phone).id) applied = a;
        }
        assertEquals("新苗牧场", applied.farmName);
        assertEquals("129001,129003", applied.needType);
        assertEquals(s.provinces.get(0).code, applied.province);
        assertEquals(s.provinces.get(0).counties.get(0).code, applied.county);

        // Now that an application exists, the same home button opens its status page instead of
        // the form.
        home.findViewById(R.id.no_farmid_create_bt).performClick();
        LookCreateFarmStatusActivity look = started(main, LookCreateFarmStatusActivity.class);
        assertEquals("新苗牧场", text(look, R.id.pasture_name));
        assertEquals("300", text(look, R.id.pasture_g));
        assertEquals("王新苗", text(look, R.id.pasture_user));
        assertEquals(s.provinces.get(0).name, text(look, R.id.province));
        assertEquals(s.provinces.get(0).counties.get(0).name, text(look, R.id.region));
        assertEquals("昌平区北七家镇", text(look, R.id.address));
        // The stored codes are shown as their dictionary names joined with 、.
        assertEquals(s.dicName("129001") + "、" + s.dicName("129003"), text(look, R.id.pasture_need));
        assertEquals(View.VISIBLE, look.findViewById(R.id.commint_create).getVisibility());
        assertEquals(View.GONE, look.findViewById(R.id.success).getVisibility());
    }
}
