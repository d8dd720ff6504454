/*
 * Tests first and later launches. Started from the launcher intent, the first start must show a
 * guide of three pages, lead to the login form and log the owner in. The next start shows neither
 * guide nor login form: it must go straight to MainActivity with is_farm_exit set. The account
 * stored by the first login is what lets the second start skip them.
 */
package com.velvanor.app.ui.fragment.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelecomeFragmentTest {

    @Test
    public void firstStartShowsTheGuideAndTheNextStartLogsInByItself() throws Exception {
        // This is the same intent the launcher would send, so the start screen opens as on a real
        // first start.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity first = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // The main looper runs everything posted with a delay of up to 3 seconds of fake time
        // before the guide's pages are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, ((ViewPager) first.findViewById(R.id.first_start_vp)).getAdapter().getCount());
        first.findViewById(R.id.first_start_go_tv).performClick();
        // Idling runs the switch from the guide to the login form, so its fields exist.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) first.findViewById(R.id.phone_number)).setText(TestUtil.OWNER);
        ((EditText) first.findViewById(R.id.check_number)).setText(TestUtil.OWNER_PWD);
        first.findViewById(R.id.ok_login).performClick();
        assertTrue(TestUtil.waitFor(() -> shadowOf(first).getNextStartedActivity() != null));

        // The next start shows no guide and no login screen: the stored account logs in.
        StartActivity next = TestUtil.launch();
        Intent[] main = new Intent[1];
        assertTrue(TestUtil.waitFor(() -> (main[0] = shadowOf(next).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(main[0].getBooleanExtra("is_farm_exit", false));
        // ok_login is null because the login form was never put on screen during the second start.
        assertNull(next.findViewById(R.id.ok_login));
    }
}
