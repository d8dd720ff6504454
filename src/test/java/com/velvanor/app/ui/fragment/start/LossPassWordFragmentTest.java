/*
 * Tests password recovery. openReset() opens the start screen, switches to the reset form and
 * fills in the phone. A real reset requests a code, reads it from the store, sets a new password
 * and must open MainActivity, with the new password saved in both preferences and the store. A bad
 * reset hits the code check, the password rule and the code match in turn, and leaves the store's
 * password as it was.
 */
package com.velvanor.app.ui.fragment.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.StartActivity;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LossPassWordFragmentTest {

    private static StartActivity openReset(String phone) {
        StartActivity start = TestUtil.launch();
        // The link swaps in the reset form. Idling the main looper runs that change so the form's
        // fields can be found.
        start.findViewById(R.id.login_pw_back).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) start.findViewById(R.id.back_phone_num)).setText(phone);
        return start;
    }

    @Test
    public void lostPasswordIsResetAndTheUserLogsInWithTheNewOne() throws Exception {
        Store s = ApiServer.start().store();
        String phone = TestUtil.newUser(1, 1);
        StartActivity start = openReset(phone);
        TextView getCode = start.findViewById(R.id.back_get_check_btn);
        getCode.performClick();
        // The countdown showing 60s marks the code request as answered, so the store is read only
        // after that.
        assertTrue(TestUtil.waitFor(() -> "60s".equals(getCode.getText().toString())));
        String code;
        synchronized (s) {
            code = s.smsCodes.get(phone);
        }
        ((EditText) start.findViewById(R.id.back_check_num)).setText(code);
        ((EditText) start.findViewById(R.id.back_new_password)).setText("new456");
        start.findViewById(R.id.back_new_sure_btn).performClick();

        // A one-slot array lets the lambda hand back the intent it saw, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(TestUtil.waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("密码找回成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("new456", PreferenceHelper.readString(start, "app_user", "user_pwd"));
        synchronized (s) {
            assertEquals("new456", s.userByMobile(phone).password);
        }
    }

    @Test
    public void theCodesChecksStopABadReset() throws Exception {
        Store s = ApiServer.start().store();
        String phone = TestUtil.newUser(1, 1);
        StartActivity start = openReset(phone);
        start.findViewById(R.id.back_new_sure_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) start.findViewById(R.id.back_check_num)).setText("123456");
        ((EditText) start.findViewById(R.id.back_new_password)).setText("new");
        start.findViewById(R.id.back_new_sure_btn).performClick();
        // "new" is 3 characters, short of the 6 the message asks for.
        assertEquals("密码为6-12位字母数字组合!", ShadowToast.getTextOfLatestToast());
        ((EditText) start.findViewById(R.id.back_new_password)).setText("new456");
        start.findViewById(R.id.back_new_sure_btn).performClick();
        // No code was ever requested for this phone, so 123456 cannot match.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        synchronized (s) {
            // The password is still pass123, the one newUser gives (the login calls in the other
            // tests use the same), so nothing changed.
            assertEquals("pass123", s.userByMobile(phone).password);
        }
    }
}
