/*
 * Tests sign-up on the start screen. A new number requests a code, which the test reads from the
 * store, and a valid password is entered. Success must return to the login form with both fields
 * filled in and create a user with that password and no farm. Bad input is refused in turn: an
 * empty number, a malformed number, an already registered number, a missing code, a short password
 * and a wrong code. Afterwards no user may exist for the number.
 */
package com.velvanor.app.ui.fragment.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.StartActivity;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    @Test
    public void newUserRegistersWithTheSmsCode() throws Exception {
        Store s = ApiServer.start().store();
        // nextId makes the number new on each run. For an id of 42 it gives 15100000042, which is
        // eleven digits.
        String phone = String.format("151%08d", s.nextId());
        StartActivity start = TestUtil.launch();
        start.findViewById(R.id.ib_register).performClick();
        // Idling runs the switch to the register form so its views can be found.
        ShadowLooper.idleMainLooper();
        ((EditText) start.findViewById(R.id.register_phone_num)).setText(phone);
        TextView getCode = start.findViewById(R.id.get_check_num);
        getCode.performClick();
        assertTrue(TestUtil.waitFor(() -> "60s".equals(getCode.getText().toString())));
        String code;
        // The code is read under the store's lock, as in the other tests.
        synchronized (s) {
            code = s.smsCodes.get(phone);
        }
        ((EditText) start.findViewById(R.id.check_num)).setText(code);
        ((EditText) start.findViewById(R.id.set_secret_num)).setText("abc123");
        start.findViewById(R.id.ok_register).performClick();

        // After success the login form comes back. Until it does, ok_login may be missing, so it
        // is checked for null before it is asked whether it is shown.
        assertTrue(TestUtil.waitFor(() -> start.findViewById(R.id.ok_login) != null && start.findViewById(R.id.ok_login).isShown()));
        assertEquals(phone, ((EditText) start.findViewById(R.id.phone_number)).getText().toString());
        assertEquals("abc123", ((EditText) start.findViewById(R.id.check_number)).getText().toString());
        synchronized (s) {
            assertEquals("abc123", s.userByMobile(phone).password);
            // A newly registered user belongs to no farm yet.
            assertNull(s.userByMobile(phone).farmId);
        }
    }

    @Test
    public void theCodesChecksStopABadRegistration() throws Exception {
        Store s = ApiServer.start().store();
        String phone = String.format("151%08d", s.nextId());
        StartActivity start = TestUtil.launch();
        start.findViewById(R.id.ib_register).performClick();
        ShadowLooper.idleMainLooper();
        EditText phoneEdit = start.findViewById(R.id.register_phone_num);
        start.findViewById(R.id.get_check_num).performClick();
        // The empty-number and malformed-number toasts are read at once, since neither check waits
        // for anything.
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        phoneEdit.setText("1234567");
        start.findViewById(R.id.get_check_num).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phoneEdit.setText(TestUtil.OWNER);
        start.findViewById(R.id.get_check_num).performClick();
        // The owner's number is already known. That refusal arrives with the reply, so the test
        // waits for it.
        assertTrue(TestUtil.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));

        phoneEdit.setText(phone);
        start.findViewById(R.id.ok_register).performClick();
        // With no code typed, the code check fires first, before the password rule.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) start.findViewById(R.id.check_num)).setText("000000");
        ((EditText) start.findViewById(R.id.set_secret_num)).setText("abc");
        start.findViewById(R.id.ok_register).performClick();
        // "abc" is 3 characters, short of the 6 the message asks for.
        assertEquals("密码为6-12位字母数字组合!", ShadowToast.getTextOfLatestToast());
        ((EditText) start.findViewById(R.id.set_secret_num)).setText("abc123");
        start.findViewById(R.id.ok_register).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        synchronized (s) {
            // None of the refused attempts created the user.
            assertNull(s.userByMobile(phone));
        }
    }
}
