/*
 * Gives two of three cows a standardCowId, opens the registered-cattle report through the picker,
 * then reads its four counters and the percentage text held by its chart.
 */
package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisteredCowStatisticsActivityTest {

    @Test
    public void cowsWithAndWithoutANationalEarTag() throws Exception {
        Store.Farm f = Reports.farm(3);
        Reports.cow(f, 0).standardCowId = "150102140101";
        Reports.cow(f, 1).standardCowId = "150102140102";
        RegisteredCowStatisticsActivity a = Reports.open(f, "app_report_registeredCattleStatistics", RegisteredCowStatisticsActivity.class);
        View screen = a.getWindow().getDecorView();
        // The figures arrive after the report loads, so the test waits for the first counter to
        // have text before reading all four.
        assertTrue(TestUtil.waitFor(() -> !OestrusRemindActivityTest.text(screen, R.id.registerd_cattle).isEmpty()));
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.registerd_cattle, R.id.registerd_cattle_no_success, R.id.registerd_cattle_no_shenhe, R.id.registerd_cattle_no_shenqing})
            shown.add(OestrusRemindActivityTest.text(screen, id));
        // Two cows carry a standardCowId and one does not, so the counters read 2, 0, 0 and 1.
        assertEquals(List.of("2", "0", "0", "1"), shown);
        // The chart's mDataInfo field holds the share as text: 2 of 3 cows is 66.666…%, shown to
        // one decimal as 66.7%.
        assertEquals("66.7%", ReflectionHelpers.getField(a.findViewById(R.id.registered_cattle_chart), "mDataInfo"));
    }
}
