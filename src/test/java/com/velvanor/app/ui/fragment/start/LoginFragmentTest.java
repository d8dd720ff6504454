package com.velvanor.app.ui.fragment.start;

import static org.junit.Assert.assertNotNull;

import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    @Test
    public void ownerLogsInAndReachesMainActivity() throws Exception {
        MainActivity main = TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        assertNotNull(main);
    }
}
