/*
 * Tests the heat screen. The first test reaches it the way a user does: it logs in, switches to
 * the work tab and checks that the padding cell at the end of the breeding grid opens nothing. It
 * then clicks the heat cell, builds the screen from the intent that was started, and checks that a
 * save stores one heat event for today with the screen's time. The second test runs the number
 * checks the entry screens share and a future date, then a save the server refuses for the cow's
 * changed sex code. It checks that the row stays and that no event is stored.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.base.ObjectClass.WorkGridViewItem;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OestrusActivityTest {

    @Test
    public void heatIsRecordedFromTheWorkTab() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11);
        MainActivity main = TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        main.<TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag("工作");
        // Idling the main looper lets the tab switch and its grid finish before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first section of the work list is expected to be breeding, checked by its title.
        ViewGroup breed = (ViewGroup) main.<ViewGroup>findViewById(R.id.list_gridVIew).getChildAt(0);
        assertEquals("繁育", ((TextView) breed.findViewById(R.id.name)).getText().toString());
        AdapterView<?> grid = breed.findViewById(R.id.gridview);
        // The last cell only pads the row, so it has no name.
        int last = grid.getAdapter().getCount() - 1;
        assertEquals(null, ((WorkGridViewItem) grid.getAdapter().getItem(last)).getName());
        grid.performItemClick(null, last, last); // a blank cell that pads the row opens nothing
        // If the padding cell had started an activity, getNextStartedActivity would return that
        // one instead of the heat screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if ("发情".equals(((WorkGridViewItem) grid.getAdapter().getItem(i)).getName())) grid.performItemClick(null, i, i);
        Intent next = shadowOf(main).getNextStartedActivity();
        OestrusActivity a = Robolectric.buildActivity(OestrusActivity.class, next).setup().get();

        Entry.add(a, R.id.list_oestrus, cow.cowId);
        // The time shown before saving is the value the event must store as heatTime.
        String time = ((TextView) a.findViewById(R.id.time)).getText().toString();
        a.findViewById(R.id.save_cav).performClick();
        Entry.toast("保存成功");
        assertTrue(a.isFinishing());
        List<Store.Event> heats = Entry.events(cow, "047003");
        assertEquals(1, heats.size());
        assertEquals(LocalDate.now().toString(), heats.get(0).date);
        assertEquals(time, heats.get(0).data.get("heatTime"));
    }

    /** The entry screens' shared checks (empty, unknown, repeated number, future date) and the server's refusal. */
    @Test
    public void checksAndRefusalsKeepTheRows() throws Exception {
        Store.Cattle bull = Entry.cow("028001", 11);
        synchronized (Entry.S) {
            // With this sex code the client checks below still accept the cow, and only the save
            // is refused.
            bull.sex = "039001";
        }
        OestrusActivity a = Entry.open(OestrusActivity.class, new Intent());
        EditText number = a.findViewById(R.id.check_cattle_num);
        a.findViewById(R.id.check_ok).performClick();
        Entry.toast("请输入牛号！");
        // An unknown number is refused, and the number field is then cleared.
        number.setText("NO-SUCH-COW");
        a.findViewById(R.id.check_ok).performClick();
        Entry.toast("查无此牛！");
        assertEquals("", number.getText().toString());
        // Once the cow is added, typing the same number again is refused as already added.
        Entry.add(a, R.id.list_oestrus, bull.cowId);
        number.setText(bull.cowId);
        a.findViewById(R.id.check_ok).performClick();
        Entry.toast("牛号已添加！");

        TextView date = a.findViewById(R.id.date);
        // A date one day ahead is refused on save with the date toast.
        date.setText(LocalDate.now().plusDays(1).toString());
        a.findViewById(R.id.save_cav).performClick();
        Entry.toast("发情日期不能大于当前日期！");
        date.setText(LocalDate.now().toString());
        ((TextView) a.findViewById(R.id.time)).setText("00:00");
        a.findViewById(R.id.save_cav).performClick();
        Entry.toast("牛号" + bull.cowId + "不是母牛");
        // The refused row stays in the list and no heat event is stored.
        assertEquals(1, a.<AdapterView<?>>findViewById(R.id.list_oestrus).getAdapter().getCount());
        assertEquals(0, Entry.events(bull, "047003").size());
    }
}
