/*
 * Seeds three can deliveries over two days, opens the abnormal-index screen and checks its per-day
 * rows and warning icons, then clicks a day to open DeliveryIndexActivity with one fragment sheet
 * per can. Reports builds the farm and screen; row and text readers come from
 * WorkStatisticsActivityTest and OestrusRemindActivityTest.
 */
package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbnormalIndexActivityTest {

    @Test
    public void deliveryDaysWithWarningsAndEachCansSheet() throws Exception {
        Store.Farm f = Reports.farm(0);
        // Two cans yesterday and one the day before; the fourth argument feeds milk_count, the
        // fifth fat and the last the somatic cells.
        Reports.can(f, 1, "1", "6.2", "3.80", "3.20", "-0.520", "12", "25");
        Reports.can(f, 1, "2", "5.8", "2.90", "3.00", "-0.516", "14", "31");
        Reports.can(f, 2, "1", "6.0", "3.70", "3.10", "-0.520", "10", "45");
        AbnormalIndexActivity a = Reports.open(f, "app_report_jiaonaizb", AbnormalIndexActivity.class);
        ListView days = a.findViewById(R.id.lists);
        // Three adapter items for two days: the day rows sit at positions 1 and 2, as the getView
        // calls and the click below use.
        assertTrue(TestUtil.waitFor(() -> days.getAdapter().getCount() == 3));
        // Each index is the day's mean over its cans; a mean outside the limit warns (somatic cells ≤ 40).
        List<String> rows = WorkStatisticsActivityTest.rows(days, R.id.date_time, R.id.milk_count, R.id.zf_c, R.id.txb_c);
        // Yesterday: milk_count sums 6.2 and 5.8 to 12.0, fat (3.80+2.90)/2 gives 3.350 and cells
        // (25+31)/2 give 28.000, which stays under 40.
        assertEquals(List.of(Reports.day(1) + " 12.0 3.350 28.000", Reports.day(2) + " 6.0 3.700 45.000"), rows);
        assertNull(days.getAdapter().getView(1, null, days).findViewById(R.id.txb_yujing)); // the plain row of a day without warnings
        // The day before has one can with 45 cells, over 40, so its row carries the visible
        // warning.
        assertEquals(View.VISIBLE, days.getAdapter().getView(2, null, days).findViewById(R.id.txb_yujing).getVisibility());

        days.performItemClick(null, 1, 1);
        DeliveryIndexActivity cans = TestUtil.next(a, DeliveryIndexActivity.class);
        List<Fragment> sheets = cans.getSupportFragmentManager().getFragments();
        // Waits until both sheets exist and the second has loaded its fat, so the reads below see
        // filled views.
        assertTrue(TestUtil.waitFor(() -> sheets.size() == 2 && "2.90".equals(OestrusRemindActivityTest.text(sheets.get(1).getView(), R.id.zhifang1))));
        // A can's fat below the limit warns on its own sheet.
        assertEquals("1 3.80 " + View.GONE, OestrusRemindActivityTest.text(sheets.get(0).getView(), R.id.guanhao) + " "
                + OestrusRemindActivityTest.text(sheets.get(0).getView(), R.id.zhifang1) + " " + sheets.get(0).getView().findViewById(R.id.zf_yujing).getVisibility());
        // The second can's 2.90 shows the warning that the first can's 3.80 left GONE.
        assertEquals(View.VISIBLE, sheets.get(1).getView().findViewById(R.id.zf_yujing).getVisibility());
    }
}
