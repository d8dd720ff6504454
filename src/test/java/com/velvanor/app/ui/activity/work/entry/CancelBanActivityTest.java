/*
 * Tests the lift-ban entry screen opened from the 工作 tab. A cow with an earlier 047011 event gets
 * a 047014 event dated today, while a cow without one, or with one dated ahead, is refused and
 * nothing is stored.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class CancelBanActivityTest {

    @Test
    public void banIsLiftedFromTheWorkTab() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11);
        // Thirty days back, so today's default lift date falls after it.
        Entry.had(cow, "047011", 30);
        CancelBanActivity a = Entry.fromWork("解禁", CancelBanActivity.class);
        Entry.add(a, cow.cowId);
        assertTrue(Entry.tags(a, cow.cowId));
        assertTrue(Entry.save(a, "保存成功"));
        assertTrue(a.isFinishing());
        // The stored cancelBanDate is today's ISO date, the picker's default, since no date was
        // chosen.
        assertEquals(LocalDate.now().toString(), Entry.one(cow, "047014").data.get("cancelBanDate"));
    }

    /** Only banned cows are lifted, not before the day of their ban; the picker refuses a future date. */
    @Test
    public void cowsNotBannedOrBannedLaterAreRefused() throws Exception {
        Store.Cattle free = Entry.cow("028001", 11), later = Entry.cow("028001", 11);
        // A daysAgo of -2 gives now.minusDays(-2), two days ahead, so a lift dated today comes
        // before it.
        Entry.had(later, "047011", -2);
        CancelBanActivity a = Entry.fromWork("解禁", CancelBanActivity.class);
        Entry.add(a, free.cowId);
        assertTrue(Entry.toast(free.cowId + "未禁配"));
        Entry.add(a, later.cowId);
        assertTrue(Entry.tags(a, later.cowId));
        assertTrue(Entry.save(a, later.cowId + "解禁日期不能早于禁配日期"));
        Entry.pickFutureYear(a, R.id.cancel_ban_select_date_tv);
        assertTrue(Entry.toast("日期不能晚于今天"));
        // The refused future year leaves the date text at today.
        assertEquals(LocalDate.now().toString(), ((TextView) a.findViewById(R.id.cancel_ban_select_date_tv)).getText().toString());
        assertEquals(0, Entry.events(later, "047014").size());
    }
}
