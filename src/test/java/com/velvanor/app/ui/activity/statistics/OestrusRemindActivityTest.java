/*
 * Checks the heat reminder screen for the current month: default filter labels and rows, adding
 * outcomes through the popup menu, the list of inseminations that had no reminder, and the empty
 * view when every heat filter is off. The static rows, text and menu helpers read group rows, read
 * a TextView and drive the popup, and the other report tests reuse them.
 */
package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OestrusRemindActivityTest {

    /** Each row as "cow status person". */
    static List<String> rows(ExpandableListView list) {
        // Only group views are read; children stay collapsed. A row without a person ends with a
        // space, as cow 0's rows do.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            View v = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            rows.add(text(v, R.id.cow_group_id_tv) + " " + text(v, R.id.handle_remind_type_tv) + " " + text(v, R.id.handle_remind_person_tv));
        }
        return rows;
    }

    static String text(View v, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the tab's menu, taps these items and confirms with the button. */
    static void menu(OestrusRemindActivity a, int tab, int button, int... items) {
        a.findViewById(tab).performClick();
        // The popup window is read from the application's Robolectric shadow, the latest one
        // shown, so this must follow the tab click.
        View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each tap toggles its item, so tapping a selected item turns it off.
        for (int item : items) menu.findViewById(item).performClick();
        menu.findViewById(button).performClick();
    }

    @Test
    public void heatRemindersByOutcomeAndInseminationsWithoutReminder() throws Exception {
        Store.Farm f = Reports.heatFarm();
        TestUtil.login(TestUtil.newUser(f.id, TestUtil.newRole("app_home_page", "app_report_remindwcl")), "pass123");
        // The count 3 goes into the title.
        Intent intent = new Intent().putExtra("remind_month", YearMonth.now().toString()).putExtra("remind_count", "3");
        OestrusRemindActivity a = Robolectric.buildActivity(OestrusRemindActivity.class, intent).setup().get();
        ExpandableListView list = a.findViewById(R.id.main_list_view);
        assertTrue(TestUtil.waitFor(() -> list.getExpandableListAdapter() != null));
        assertEquals("发情提醒(3)", text(a.getWindow().getDecorView(), R.id.oestrus_remind_title_tv));
        // The heat tab starts with only the untreated outcome selected, holding cow 0.
        assertEquals("未处理(1)", text(a.getWindow().getDecorView(), R.id.remind_oestrus_check_button));
        assertEquals("未提醒(1)", text(a.getWindow().getDecorView(), R.id.remind_insemination_check_button));
        String[] cows = new String[4];
        for (int i = 0; i < 4; i++) cows[i] = Reports.cow(f, i).cowId;
        assertEquals(List.of(cows[0] + " 未处理 "), rows(list));

        // 不输精 and 输精 added to 未处理.
        menu(a, R.id.remind_oestrus_check_button, R.id.oestrus_remind_menu_bt, R.id.remind_menu_no_insemination_cl, R.id.remind_menu_sperm_cl);
        assertTrue(TestUtil.waitFor(() -> rows(list).size() == 3));
        // Cow 2 is listed before cow 1: the rows keep the order of the outcomes in the filter, not
        // of the cows.
        assertEquals(List.of(cows[0] + " 未处理 ", cows[2] + " 不输精 张建国", cows[1] + " 输精 张建国"), rows(list));
        // With three outcomes selected the label shows the first two and an ellipsis, then the row
        // count.
        assertEquals("未处理、不输精...(3)", text(a.getWindow().getDecorView(), R.id.remind_oestrus_check_button));
        // Group 2 is cow 1's insemination, whose child row carries the semen type and straw
        // number.
        View child = list.getExpandableListAdapter().getChildView(2, 0, true, null, list);
        assertEquals("性控冻精 11116002", text(child, R.id.list_dongjing_type_tv) + " " + text(child, R.id.list_insemination_num_tv));

        // The inseminations no reminder asked for.
        menu(a, R.id.remind_insemination_check_button, R.id.insemination_no_remind_bt);
        // This list replaces the heat rows and holds only cow 3.
        assertTrue(TestUtil.waitFor(() -> rows(list).equals(List.of(cows[3] + " 输精 张建国"))));

        // With every heat filter off nothing is asked and the empty view shows.
        menu(a, R.id.remind_oestrus_check_button, R.id.oestrus_remind_menu_bt, R.id.remind_menu_untreated_cl,
                R.id.remind_menu_no_insemination_cl, R.id.remind_menu_sperm_cl);
        // With all three outcomes off no request is made and the empty view shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.remind_no_data).getVisibility());
        // With nothing selected the tab falls back to its plain label.
        assertEquals("提醒", text(a.getWindow().getDecorView(), R.id.remind_oestrus_check_button));
        // The inseminations without reminder have no status filter, so they still load.
        menu(a, R.id.remind_insemination_check_button, R.id.insemination_no_remind_bt);
        assertTrue(TestUtil.waitFor(() -> a.findViewById(R.id.remind_no_data).getVisibility() == View.GONE));
        assertEquals(List.of(cows[3] + " 输精 张建国"), rows(list));
    }
}
