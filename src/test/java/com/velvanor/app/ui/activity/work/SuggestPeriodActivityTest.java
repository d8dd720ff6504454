/*
 * Checks that saving the 建议同期 screen starts a synchronisation for every cow it lists. The screen
 * is opened through PGActivityTest.open with kind GnRH1 and two cows. Both cows get a calving
 * event 70 back, so the server's jytq reminder lists them. After saving, each cow has an active
 * sync starting on the reminder date, and the reminder list is empty.
 */
package com.velvanor.app.ui.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Reminders;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SuggestPeriodActivityTest {

    /** Two cows suggested for synchronisation get their first GnRH: both start the protocol that day. */
    @Test
    public void suggestedCowsStartTheSynchronisation() throws Exception {
        Store s = ApiServer.start().store();
        Store.Farm f = TestUtil.newFarm(0, 2);
        Store.Cattle a = s.herd(f.id).get(0), b = s.herd(f.id).get(1);
        TestUtil.addEvent(a, Reminders.CALVING, 70);
        TestUtil.addEvent(b, Reminders.CALVING, 70);
        assertEquals(2, Reminders.due(s, f.id, "jytq").size());
        // Two cows make the title count 共2头, and both are saved in one click.
        SuggestPeriodActivity screen = PGActivityTest.open(SuggestPeriodActivity.class, f, "GnRH1", a, b);
        assertEquals("建议同期(共2头)", ((TextView) screen.findViewById(R.id.total_title)).getText().toString());
        EditText executor = screen.findViewById(R.id.gnrh_do_person_tv);
        assertTrue(TestUtil.waitFor(() -> executor.getText().length() > 0));
        screen.findViewById(R.id.save_tv).performClick();
        assertTrue(TestUtil.waitFor(screen::isFinishing));
        synchronized (s) {
            for (Store.Cattle c : new Store.Cattle[]{a, b}) {
                Store.Sync y = Reminders.activeSync(s, c.id);
                assertNotNull(y);
                // The sync starts on the reminder's date, yesterday, not on the day of saving.
                assertEquals(LocalDate.now().minusDays(1).toString(), y.startDate);
                // Index 1 because index 0 is the calving event added above. The new event's data
                // type "2" matches the GnRH given from the herd.
                assertEquals("2", s.events(c.id).get(1).data.get("type"));
            }
            assertEquals(0, Reminders.due(s, f.id, "jytq").size());
        }
    }
}
