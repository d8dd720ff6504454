/*
 * Exercises the 禁配 screen opened from the work tab. The first test adds one cow, picks row 1 (疾病)
 * from the reason sheet, and checks for a 047011 event dated today with banReason 061002. The
 * second test walks through the refusals in the order the screen meets them, using cows set up to
 * fail the server's checks, and confirms that no ban is stored.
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
public class BanCattleActivityTest {

    @Test
    public void cowIsBannedFromTheWorkTab() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11);
        BanCattleActivity a = Entry.fromWork("禁配", BanCattleActivity.class);
        Entry.add(a, cow.cowId);
        assertTrue(Entry.tags(a, cow.cowId));
        a.findViewById(R.id.ban_select_mor_tv).performClick();
        Entry.sheet(R.id.dialog_util_bottom_list_rv, 1);
        assertEquals("疾病", ((TextView) a.findViewById(R.id.ban_select_mor_tv)).getText().toString());
        assertTrue(Entry.save(a, "保存成功"));
        assertTrue(a.isFinishing());
        Store.Event ban = Entry.one(cow, "047011");
        assertEquals(LocalDate.now().toString(), ban.date);
        assertEquals("061002", ban.data.get("banReason"));
    }

    /** No cow, no reason, a cow the server refuses (unknown, already banned, male) and a date before the last cancel-ban. */
    @Test
    public void refusalsShowTheirMessages() throws Exception {
        // The bull's sex is changed under the shared store's lock to 039001, the value expected to
        // be refused with 不是母牛.
        Store.Cattle banned = Entry.cow("028001", 11), bull = Entry.cow("028003", 14), lifted = Entry.cow("028001", 11);
        synchronized (Entry.S) {
            bull.sex = "039001";
        }
        Entry.had(banned, "047011", 5);
        // Offset -1 puts the last cancel-ban after today, so a ban dated today is earlier than it.
        Entry.had(lifted, "047014", -1);
        BanCattleActivity a = Entry.fromWork("禁配", BanCattleActivity.class);
        // Saving with an empty list is refused before anything else is checked.
        assertTrue(Entry.save(a, "请添加牛只"));
        Entry.add(a, "NO-SUCH-COW");
        Entry.toast("NO-SUCH-COW牛号不存在");
        Entry.add(a, banned.cowId);
        Entry.toast(banned.cowId + "已禁配");
        Entry.add(a, bull.cowId);
        Entry.toast(bull.cowId + "不是母牛");
        // Unlike the refused cows, lifted is still added as a tag. The date message shows as a
        // warning and stops the ban again at save.
        Entry.add(a, lifted.cowId);
        assertTrue(Entry.tags(a, lifted.cowId));
        assertTrue(Entry.toast(lifted.cowId + "禁配日期不能早于上次解禁日期"));
        assertTrue(Entry.save(a, "请选择禁配原因"));
        a.findViewById(R.id.ban_select_mor_tv).performClick();
        Entry.sheet(R.id.dialog_util_bottom_list_rv, 0);
        // With a reason chosen, save reaches the date check and is refused with the same message,
        // so no 047011 event exists for lifted.
        assertTrue(Entry.save(a, lifted.cowId + "禁配日期不能早于上次解禁日期"));
        assertEquals(0, Entry.events(lifted, "047011").size());
    }
}
