/*
 * Opens the reminder statistics report on the farm built by Reports.heatFarm, with one extra
 * insemination. It checks this month's table of reminder types with their total, handled and open
 * counts, follows two rows to their detail screens, then re-submits the month picker. The static
 * row helper renders one list row fresh from the adapter and reads its four text cells.
 */
package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindStatisticsActivityTest {

    /** The cells of row i: type, total, handled, open. */
    static List<String> row(ListView list, int i) {
        // Asks the adapter for a new view rather than a child of the list, so a row can be read
        // even when the ListView has not laid it out.
        View v = list.getAdapter().getView(i, null, list);
        List<String> cells = new ArrayList<>();
        for (int id : new int[]{R.id.remind_style_tv, R.id.remind_sum_num_tv, R.id.remind_handle_num_tv, R.id.remind_untreated_num_tv})
            cells.add(((TextView) v.findViewById(id)).getText().toString());
        return cells;
    }

    @Test
    public void monthTableCountsOpenAndHandledRemindersAndOpensTheDrillDowns() throws Exception {
        Store.Farm f = Reports.heatFarm();
        // A check is due 28 days after an insemination.
        Reports.event(Reports.cow(f, 0), "047004", 28);

        RemindStatisticsActivity stats = Reports.open(f, "app_report_remindwcl", RemindStatisticsActivity.class);
        ListView list = stats.findViewById(R.id.handle_remind_list_view);
        assertTrue(TestUtil.waitFor(() -> list.getAdapter() != null));
        assertEquals(YearMonth.now().toString(), ((TextView) stats.findViewById(R.id.remind_choosed_date_tv)).getText().toString());
        // Reminders for cows 0, 1 and 2 fell due today, and cow 3 has none. Cow 1 was inseminated
        // and cow 2's reminder was dismissed, which gives a total of 3, with 2 handled and 1 open.
        assertEquals(List.of("发情", "3", "2", "1"), row(list, 0));
        // The insemination 28 days ago makes one check due that nobody has handled yet: 1, 0, 1.
        assertEquals(List.of("妊检", "1", "0", "1"), row(list, 1));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent heat = Reports.started(stats);
        assertEquals(OestrusRemindActivity.class.getName(), heat.getComponent().getClassName());
        assertEquals(YearMonth.now().toString(), heat.getStringExtra(RemindStatisticsActivity.REMINDMONTH));
        assertEquals("3", heat.getStringExtra(RemindStatisticsActivity.REMINDCOUNT));
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The second row opens the pregnancy-check detail screen instead of the heat one.
        TestUtil.next(stats, PregnancyRemindActivity.class);

        // The month picker asks again and replaces the rows.
        int rows = list.getAdapter().getCount();
        stats.findViewById(R.id.remind_choosed_date_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        // Submitting the picker with its default month reloads the same month, so the row count
        // and first row must come back unchanged.
        assertTrue(TestUtil.waitFor(() -> list.getAdapter().getCount() == rows && row(list, 0).equals(List.of("发情", "3", "2", "1"))));
    }
}
