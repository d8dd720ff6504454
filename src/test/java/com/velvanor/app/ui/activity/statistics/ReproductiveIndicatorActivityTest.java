/*
 * Builds a three-cow farm with known calving, insemination and check dates, then opens the
 * reproductive indicator report. It compares each row's name, value and reference range. It then
 * checks that a value inside its range is coloured green and one outside its range red.
 */
package com.velvanor.app.ui.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReproductiveIndicatorActivityTest {

    @Test
    public void herdReproductionAgainstTheIndustry() throws Exception {
        // Cow 0 calved 100 days ago and conceived 40 days ago; cow 1 calved 50 days ago, not bred; a heifer of 500 days bred once.
        Store.Farm f = Reports.farm(3);
        Reports.event(Reports.cow(f, 0), "047007", 100);
        Reports.event(Reports.cow(f, 0), "047004", 40);
        Reports.event(Reports.cow(f, 0), "047005", 10, "result", "059001");
        Reports.event(Reports.cow(f, 1), "047007", 50);
        Store.Cattle heifer = Reports.cow(f, 2);
        heifer.cowType = "028003";
        heifer.birthDate = Reports.day(500);
        Reports.event(heifer, "047004", 10);
        ReproductiveIndicatorActivity a = Reports.open(f, "app_report_fanZhiZhiBiao", ReproductiveIndicatorActivity.class);
        ListView list = a.findViewById(R.id.indicator_lv);
        assertTrue(TestUtil.waitFor(() -> list.getAdapter() != null));
        // Open days average 55: cow 0 conceived 60 days after calving (100−40) and cow 1 has been
        // open 50 days, so (60+50)/2 = 55. Days in milk average (100+50)/2 = 75. One of two adults
        // was bred, giving 50. The single heifer was bred once, giving 1.0 services and a 100
        // rate.
        assertEquals(List.of("平均空怀天数 55.0 ≤130", "平均泌乳天数 75.0 150-170", "成母牛平均配次 1.0 ≤2.5", "后备牛平均配次 1.0 ≤1.8",
                "成母牛参配率 50.0 ≥80", "后备牛参配率 100.0 ≥85", "产犊间隔 340.0 ≤400"),
                WorkStatisticsActivityTest.rows(list, R.id.indicator_name, R.id.indicator_count, R.id.indicator_reference));
        // Within the reference green, outside red.
        int green = a.getResources().getColor(R.color.c_3db55c), red = a.getResources().getColor(R.color.c_f9615e);
        // Row 0's 55.0 lies within ≤130, so it is green; row 1's 75.0 falls below 150-170, so it
        // is red.
        assertEquals(green, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.indicator_count)).getCurrentTextColor());
        assertEquals(red, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.indicator_count)).getCurrentTextColor());
    }
}
