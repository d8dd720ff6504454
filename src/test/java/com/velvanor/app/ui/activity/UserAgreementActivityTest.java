/*
 * From the launched start screen, opens registration and taps the agreement link. It then builds
 * the started UserAgreementActivity, checks its title and opening text, and checks that its back
 * button finishes it.
 */
package com.velvanor.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {

    @Test
    public void registerScreenOpensTheAgreement() {
        StartActivity start = TestUtil.launch();
        start.findViewById(R.id.ib_register).performClick();
        // The register click posts its work, so the looper is idled before the agreement link on
        // the register view is tapped.
        ShadowLooper.idleMainLooper();
        start.findViewById(R.id.user_text).performClick();
        // Robolectric only records the start, so the activity is built from this intent by hand
        // below.
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());

        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.title_user_agreement)).getText().toString());
        String content = ((TextView) agreement.findViewById(R.id.user_content)).getText().toString();
        assertTrue(content.startsWith("欢迎使用牧场助手"));
        agreement.findViewById(R.id.agreement_back).performClick();
        assertTrue(agreement.isFinishing());
    }
}
