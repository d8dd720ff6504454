/*
 * Robolectric tests of the settings screen reached from the 我的 tab, together with helpers used by
 * other tests. openSettings logs in and opens the settings activity; open taps a row of
 * SetMainFragment and returns the page on top; shown idles the looper before checking whether a
 * page is still there. The tests cover feedback, the reminder, about, share, call and update check
 * pages, logging out, and downloading a newer version. Several change the shared Store under its
 * lock and restore it in finally, and two check that a reply arriving after its page is gone is
 * dropped. sharedStorage and assertInstalled are also used by the home page update test.
 */
package com.velvanor.app.ui.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.app.base.common.AppManager;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.StartActivity;
import com.velvanor.app.ui.activity.UserAgreementActivity;
import com.velvanor.app.ui.activity.mine.MineSetActivity;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SetMainFragmentTest {

    /**
     * The login uses pass123, so phone must belong to a user with that password, as the newUser
     * users in these tests are.
     */
    static MineSetActivity openSettings(String phone) throws Exception {
        MainActivity main = TestUtil.login(phone, "pass123");
        // Tapping the photo row of the 我的 tab is what starts the settings activity.
        MineFragmentTest.mineTab(main).findViewById(R.id.photo_layout).performClick();
        return TestUtil.next(main, MineSetActivity.class);
    }

    /** Taps a row of the settings page and returns the view of the page it opens on top. */
    static View open(MineSetActivity set, int row, Class<? extends Fragment> page) {
        for (Fragment f : set.getSupportFragmentManager().getFragments())
            if (f instanceof SetMainFragment) f.getView().findViewById(row).performClick();
        // Idling runs the fragment change that the tap posted, before the pages are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first fragment of the requested class. For rows that only open a dialog,
        // passing SetMainFragment simply returns the main page.
        for (Fragment f : set.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) return f.getView();
        throw new AssertionError(page.getSimpleName() + " is not shown");
    }

    /**
     * Idles first so that a pending pop or add is applied before the check.
     */
    static boolean shown(MineSetActivity set, Class<? extends Fragment> page) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : set.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) return true;
        return false;
    }

    @Test
    public void feedbackIsStored() throws Exception {
        Store s = ApiServer.start().store();
        // Each test creates a new user, so the user id, and the feedback text built from it,
        // differ between tests.
        Store.User u = s.userByMobile(TestUtil.newUser(1, 2));
        MineSetActivity set = openSettings(u.mobile);
        View page = open(set, R.id.feed_back, FeedBackFragment.class);
        EditText content = page.findViewById(R.id.feed_content);
        // The submit button starts disabled and is disabled again after the text is cleared, so
        // its state follows the current content.
        assertFalse(page.findViewById(R.id.commint).isEnabled());
        content.setText("x");
        content.setText("");
        assertFalse(page.findViewById(R.id.commint).isEnabled());
        content.setText("希望能导出月报 " + u.id);
        ((EditText) page.findViewById(R.id.you_contact)).setText("微信 niu" + u.id);
        page.findViewById(R.id.commint).performClick();
        // The success toast follows the server reply, so the test polls for it.
        assertTrue(TestUtil.waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast())));
        // A successful submit removes the feedback page.
        assertFalse(shown(set, FeedBackFragment.class));
        // The last entry in the Store's feedback list is the one just sent, with the user id
        // stored as a string.
        Map<String, String> stored = s.feedback.get(s.feedback.size() - 1);
        assertEquals(String.valueOf(u.id), stored.get("userId"));
        assertEquals("希望能导出月报 " + u.id, stored.get("feedbackContent"));
        assertEquals("微信 niu" + u.id, stored.get("contactWay"));

        // Back before the reply (the server holds it until the page has slid away): the feedback is still stored and
        // the late reply is dropped.
        AtomicInteger[] sent = TestUtil.requests(HttpUrl.http_feedback);
        // The page is opened again. sent holds the counters TestUtil.requests gives for the
        // feedback endpoint, and sent[1] is awaited below before the store is read.
        page = open(set, R.id.feed_back, FeedBackFragment.class);
        ((EditText) page.findViewById(R.id.feed_content)).setText("再提一条 " + u.id);
        // The click, the back press and one second of looper time all run while the test holds the
        // Store's monitor, and the page must already be gone before it is released.
        synchronized (s) {
            page.findViewById(R.id.commint).performClick();
            set.onBackPressed();
            // idleFor advances the main looper clock by one second while running what falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(shown(set, FeedBackFragment.class));
        }
        // Only after the lock is released does the test wait for sent[1] to reach 1.
        assertTrue(TestUtil.waitFor(() -> sent[1].get() == 1));
        // The late reply is dropped, but the second feedback is still the last one stored.
        assertEquals("再提一条 " + u.id, s.feedback.get(s.feedback.size() - 1).get("feedbackContent"));
    }

    @Test
    public void settingsPagesContactAndUpdateCheck() throws Exception {
        MineSetActivity set = openSettings(TestUtil.newUser(1, 2));
        View remind = open(set, R.id.remind_message, RemindMessageSetFragment.class);
        ((CompoundButton) remind.findViewById(R.id.switch_sound)).performClick();
        // The sound switch is toggled once with no stored value checked, then the page's own back
        // control closes it.
        remind.findViewById(R.id.remind_message_back).performClick();
        assertFalse(shown(set, RemindMessageSetFragment.class));

        View about = open(set, R.id.about_amnc, AboutAmncFragment.class);
        // The about page shows the installed version name, 1.0.
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.app_version_name)).getText().toString());
        about.findViewById(R.id.use_secret).performClick();
        // The privacy row opens the user agreement screen, titled with the use_content1 string.
        assertEquals(set.getString(R.string.use_content1), TestUtil.next(set, UserAgreementActivity.class).getIntent().getStringExtra("title"));
        about.findViewById(R.id.about_back).performClick();

        open(set, R.id.rec_commend, SendFriendFragment.class).findViewById(R.id.send_friend_share).performClick();
        Intent share = shadowOf(set).getNextStartedActivity();
        // Sharing goes through a chooser that wraps an intent whose text contains 推荐.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("推荐"));
        // The system back press closes the share page.
        set.onBackPressed();
        assertFalse(shown(set, SendFriendFragment.class));

        // The call row shows a dialog rather than a page, so the main settings page itself is
        // returned.
        open(set, R.id.call_me, SetMainFragment.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_call_me).performClick();
        Intent call = shadowOf(set).getNextStartedActivity();
        // Confirming the dialog starts an ACTION_CALL intent for a fixed tel: number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-55501234", call.getDataString());

        // The published version is compared with the installed version code (1).
        Store.Version v = ApiServer.start().store().version;
        // v is read without changing it, so either the update dialog or the up-to-date dialog is
        // valid below.
        open(set, R.id.update_app, SetMainFragment.class);
        // The call dialog stays the latest dialog until the update reply arrives, so the wait ends
        // once a dialog without ok_call_me is shown.
        assertTrue(TestUtil.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_call_me) == null));
        Dialog update = ShadowDialog.getLatestDialog();
        // A dev_version above 1 shows version_desc; at 1 or below, the dialog shows the up-to-date
        // message with version 1.0.
        if (v.dev_version > 1) assertEquals(v.version_desc, ((TextView) update.findViewById(R.id.update_contant)).getText().toString());
        else assertEquals("当前已是最新版本 1.0", ((TextView) update.findViewById(R.id.dialog_un_update_content)).getText().toString());

        // Leaving the settings before the reply: the late reply is dropped.
        ActivityController<MineSetActivity> again = Robolectric.buildActivity(MineSetActivity.class, set.getIntent()).setup();
        // A second settings activity built from the same intent has its update row tapped and is
        // destroyed at once, so the reply arrives with no activity to show it.
        AtomicInteger[] asked = TestUtil.requests(HttpUrl.http_get_product_pub_version);
        for (Fragment f : again.get().getSupportFragmentManager().getFragments())
            if (f instanceof SetMainFragment) f.getView().findViewById(R.id.update_app).performClick();
        // The test passes if the request completes, with asked[1] reaching 1, and nothing throws
        // on the late reply.
        again.pause().stop().destroy();
        assertTrue(TestUtil.waitFor(() -> asked[1].get() == 1));
    }

    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        String phone = TestUtil.newUser(1, 2);
        MineSetActivity set = openSettings(phone);
        // The main activity is taken from AppManager so the test can check that it finishes too.
        MainActivity main = (MainActivity) AppManager.getAppManager().getActivity(MainActivity.class);
        try {
            set.findViewById(R.id.user_exit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            // Logging out sets the static EXIT_USER to 1; the finally block puts it back to 0 so
            // the value does not carry into later tests.
            assertEquals(1, StartActivity.EXIT_USER);
            // The read defaults to true, so this passes only if user_login was actually written as
            // false.
            assertFalse(PreferenceHelper.readBoolean(set, "app_user", "user_login", true));
            // Both the settings screen and the main screen must finish.
            assertTrue(set.isFinishing() && main.isFinishing());
            StartActivity start = TestUtil.next(set, StartActivity.class);
            assertTrue(start.findViewById(R.id.ok_login).isShown());
            // The login screen that follows is filled in with the phone number of the user who
            // logged out.
            assertEquals(phone, ((EditText) start.findViewById(R.id.phone_number)).getText().toString());
        } finally {
            StartActivity.EXIT_USER = 0;
        }
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        Store s = ApiServer.start().store();
        // dev_version is saved so the finally block can restore it for later tests.
        int published = s.version.dev_version;
        sharedStorage();
        MineSetActivity set = openSettings(TestUtil.newUser(1, 2));
        try {
            synchronized (s) {
                // 2 is above the installed version code 1, so the update check offers a
                // non-enforced update.
                s.version.dev_version = 2;
            }
            open(set, R.id.update_app, SetMainFragment.class);
            assertTrue(TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_now_tv) != null));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_now_tv).performClick();
            // For a non-enforced update, the cancel control stays visible during the download.
            assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.udapter_cancel).getVisibility());
            assertInstalled(set, "amnc_app2");
        } finally {
            synchronized (s) {
                s.version.dev_version = published;
            }
        }
    }

    private static File storage;

    /** The device's shared storage, one folder for the whole run as on a device (FileProvider keeps the root it first saw). */
    public static void sharedStorage() throws Exception {
        // Only the first call creates the folder; later calls reuse it through the static field.
        if (storage == null) storage = Files.createTempDirectory("sdcard").toFile();
        // The directory is set again on every call, since Robolectric resets shadow state such as
        // this between tests.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    /** Waits for UpdateManager to finish the download and start the installer on the whole package. */
    public static void assertInstalled(Activity from, String name) throws Exception {
        Intent[] install = new Intent[1];
        // Each poll drains every started intent and keeps the last ACTION_VIEW one, because other
        // activities may be started before the installer.
        assertTrue(TestUtil.waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        }));
        // The installer intent must carry the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The download is read from a fixed folder under the current external storage, named after
        // the version.
        byte[] apk = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "amnc/" + name + ".apk").toPath());
        // The file must be the full 65536 bytes, so a partly written download fails here.
        assertEquals(65536, apk.length);
        // The content must start with the name padded to 16 characters and then the name again;
        // for a 9-character name, that is the name, 7 spaces, and the name.
        assertTrue(new String(apk, "UTF-8").startsWith(String.format("%-16s%s", name, name)));
    }
}
