/*
 * Uses the milk yield input helpers to build two unfinished batches, then opens the
 * batch-to-complete list from the milk tab. It deletes the newer batch through a long press, a
 * popup and a confirmation. It then picks the older batch and feeds the result back to the input
 * screen. The server store is also read directly to show that the deletion reached it.
 */
package com.velvanor.app.ui.activity.work;

import static com.velvanor.app.ui.activity.work.entry.MilkYieldInputActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.BatchToBeCompletedItem;
import com.velvanor.app.ui.activity.work.entry.MilkYieldInputActivity;
import com.velvanor.app.ui.fragment.work.MilkYieldInputMilkFragment;
import com.velvanor.app.ui.fragment.work.MilkYieldInputNumberFragment;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatchToBeCompletedActivityTest {

    /** Two batches wait for their milk: the newer one is deleted from the list, the older one picked for the milk tab. */
    @Test
    public void unfinishedBatchIsDeletedOrPicked() throws Exception {
        Store.Farm f = TestUtil.newFarm(2, 3);
        List<Store.Cattle> cows = ApiServer.start().store().herd(f.id);
        MilkYieldInputActivity a = open(f);
        View number = page(a, MilkYieldInputNumberFragment.class);
        GridView stalls = number.findViewById(R.id.milk_list_view);
        assertTrue(TestUtil.waitFor(() -> stalls.getAdapter() != null && stalls.getAdapter().getCount() == 2));
        for (int i = 0; i < 3; i++) {
            enter(number, cows.get(i).cowId);
            // Cow 1 is awaited in slot 1 and the others in slot 0. Cow 0 is entered without a
            // save, so batch 1 is saved after cow 1 and batch 2 after cow 2.
            final int slot = i == 1 ? 1 : 0;
            assertTrue(TestUtil.waitFor(() -> !"".equals(item(stalls, slot).getCowid())));
            if (i == 0) continue;
            a.findViewById(R.id.milk_done_tv).performClick();
            assertTrue(toast("保存牛号成功！"));
            // Clears the toast so that the next pass cannot succeed on the previous save's
            // message.
            ShadowToast.reset();
        }

        a.<ViewPager>findViewById(R.id.milk_main_layout).setCurrentItem(1);
        View milk = page(a, MilkYieldInputMilkFragment.class);
        TextView pici = milk.findViewById(R.id.milk_pici);
        // The milk tab starts on the newest batch, 2.
        assertTrue(TestUtil.waitFor(() -> "2".equals(pici.getText().toString())));
        milk.findViewById(R.id.no_success_pici).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        BatchToBeCompletedActivity list = Robolectric.buildActivity(BatchToBeCompletedActivity.class, pick.intent).setup().get();
        ListView rows = list.findViewById(R.id.list_daiwancheng);
        assertTrue(TestUtil.waitFor(() -> rows.getAdapter().getCount() == 2));
        // The list shows the newer batch first.
        assertEquals("2", ((BatchToBeCompletedItem) rows.getAdapter().getItem(0)).getPici());

        // Calls the long-click listener directly, then taps the first popup entry and confirms the
        // dialog to delete row 0, which is batch 2.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestUtil.waitFor(() -> rows.getAdapter().getCount() == 1));
        // Only batch 1 is left in the store, so the deletion reached the server and not just the
        // list.
        assertEquals(1, batches(f).size());
        assertEquals("1", batches(f).get(0).pici);

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Picking a row finishes the list with a result, and the test delivers that result to the
        // input screen under the original request.
        assertTrue(list.isFinishing());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        GridView milkStalls = milk.findViewById(R.id.milk_list_view);
        // The milk grid reloads with batch 1's cows, putting cow 1 back in slot 1, and the batch
        // number shows 1.
        assertTrue(TestUtil.waitFor(() -> cows.get(1).cowId.equals(item(milkStalls, 1).getCowid())));
        assertEquals("1", pici.getText().toString());
    }
}
