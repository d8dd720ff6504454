/*
 * Tests the insemination screen in two ways. The first test opens it for two cows from the herd
 * selection. It checks that a semen without stock is refused, and that the stocked semen is saved
 * for both cows with its inventory reduced by one per cow. The second test points the static
 * semen-list URL at a path expected to fail and counts the requests made. It checks that the
 * screen asks again after a pause and stops asking once finished, and it restores the URL in
 * finally.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.HttpUrl;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class InseminationActivityTest {

    /** From the herd selection: an empty semen is refused, the picked one is used and its stock goes down by a straw per cow. */
    @Test
    public void inseminationOfTheChosenCowsUsesThePickedSemen() throws Exception {
        Store.Cattle a = Entry.cow("028001", 11), b = Entry.cow("028001", 12);
        // Index 1 of the server's semen list matches the row picked later, and its inventory is
        // read before the screen opens so the drop can be measured.
        Store.Semen sexed = Entry.S.semen.get(1);
        int stock = sexed.inventory;
        InseminationActivity screen = Entry.open(InseminationActivity.class, Entry.fromHerd(a, b));
        // One row for each cow passed in from the herd selection.
        assertEquals(2, screen.<android.widget.ListView>findViewById(R.id.list_insemination).getAdapter().getCount());
        // Row 2 is the semen the screen reports as short of stock, so this save writes no event
        // for the first cow.
        Entry.pick(screen, R.id.insemination_list, 2);
        screen.findViewById(R.id.save_cav).performClick();
        Entry.toast("冻精库存不足!");
        assertEquals(0, Entry.events(a, "047004").size());

        Entry.pick(screen, R.id.insemination_list, 1);
        screen.findViewById(R.id.save_cav).performClick();
        Entry.toast("保存成功");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(String.valueOf(sexed.semenId), Entry.events(a, "047004").get(0).data.get("semenId"));
        assertEquals(1, Entry.events(b, "047004").size());
        // Two cows at one straw each: if the stock was 10 it is now 8.
        assertEquals(stock - 2, sexed.inventory);
    }

    /** Offline, the semen list is asked for again after a pause, and no more once the screen is closed. */
    @Test
    public void aFailedSemenListIsAskedAgainAfterAPauseWhileTheScreenIsOpen() throws Exception {
        String served = HttpUrl.http_gitFrozenSemen;
        // The URL is a static field shared by every test, so it is swapped for a path on the test
        // server here and put back in finally.
        HttpUrl.http_gitFrozenSemen = ApiServer.start().root() + "offline";
        try {
            AtomicInteger[] semen = TestUtil.requests(HttpUrl.http_gitFrozenSemen);
            InseminationActivity screen = Entry.open(InseminationActivity.class, Entry.fromHerd(Entry.cow("028001", 11)));
            TestUtil.pause(1000);
            assertEquals(1, semen[0].get());
            // Advancing the main looper by five seconds runs the delayed retry, which the next
            // line waits to see as a second request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(TestUtil.waitFor(() -> semen[1].get() == 2));
            // After finish, another five seconds of looper time plus a real pause must not add a
            // request, so the count stays at 2.
            screen.finish();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            TestUtil.pause(500);
            assertEquals(2, semen[0].get());
        } finally {
            HttpUrl.http_gitFrozenSemen = served;
        }
    }
}
