/*
 * Walks the single-cow calving screen. The cow is looked up by number, and the calf count builds
 * one calf form per calf. Each form field runs its checks when it loses focus. A live calf needs
 * an unused number, a 12-digit ear tag and a group, while a stillborn calf needs none of these.
 * Save and continue clears the screen, and a second save with no cow looked up records nothing.
 * Finally the cow's calving event, her new type and lactation count, and the new calf are read
 * from the store.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalvingActivityTest {

    /** Types into a calf field and leaves it, which runs its checks. */
    private static void enter(View form, int id, String text) {
        EditText field = form.findViewById(id);
        field.setText(text);
        // The focus listener is called directly with hasFocus false, which runs the field's checks
        // without moving focus between views.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    /** Twins: the live calf needs a free number, a valid ear tag and a group and joins the herd; the stillborn needs nothing. Save and continue starts over with no calves. */
    @Test
    public void calvingOfTwinsWithTheCalfChecks() throws Exception {
        Store.Cattle cow = Entry.cow("028002", 13);
        int lactations = cow.lactationNum;
        // Fresh store ids keep the calf number and tag unused. The tag is "150102", then the
        // two-digit year, then 5000 + id % 5000, which always has four digits. For example, id
        // 12345 gives 7345, for 6 + 2 + 4 = 12 digits.
        String calfNo = "C" + Entry.S.nextId(), tag = "150102" + LocalDate.now().toString().substring(2, 4) + (5000 + Entry.S.nextId() % 5000);
        CalvingActivity a = Entry.open(CalvingActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.check_cattle_num)).setText(cow.cowId);
        a.findViewById(R.id.check_ok).performClick();
        assertTrue(TestUtil.waitFor(() -> cow.cowId.equals(((TextView) a.findViewById(R.id.cattle_num)).getText().toString())));
        EditText count = a.findViewById(R.id.calving_count);
        // 7 is outside the accepted count range and is refused. 2 then builds two calf forms.
        count.setText("7");
        Entry.toast("你输入的数字超出预定范围，请修改！");
        count.setText("2");
        List<View> forms = new ArrayList<>();
        ViewGroup layout = a.findViewById(R.id.main_layout);
        // Calf forms are the children of main_layout that contain a calving_1num field.
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i).findViewById(R.id.calving_1num) != null) forms.add(layout.getChildAt(i));
        assertEquals(2, forms.size());

        View first = forms.get(0);
        enter(first, R.id.calving_1num, "1001");
        // 1001 already exists, so after the toast the number field is emptied.
        Entry.toast("输入的牛号: 1001 已存在");
        assertTrue(TestUtil.waitFor(() -> ((EditText) first.findViewById(R.id.calving_1num)).getText().length() == 0));
        enter(first, R.id.ears_num, "12345");
        Entry.toast("耳号应为12位数字");
        enter(first, R.id.calving_1num, calfNo);
        enter(first, R.id.ears_num, tag);
        a.findViewById(R.id.save_tv).performClick();
        Entry.toast("请输入组别!");
        first.findViewById(R.id.groups_relative).performClick();
        // Group row 4 is the pick that should put the calf in group 15, asserted at the end.
        Entry.pickGroup(a, 4);
        a.findViewById(R.id.save_tv).performClick();
        // The second form still has normal status, which demands a calf number. Picking status row
        // 1 makes it stillborn, so it needs none.
        Entry.toast("胎儿状况正常请输入牛犊号!");
        Entry.pick(forms.get(1), R.id.calving_status_gridview, 1);
        a.findViewById(R.id.save_add_cav).performClick();
        Entry.toast("保存成功");
        assertEquals("", count.getText().toString());
        // Save and continue empties the count and detaches the old calf forms from the layout.
        assertEquals(null, forms.get(0).getParent());
        // A stillborn calf entered and saved again before another cow is looked up: nothing is
        // recorded for the cow just saved.
        count.setText("1");
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i).findViewById(R.id.calving_1num) != null) Entry.pick(layout.getChildAt(i), R.id.calving_status_gridview, 1);
        a.findViewById(R.id.save_add_cav).performClick();
        // No cow is looked up after the reset, so this save is refused and the cow keeps her
        // single calving event.
        Entry.toast("请输入牛号！");
        assertEquals(1, Entry.events(cow, "047007").size());

        // fetalNumber is the count entered. The cow's type changes from 028002 to 028001, and her
        // lactation count rises by one.
        assertEquals("2", Entry.events(cow, "047007").get(0).data.get("fetalNumber"));
        assertEquals("028001", cow.cowType);
        assertEquals(lactations + 1, cow.lactationNum);
        // The calf is found by its number on farm 1, with the tag typed, the group from row 4,
        // today's birth date, and the sex and type codes set by the server.
        Store.Cattle calf = Entry.S.cattleByCowId(1, calfNo);
        assertEquals(tag + " 15 039002 028003 " + LocalDate.now(),
                calf.standardCowId + " " + calf.groupId + " " + calf.sex + " " + calf.cowType + " " + calf.birthDate);
    }
}
