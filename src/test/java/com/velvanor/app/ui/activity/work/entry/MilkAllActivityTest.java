/*
 * Tests the daily milk-total screen. First, the form's checks fire in order, and a filled form
 * survives leaving with back and shows again on a new screen. Then the first save for a day is
 * stored and clears the yield field. Finally, a second save for that day is refused and the toast
 * shows the reply text.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MilkAllActivityTest {

    /**
     * Reads a field's current text as a plain string for the comparisons below.
     */
    private static String text(MilkAllActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the date, the total yield and the count of cows in milk; an empty string leaves that
     * field blank.
     */
    private static void fill(MilkAllActivity a, String date, String milk, String cows) {
        ((TextView) a.findViewById(R.id.milk_all_time)).setText(date);
        ((TextView) a.findViewById(R.id.milk_all)).setText(milk);
        ((TextView) a.findViewById(R.id.milk_all_cow_num)).setText(cows);
    }

    /** The form's checks, the draft kept on back, and one total per day (a refusal shows the reply's "success" text). */
    @Test
    public void dayTotalIsSavedOncePerDay() throws Exception {
        // A past day between 100 and 3099 days back, shifted by the store's next id: id 4123 gives
        // 4123 % 3000 = 1123, so 1223 days back. Reruns against one store therefore rarely reuse a
        // day that already has a total.
        String day = LocalDate.now().minusDays(100 + Entry.S.nextId() % 3000).toString();
        MilkAllActivity a = Entry.open(MilkAllActivity.class, new Intent());
        a.findViewById(R.id.save_cav).performClick();
        Entry.toast("请输入牛奶总产量！");
        fill(a, LocalDate.now().plusDays(1).toString(), "12000", "");
        // Filling the fields alone, with no click, raises the over-limit toast for 12000.
        Entry.toast("产量不能超过9999吨！");
        a.findViewById(R.id.save_cav).performClick();
        Entry.toast("请输入泌乳牛总数！");
        fill(a, LocalDate.now().plusDays(1).toString(), "1234.5", "80");
        a.findViewById(R.id.save_cav).performClick();
        Entry.toast("产奶日期不能大于当前日期！");
        fill(a, day, "1234.5", "80");
        // Back with a filled form finishes the screen, and the next screen shows the same values
        // again.
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());

        MilkAllActivity b = Entry.screen(MilkAllActivity.class, new Intent());
        assertEquals(day + " 1234.5 80", text(b, R.id.milk_all_time) + " " + text(b, R.id.milk_all) + " " + text(b, R.id.milk_all_cow_num));
        b.findViewById(R.id.save_add_cav).performClick();
        Entry.toast("保存成功");
        assertEquals("", text(b, R.id.milk_all));
        Store.MilkTotal saved = Entry.S.milkTotals.get(Entry.S.milkTotals.size() - 1);
        assertEquals(day + " 1234.5 80", saved.date + " " + saved.milkYield + " " + saved.cowInMilkNumber);
        fill(b, day, "1", "1");
        b.findViewById(R.id.save_add_cav).performClick();
        // A second total for the same day is refused, and the toast shows the reply's success
        // value as the text "false".
        Entry.toast("false");

        MilkAllActivity c = Entry.screen(MilkAllActivity.class, new Intent());
        // A new screen shows the first saved values again, not the refused 1 and 1.
        assertEquals(day + " 1234.5 80", text(c, R.id.milk_all_time) + " " + text(c, R.id.milk_all) + " " + text(c, R.id.milk_all_cow_num));
    }
}
