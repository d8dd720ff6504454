/*
 * Turns six cows into two milking adults, two young stock, one dry cow and one bull by changing
 * type and sex. It then opens the herd numbers report and checks the counters and the two share
 * texts. Last, it reads the pie chart's slices and centre text by reflection.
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
public class ReportCattleNumbersActivityTest {

    @Test
    public void herdByCategoryWithShares() throws Exception {
        Store.Farm f = Reports.farm(6);
        Store.Cattle young = Reports.cow(f, 4), dry = Reports.cow(f, 3), bull = Reports.cow(f, 5);
        Reports.cow(f, 1).cowType = young.cowType = bull.cowType = "028003";
        dry.cowType = "028002";
        bull.sex = "039001";
        ReportCattleNumbersActivity a = Reports.open(f, "app_report_cattleNumbers", ReportCattleNumbersActivity.class);
        View screen = a.getWindow().getDecorView();
        assertTrue(TestUtil.waitFor(() -> !OestrusRemindActivityTest.text(screen, R.id.cow_proportion).isEmpty()));
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.cattle_milk_num, R.id.replacement_cattle_num, R.id.dry_cow_num, R.id.bull_num, R.id.cow_proportion, R.id.proportion_of_bull})
            shown.add(OestrusRemindActivityTest.text(screen, id));
        // Two milking cows of six give 33.3% and one bull gives 16.7%. The bull shares cow 1's
        // type but counts only as a bull, which leaves two young stock.
        assertEquals(List.of("2", "2", "1", "1", "33.3%", "16.7%"), shown);
        Object chart = ReflectionHelpers.getField(a.findViewById(R.id.cattle_type_chart), "mChart");
        List<String> slices = new ArrayList<>();
        for (Object slice : ReflectionHelpers.<List<Object>>getField(chart, "mDataSet"))
            slices.add(ReflectionHelpers.getField(slice, "mKey") + "=" + Math.round((double) ReflectionHelpers.getField(slice, "mPercentage")));
        assertEquals(List.of("cattle_milk=33", "replacement_cattle=33", "dry_cow=17", "bull=17"), slices);
        // The centre text is the herd total, 6.
        assertEquals("6", ReflectionHelpers.getField(chart, "mCenterText"));
    }
}
