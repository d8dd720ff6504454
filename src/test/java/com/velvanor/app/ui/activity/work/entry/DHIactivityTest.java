/*
 * Tests DHI sampling, where rows loaded on the phone are paired with bottle numbers that are typed
 * or scanned. login() sets the phone and db fields the other steps read, so each test calls it
 * first, and online() cuts or restores the network only after that sync. An offline save keeps the
 * pairs locally as a numbered batch; DoneDHIActivity lists and uploads batches,
 * CheckDoneDHIActivity deletes an unsent one, and MainActivity sends pending batches when the app
 * starts. Uploads are checked in the server store S, read under its lock.
 */
package com.velvanor.app.ui.activity.work.entry;

import static com.velvanor.app.ui.activity.work.entry.MilkYieldInputActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.MilkYieldData;
import com.velvanor.app.data.db.AmncDataBase;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.StartActivity;
import com.velvanor.app.ui.activity.work.DhiScannerActivity;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DHIactivityTest {
    /**
     * The store behind the server ApiServer.start() runs; reads and changes here take its lock, as
     * samples() does.
     */
    static final Store S = ApiServer.start().store();
    private String phone;
    /**
     * The logged-in user's local database, opened in login() and queried to check what saves and
     * uploads left on the phone.
     */
    private AmncDataBase db;

    /** Offline: cows and bottles (one scanned) are paired and kept on the phone, then uploaded from the done list. */
    @Test
    public void pairsAreSavedOnThePhoneAndUploadedFromTheDoneList() throws Exception {
        Store.Farm f = TestUtil.newFarm(2, 2);
        List<Store.Cattle> cows = S.herd(f.id);
        Intent dhi = login(f, cows);
        // Cut only after login(), whose waits need the sync to finish.
        online(false);
        DHIactivity a = Robolectric.buildActivity(DHIactivity.class, dhi).setup().get();
        ListView rows = a.findViewById(R.id.milk_list_view);
        // The list fills asynchronously, so the test waits until it holds two rows.
        assertTrue(TestUtil.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        enter(a, cows.get(0).cowId);
        enter(a, cows.get(1).cowId);
        // Tapping row 0's bottle cell makes the entry field fill bottle numbers from that row on.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.pinghao_layout).performClick();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.tiaoma_iv).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        DhiScannerActivity scanner = Robolectric.buildActivity(DhiScannerActivity.class, scan.intent).setup().get();
        // A CODE_128 result with text P plus the farm id is handed straight to the scanner's
        // completion callback, which finishes the scanner with a result.
        Result code = new Result("P" + f.id, null, null, BarcodeFormat.CODE_128);
        scanner.OnScannerCompletion(code, ResultParser.parseResult(code), null);
        assertTrue(scanner.isFinishing());
        // The scan only fills the number field; the add tap that follows puts it in row 0.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("P" + f.id, ((EditText) a.findViewById(R.id.number_edit)).getText().toString());
        a.findViewById(R.id.num_add).performClick();
        enter(a, "Q" + f.id);
        assertEquals("Q" + f.id, row(rows, 1).getBottomNum());
        a.findViewById(R.id.save_tv).performClick();
        assertTrue(toast("网络不可用，数据已保存在本地"));
        // Saving clears the rows, and the two pairs sit in local batch 1.
        assertEquals("", row(rows, 0).getCowid());
        assertEquals(2, db.getDHIDataByPiciNoSave(1).size());

        online(true);
        a.findViewById(R.id.check_done).performClick();
        DoneDHIActivity done = Robolectric.buildActivity(DoneDHIActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView batches = done.findViewById(R.id.list_view);
        assertEquals(1, batches.getAdapter().getCount());
        batches.getAdapter().getView(0, null, batches).findViewById(R.id.upload_button).performClick();
        // The button's one-second progress marks the batch uploaded when it completes.
        assertTrue(TestUtil.waitFor(() -> {
            // Each poll advances the main looper by 100 ms, so the one-second progress completes
            // within about ten polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return db.isUpdatedByPici("1");
        }));
        // Server samples read cattleId:stageNum:bottleNumber with stage numbers following row
        // order; with cow ids 41 and 42 on farm 7 this is [41:1:P7, 42:2:Q7].
        assertEquals("[" + cows.get(0).id + ":1:P" + f.id + ", " + cows.get(1).id + ":2:Q" + f.id + "]", samples(f).toString());

        // An uploaded batch can't be deleted.
        batches.performItemClick(null, 0, 0);
        CheckDoneDHIActivity check = Robolectric.buildActivity(CheckDoneDHIActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        check.findViewById(R.id.delete_dhi_pici_tv).performClick();
        assertTrue(toast("已上传的批次不能删除"));
        assertEquals(2, db.getDHIDataByPici(1).size());
    }

    /** A batch not yet uploaded is deleted; the next one is uploaded in the background when the app starts. */
    @Test
    public void unsentBatchIsDeletedOrUploadedWhenTheAppStarts() throws Exception {
        Store.Farm f = TestUtil.newFarm(2, 2);
        List<Store.Cattle> cows = S.herd(f.id);
        Intent dhi = login(f, cows);
        online(false);
        DHIactivity a = Robolectric.buildActivity(DHIactivity.class, dhi).setup().get();
        ListView rows = a.findViewById(R.id.milk_list_view);
        assertTrue(TestUtil.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        // Each pass fills row 0 again, since a save clears the list, then saves offline, so pass 0
        // makes batch 1 and pass 1 makes batch 2, one pair each.
        for (int i = 0; i < 2; i++) {
            enter(a, cows.get(i).cowId);
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.pinghao_layout).performClick();
            enter(a, "R" + i + f.id);
            a.findViewById(R.id.save_tv).performClick();
            assertEquals(1, db.getDHIDataByPici(i + 1).size());
        }

        a.findViewById(R.id.check_done).performClick();
        // The controller is kept so the list screen can be paused while CheckDoneDHIActivity is in
        // front and resumed after the delete, when its rows are counted again.
        ActivityController<DoneDHIActivity> done = Robolectric.buildActivity(DoneDHIActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        ListView batches = done.get().findViewById(R.id.list_view);
        batches.performItemClick(null, 0, 0);
        done.pause();
        CheckDoneDHIActivity check = Robolectric.buildActivity(CheckDoneDHIActivity.class, shadowOf(done.get()).getNextStartedActivity()).setup().get();
        check.findViewById(R.id.delete_dhi_pici_tv).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation dialog's positive button ran the delete; idling the main looper lets
        // its work finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.isFinishing());
        assertEquals(0, db.getDHIDataByPici(1).size());
        done.resume();
        assertEquals(1, batches.getAdapter().getCount());
        assertEquals("2", ((com.velvanor.app.base.ObjectClass.BatchToBeCompletedItem) batches.getAdapter().getItem(0)).getPici());

        // The app is started again (still logged in) and its MainActivity sends the batch.
        online(true);
        // With the user still logged in, StartActivity starts MainActivity next; Robolectric only
        // records that start, so the test builds MainActivity from the captured intent.
        StartActivity start = TestUtil.launch();
        Intent[] main = new Intent[1];
        assertTrue(TestUtil.waitFor(() -> (main[0] = shadowOf(start).getNextStartedActivity()) != null));
        Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        assertTrue(TestUtil.waitFor(() -> samples(f).size() == 1 && db.isUpdatedByPici("2")));
        // The stage number restarts at 1 for batch 2's single row.
        assertEquals("[" + cows.get(1).id + ":1:R1" + f.id + "]", samples(f).toString());
    }

    /** A cow or bottle already listed, a cow that is not milking, a number the farm lacks, and an incomplete pair. */
    @Test
    public void refusedCowsBottlesAndPairs() throws Exception {
        Store.Farm f = TestUtil.newFarm(3, 2);
        List<Store.Cattle> cows = S.herd(f.id);
        // Changed under the store's lock before login, so the cow is already of type 028002 when
        // the phone loads the herd.
        synchronized (S) {
            cows.get(1).cowType = "028002";
        }
        DHIactivity a = Robolectric.buildActivity(DHIactivity.class, login(f, cows)).setup().get();
        ListView rows = a.findViewById(R.id.milk_list_view);
        assertTrue(TestUtil.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));
        enter(a, cows.get(0).cowId);
        enter(a, cows.get(0).cowId);
        assertTrue(toast("该牛号已添加"));
        enter(a, cows.get(1).cowId);
        assertTrue(toast("该牛不是泌乳牛"));
        enter(a, "NO" + f.id);
        assertTrue(toast("牛号不存在"));
        // A bottle entered ahead moves the bottle cursor on, past bottles already entered.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.pinghao_layout).performClick();
        enter(a, "T" + f.id);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.pinghao_layout).performClick();
        enter(a, "S" + f.id);
        enter(a, "S" + f.id);
        assertTrue(toast("该瓶号已添加"));
        enter(a, "U" + f.id);
        assertEquals("T" + f.id, row(rows, 1).getBottomNum());
        assertEquals("U" + f.id, row(rows, 2).getBottomNum());

        online(false);
        a.findViewById(R.id.save_tv).performClick();
        // One cow but three bottles are listed, so the save is refused and nothing is kept
        // locally.
        assertTrue(toast("牛号与瓶号未一一对应，请补全后保存"));
        assertFalse(db.hasNotUploadData());
    }

    /** Logs in as the owner of the farm, waits for its cows and stall count on the phone, and returns the work tab's intent for DHI采样. */
    private Intent login(Store.Farm f, List<Store.Cattle> cows) throws Exception {
        phone = TestUtil.newUser(f.id, 1);
        MainActivity main = TestUtil.login(phone, "pass123");
        db = AmncDataBase.getDb(main, phone);
        // The herd's last cow present locally and both preference flags set mark the phone's sync
        // as done.
        assertTrue(TestUtil.waitFor(() -> db.cowIdExists(cows.get(cows.size() - 1).cowId)
                && PreferenceHelper.readBoolean(main, "DHI_is_save", "success")
                && PreferenceHelper.readBoolean(main, "naiwei", "isSuccess")));
        return new Intent(main, DHIactivity.class);
    }

    private static void enter(DHIactivity a, String text) {
        ((EditText) a.findViewById(R.id.number_edit)).setText(text);
        a.findViewById(R.id.num_add).performClick();
        // Idling runs the work the add tap posted, so toasts and rows can be checked right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MilkYieldData row(ListView rows, int position) {
        return (MilkYieldData) rows.getAdapter().getItem(position);
    }

    /**
     * The active network captured on the first online() call and reused by every later
     * online(true); being static, it outlives one test, so that first call must come while a
     * network is active.
     */
    private static NetworkInfo network;

    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /**
     * Lists the farm's uploaded samples in store order as cattleId:stageNum:bottleNumber, copied
     * under the store's lock.
     */
    private static List<String> samples(Store.Farm f) {
        synchronized (S) {
            List<String> list = new ArrayList<>();
            for (Store.DhiSample d : S.dhiSamples) if (d.farmId == f.id) list.add(d.cattleId + ":" + d.stageNum + ":" + d.bottleNumber);
            return list;
        }
    }
}
