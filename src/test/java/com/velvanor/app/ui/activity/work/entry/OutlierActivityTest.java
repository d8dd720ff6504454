/*
 * Tests the herd-exit screen, whose option grids load in a chain: picking one level reloads the
 * grids below it. shows() polls a grid until its first row's code is the given one, which is how
 * the test knows a reload has happened. After the picks, saving marks the cow as exited and stores
 * the chosen codes on its event.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OutlierActivityTest {

    /** Waits until the grid lists this code first. */
    private static void shows(Activity a, int gridId, String code) throws Exception {
        AdapterView<?> grid = a.findViewById(gridId);
        // Rows are maps; a missing adapter, an empty one, or one still showing an older first code
        // keeps the wait going.
        assertTrue(TestUtil.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && code.equals(((Map<?, ?>) grid.getAdapter().getItem(0)).get("code"))));
    }

    /** Each chosen level reloads the levels below it; the cow leaves the herd with the chosen codes. */
    @Test
    public void exitWithTheChainedChoices() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 12);
        Entry.watch();
        OutlierActivity a = Entry.open(OutlierActivity.class, new Intent());
        Entry.add(a, R.id.list_dry_milk, cow.cowId);
        // Before any pick, the specific-reason grid already lists its first code.
        shows(a, R.id.outlier_reason_01_gv, "029131");
        Entry.pick(a, R.id.outlier_type_gv, 1);
        assertTrue(Entry.settled());
        // Row 1 of the exit types reloads the category grid with a new first code.
        shows(a, R.id.outlier_type_01_gv, "029201");
        Entry.pick(a, R.id.outlier_type_01_gv, 1);
        assertTrue(Entry.settled());
        shows(a, R.id.outlier_reason_gv, "029221");
        // Picking a category reloads both the reason grid and the specific-reason grid, whose
        // first code changes from the one shown at the start.
        shows(a, R.id.outlier_reason_01_gv, "029136");
        Entry.pick(a, R.id.outlier_where_gv, 1);
        a.findViewById(R.id.save_tv).performClick();
        Entry.toast("保存成功");
        assertTrue(a.isFinishing());
        assertTrue(cow.exited);
        Map<String, String> d = Entry.events(cow, "047013").get(0).data;
        // The type, category and destination come from the rows picked; the reason and specific
        // reason are the first rows of the reloaded grids, since neither was clicked.
        assertEquals("029002 029202 029221 029136 068002", d.get("exitType") + " " + d.get("exitCategory") + " "
                + d.get("exitReason") + " " + d.get("specificReason") + " " + d.get("destination"));
    }
}
