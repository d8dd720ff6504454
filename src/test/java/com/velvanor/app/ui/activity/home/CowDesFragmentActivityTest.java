/*
 * Drives the cow detail screen against the in-process server's Store. Each test creates a cow with
 * events, shift records or photos in the Store. It then opens CowDesFragmentActivity on one tab
 * and waits for the data the page loads asynchronously. open() builds the page while holding the
 * Store lock, so server answers wait until the page is drawn. Two tests take the lock again to
 * keep a request in flight on purpose. The helpers read chart internals through reflection,
 * started intents through Robolectric shadows, and Store records under the Store lock.
 */
package com.velvanor.app.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.ShadowUploadManager;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.ChangePhotoActivity;
import com.velvanor.app.ui.activity.ImageGridActivity;
import com.velvanor.app.ui.activity.PhotosActivity;
import com.velvanor.app.ui.activity.work.entry.CureActivity;
import com.velvanor.app.ui.activity.work.entry.DryMilkActivity;
import com.velvanor.app.ui.activity.work.look.CalvingLookActivity;
import com.velvanor.app.ui.fragment.home.checkcow.CowActivityQuantityFragment;
import com.velvanor.app.ui.fragment.home.checkcow.CowElevenDayCurveFragment;
import com.velvanor.app.ui.fragment.home.checkcow.CowEventFragment;
import com.velvanor.app.ui.fragment.home.checkcow.CowParityCurveFragment;
import com.velvanor.app.ui.fragment.home.checkcow.CowPhotoFragment;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xclcharts.chart.PointD;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CowDesFragmentActivityTest {
    /**
     * The server's shared Store. Server threads read it, so every test change goes through
     * synchronized(store).
     */
    private final Store store = ApiServer.start().store();

    @Test
    public void detailShowsTheCowAndItsButtonsOpenTheEntryScreens() throws Exception {
        Store.Cattle cow = TestUtil.newCow(11);
        TestUtil.addEvent(cow, "047007", 100);
        TestUtil.addEvent(cow, "047004", 40);
        result(TestUtil.addEvent(cow, "047005", 10), "059001");
        // -1 leaves the pager on its default tab.
        CowDesFragmentActivity page = open(cow, -1);
        TextView status = page.findViewById(R.id.tvReproductionStatus);
        // The status is filled in only after the server answers, so the check waits for it.
        assertTrue(TestUtil.waitFor(() -> status.getText().toString().contains("已孕")));
        assertTrue(text(page, R.id.tvCowNo).contains(cow.cowId));
        // The expected date is today plus 240 days, as the page derives it from the events above.
        assertTrue(text(page, R.id.tvExpectedDate).contains(LocalDate.now().plusDays(240).toString()));
        assertTrue(text(page, R.id.tvGravida).contains("1"));

        // A pregnant cow: check, dry-off, calving, abortion in the bar, and five more in the grid.
        assertEquals(Arrays.asList("妊检", "干奶", "产犊", "流产"), Arrays.asList(text(page, R.id.more_view_tv),
                text(page, R.id.more_view_tv_01), text(page, R.id.more_view_tv_02), text(page, R.id.more_view_tv_03)));
        // The second item in the bar, "干奶", opens the dry-off entry screen for this cow.
        page.findViewById(R.id.more_view_linear_view_01).performClick();
        assertOpened(page, DryMilkActivity.class, "read_cowId", cow.cowId);
        page.findViewById(R.id.iv_more).performClick();
        GridView grid = page.findViewById(R.id.more_view_gv);
        assertEquals(View.VISIBLE, page.findViewById(R.id.more_view_icon_view).getVisibility());
        assertEquals(9, grid.getAdapter().getCount());
        // Position 8 is the last of the nine grid items, which opens CureActivity.
        grid.performItemClick(null, 8, 8);
        assertOpened(page, CureActivity.class, "read_cowId", cow.cowId);
    }

    @Test
    public void eventsComePagedNewestFirstAndOpenTheirRecord() throws Exception {
        Store.Cattle cow = TestUtil.newCow(11);
        // Fifteen events from 20 to 34 days back, plus a calving 1 day ago, make sixteen events.
        // The first page holds fifteen, newest first, so the oldest event is left for page two.
        for (int i = 0; i < 15; i++) TestUtil.addEvent(cow, "047003", 20 + i);
        Store.Event calving = TestUtil.addEvent(cow, "047007", 1);
        CowDesFragmentActivity page = open(cow, 1);
        ListView list = tab(page, CowEventFragment.class).findViewById(R.id.lv_content);
        assertTrue(TestUtil.waitFor(() -> list.getAdapter().getCount() == 15));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("产犊", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("张建国", ((TextView) row.findViewById(R.id.tvRecorder)).getText().toString());

        // Pushing up at the end of the list loads the second page.
        list.setSelection(14);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View refresh = tab(page, CowEventFragment.class).findViewById(R.id.event_list_container);
        // A drag from y 400 up to y 100 on the refresh container, built from down, move and up
        // events.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestUtil.waitFor(() -> list.getAdapter().getCount() == 16));

        list.performItemClick(null, 0, 0);
        // Row 0 is the calving, the newest event, so its record screen opens with that event id.
        Intent look = assertOpened(page, CalvingLookActivity.class, "eventId", String.valueOf(calving.id));
        assertEquals("1", look.getStringExtra("limited"));
    }

    @Test
    public void parityCurveShowsThisCowsParityAndMovesIts50DayWindowToTheFirstDay() throws Exception {
        Store.Cattle first = TestUtil.newCow(11);
        synchronized (store) {
            // The lactation count is changed under the lock because the server reads it.
            first.lactationNum = 3;
        }
        TestUtil.addEvent(first, "047007", 10);
        TextView firstParity = tab(open(first, 2), CowParityCurveFragment.class).findViewById(R.id.taici_select);
        // The parity label follows the cow's lactation count, here 3.
        assertTrue(TestUtil.waitFor(() -> "3胎".equals(firstParity.getText().toString())));

        // The next cow's parity tab is opened while the server is still busy: it waits for her parity.
        Store.Cattle cow = TestUtil.newCow(11);
        TestUtil.addEvent(cow, "047007", 99);
        shift(cow, 1, 1, 400, 21.5);
        View tab;
        // Holding the lock while the page is built keeps the server from answering, so the label
        // still shows its initial "0胎".
        synchronized (store) {
            tab = tab(open(cow, 2), CowParityCurveFragment.class);
            assertEquals("0胎", ((TextView) tab.findViewById(R.id.taici_select)).getText().toString());
        }
        TextView parity = tab.findViewById(R.id.taici_select);
        // Waits for both the parity and the chart labels, since they may arrive at different
        // times.
        assertTrue(TestUtil.waitFor(() -> "1胎".equals(parity.getText().toString()) && firstLabel(tab) != null));
        // 100 days: the window ends at the last day, then steps back 25 days to 25-74 and to 0-49.
        assertEquals("50", firstLabel(tab));
        List<PointD> milk = ReflectionHelpers.getField(ReflectionHelpers.getField(chart(tab), "dataSeries2"), "mPoints");
        // A calving 99 days ago gives days 0 to 99. The window covers days 50 to 99, and the
        // record from 1 day ago is day 98, which is index 98 - 50 = 48.
        assertEquals(21.5, milk.get(48).y, 0.001);
        // Each press moves the window back 25 days: 50 to 25, then 25 to 0. A third press at 0
        // only shows the toast.
        tab.findViewById(R.id.left_press).performClick();
        assertEquals("25", firstLabel(tab));
        tab.findViewById(R.id.left_press).performClick();
        assertEquals("0", firstLabel(tab));
        tab.findViewById(R.id.left_press).performClick();
        assertEquals("已经滑动到第一天!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", firstLabel(tab));
    }

    @Test
    public void elevenDayCurveAndActivityShowTheShiftRecords() throws Exception {
        Store.Cattle cow = TestUtil.newCow(11);
        // Three records on consecutive days, 2, 1 and 0 days ago, all with banci 1.
        shift(cow, 1, 2, 300, 25);
        shift(cow, 1, 1, 320, 26);
        shift(cow, 1, 0, 700, 20);
        CowDesFragmentActivity page = open(cow, 3);
        View curve = tab(page, CowElevenDayCurveFragment.class).findViewById(R.id.elevendaycurvechartview);
        // Twelve labels mean the chart has been filled. Index 10 holds today's record.
        assertTrue(TestUtil.waitFor(() -> ((List<?>) ReflectionHelpers.getField(curve, "labels")).size() == 12));
        List<PointD> milk = ReflectionHelpers.getField(ReflectionHelpers.getField(curve, "dataSeries1"), "mPoints");
        assertEquals(20, milk.get(10).y, 0.001);
        List<PointD> base = ReflectionHelpers.getField(ReflectionHelpers.getField(curve, "dataSeries4"), "mPoints");
        // 310 matches the mean of the two earlier days' steps, 300 and 320.
        assertEquals(310, base.get(10).y, 0.001);
        // The seed farm milks in three shifts: three shift buttons, no fourth.
        View eleven = tab(page, CowElevenDayCurveFragment.class);
        assertEquals(View.VISIBLE, eleven.findViewById(R.id.three).getVisibility());
        assertEquals(View.GONE, eleven.findViewById(R.id.four).getVisibility());

        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(4);
        View activity = tab(page, CowActivityQuantityFragment.class);
        View line = activity.findViewById(R.id.line_chart_activity_quantity_view);
        // The three records give three points, and the last is today's 700.
        assertTrue(TestUtil.waitFor(() -> ((Double[]) ReflectionHelpers.getField(line, "mData")).length == 3));
        assertEquals(700, ((Double[]) ReflectionHelpers.getField(line, "mData"))[2], 0.001);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.three).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.four).getVisibility());
        // Only banci 1 has records, so the second button finds none, shows the toast and hides the
        // chart.
        activity.findViewById(R.id.two).performClick();
        assertTrue(TestUtil.waitFor(() -> "该班次没有计步器数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, line.getVisibility());
    }

    @Test
    @Config(shadows = ShadowUploadManager.class, instrumentedPackages = "com.qiniu.android.storage")
    public void photosAreAddedFromTheCameraAndTheAlbumAndShownFull() throws Exception {
        Store.Cattle cow = TestUtil.newCow(11);
        TestUtil.addEvent(cow, "047004", 50);
        Store.Event abortion = TestUtil.addEvent(cow, "047009", 30);
        CowDesFragmentActivity page = open(cow, 5);
        ViewGroup rows = tab(page, CowPhotoFragment.class).findViewById(R.id.main_layout_view);
        // Four photo rows are expected, and the abortion is the last one, titled with its date.
        assertTrue(TestUtil.waitFor(() -> rows.getChildCount() == 4));
        assertEquals("流产 " + abortion.date, ((TextView) rows.getChildAt(3).findViewById(R.id.title_photo_view)).getText().toString());
        File jpeg = new File(Environment.getExternalStorageDirectory(), ChangePhotoActivity.TMP_PATH);
        // Writes an 8 by 8 JPEG to the path the camera screen reads, so the capture has an image
        // to upload.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);

        // Camera, front view of the abortion row.
        rows.getChildAt(3).findViewById(R.id.front_cammer_view).performClick();
        ShadowActivity.IntentForResult change = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(change.intent.getBooleanExtra("IS_CATTLE_VIEW", false));
        ChangePhotoActivity camera = Robolectric.buildActivity(ChangePhotoActivity.class, change.intent).setup().get();
        camera.findViewById(R.id.btn_take_photo).performClick();
        // The camera activity is answered with RESULT_OK and no data. Its own result is then
        // handed to the page by hand, since Robolectric does not deliver results between
        // activities.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(page).receiveResult(change.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The upload is stored with phase "ABORTION_" plus the event id, at location 1.
        assertTrue(TestUtil.waitFor(() -> photo(cow, "ABORTION_" + abortion.id, 1) != null));
        assertEquals(String.valueOf(abortion.id), photo(cow, "ABORTION_" + abortion.id, 1).cattleEventId);
        View front = rows.getChildAt(3).findViewById(R.id.front_view);
        // Once the image is shown, the view's tag ends with the stored key.
        assertTrue(TestUtil.waitFor(() -> front.getTag().toString().endsWith(photo(cow, "ABORTION_" + abortion.id, 1).key)));
        front.performClick();
        assertOpened(page, ShowCattlePhotoViewActivity.class, "url", front.getTag().toString());

        // Album: the phone's images are listed, the grid returns one; first mating's right view, then
        // first calving's front view, each in its own slot.
        ContentValues image = new ContentValues();
        // Inserts a MediaStore row and reads back its DATA path. The JPEG is copied there, so the
        // album lists a real file.
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "cow.jpg");
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor c = cr.query(cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File picture = new File(c.getString(0));
        picture.getParentFile().mkdirs();
        Files.copy(jpeg.toPath(), picture.toPath());
        // Row 1's right slot is saved as "FIRSTMATING" at location 3, and row 2's front slot as
        // "PRIMIPARITY" at location 1.
        View right = album(page, rows.getChildAt(1), R.id.right_adding_view, R.id.right_view);
        assertTrue(TestUtil.waitFor(() -> photo(cow, "FIRSTMATING", 3) != null && right.getVisibility() == View.VISIBLE));
        View calved = album(page, rows.getChildAt(2), R.id.front_adding_view, R.id.front_view);
        assertTrue(TestUtil.waitFor(() -> photo(cow, "PRIMIPARITY", 1) != null && calved.getVisibility() == View.VISIBLE));
        assertTrue(right.getTag().toString().endsWith(photo(cow, "FIRSTMATING", 3).key));
        assertTrue(calved.getTag().toString().endsWith(photo(cow, "PRIMIPARITY", 1).key));
        // A shown photo tapped while the next one is on its way: the new one keeps the slot it was picked for.
        View born;
        // The lock holds back the answer for row 0's upload while the shown right photo is tapped.
        // The tap must open the right photo, and the new upload must still land in row 0's front
        // slot.
        synchronized (store) {
            born = album(page, rows.getChildAt(0), R.id.front_adding_view, R.id.front_view);
            right.performClick();
        }
        assertOpened(page, ShowCattlePhotoViewActivity.class, "url", right.getTag().toString());
        assertTrue(TestUtil.waitFor(() -> photo(cow, "BIRTH", 1) != null && born.getVisibility() == View.VISIBLE));

        // A newly opened page reads the photos from the server, so its tags must match the ones
        // shown before.
        ViewGroup again = tab(open(cow, 5), CowPhotoFragment.class).findViewById(R.id.main_layout_view);
        assertTrue(TestUtil.waitFor(() -> again.getChildCount() == 4));
        assertEquals(right.getTag(), again.getChildAt(1).findViewById(R.id.right_view).getTag());
        assertEquals(calved.getTag(), again.getChildAt(2).findViewById(R.id.front_view).getTag());
        assertEquals(born.getTag(), again.getChildAt(0).findViewById(R.id.front_view).getTag());
    }

    /** Picks the phone's first image from the album for one slot of a photo row; returns the slot's image. */
    private static View album(CowDesFragmentActivity page, View row, int add, int slot) {
        row.findViewById(add).performClick();
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, album.intent).setup().get();
        ListView buckets = photos.findViewById(R.id.photos_lv);
        buckets.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult gridIntent = shadowOf(photos).getNextStartedActivityForResult();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, gridIntent.intent).setup().get();
        ((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        shadowOf(photos).receiveResult(gridIntent.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        shadowOf(page).receiveResult(album.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        return row.findViewById(slot);
    }

    /**
     * Logs the owner in only when another phone is stored, so repeated opens keep one session.
     */
    private CowDesFragmentActivity open(Store.Cattle cow, int tab) throws Exception {
        if (!TestUtil.OWNER.equals(com.velvanor.app.data.sharepreference.PreferenceHelper.readString(
                RuntimeEnvironment.getApplication(), "app_user", "user_phone_num"))) {
            TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CowDesFragmentActivity.class)
                .putExtra("is_adapter", false).putExtra("cattleId", String.valueOf(cow.id)).putExtra("cowId", cow.cowId);
        synchronized (store) { // as on a phone, the page is drawn before the server answers
            CowDesFragmentActivity page = Robolectric.buildActivity(CowDesFragmentActivity.class, intent).setup().get();
            // 100 ms lets the page start its requests, which then wait on the lock until this
            // method returns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (tab >= 0) ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(tab);
            return page;
        }
    }

    /**
     * Returns the view of the first attached fragment of that type. It fails the test if there is
     * none.
     */
    private static View tab(CowDesFragmentActivity page, Class<? extends Fragment> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static Object chart(View tab) {
        return tab.findViewById(R.id.line_chart_parity_curveView);
    }

    /**
     * Returns null while the chart has no labels, which the waitFor conditions rely on.
     */
    private static String firstLabel(View tab) {
        List<String> labels = ReflectionHelpers.getField(chart(tab), "mLabels");
        return labels.isEmpty() ? null : labels.get(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started activity off the queue, so each call checks a different start.
     */
    private static Intent assertOpened(Activity from, Class<?> screen, String extra, String value) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(extra));
        return next;
    }

    private void result(Store.Event e, String result) {
        synchronized (store) {
            // The result is set under the lock because the server reads event data.
            e.data.put("result", result);
        }
    }

    /**
     * Adds one Store.ShiftRecord for the cow with the given banci, dated daysAgo days before
     * today.
     */
    private void shift(Store.Cattle cow, int banci, int daysAgo, int steps, double milk) {
        synchronized (store) {
            Store.ShiftRecord r = new Store.ShiftRecord();
            r.cattleId = cow.id;
            r.banci = banci;
            r.date = LocalDate.now().minusDays(daysAgo).toString();
            r.steps = steps;
            r.milk = milk;
            store.shiftRecords.add(r);
        }
    }

    /**
     * Returns the first photo matching the cow, phase and location, or null. The lock is held
     * because the server adds photos.
     */
    private Store.Photo photo(Store.Cattle cow, String phase, int location) {
        synchronized (store) {
            for (Store.Photo p : store.photos)
                if (p.cattleId == cow.id && p.phase.equals(phase) && p.location == location) return p;
        }
        return null;
    }
}
