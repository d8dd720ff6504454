/*
 * Drives the cow search screen end to end against the in-process API server: a cow gets an old
 * number, then the test searches by current number, by old number and by a term no cow has. It
 * checks the result row and the cow page that a tapped row opens. It then reopens the screen with
 * the same intent to check that the three terms were kept as history and that a tapped history
 * entry searches again. An empty field turns the search button into a close button. The private
 * search helper types a term and presses the button, and results arrive asynchronously.
 */
package com.velvanor.app.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchCowActivityTest {

    @Test
    public void searchByNumberAndOldNumberKeepsHistoryAndOpensTheCowPage() throws Exception {
        Store.Cattle cow = TestUtil.newCow(11);
        // The store is shared with the server thread, so the old number is set while holding the
        // store's lock; the "J" prefix plus the store id keeps it distinct from every current
        // number.
        synchronized (ApiServer.start().store()) {
            cow.oldId = "J" + cow.id;
        }
        MainActivity main = TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        main.findViewById(R.id.home_search_ig).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SearchCowActivity search = Robolectric.buildActivity(SearchCowActivity.class, open).setup().get();
        ListView results = search.findViewById(R.id.lv_searched_content);

        search(search, cow.cowId);
        assertTrue(TestUtil.waitFor(() -> results.getAdapter().getCount() == 1));
        TextView group = results.getAdapter().getView(0, null, results).findViewById(R.id.tvCowDes);
        assertEquals("泌乳一群", group.getText().toString());
        // Tapping the only row starts the cow page, which gets the store id as a string plus the
        // cow's number.
        results.performItemClick(null, 0, 0);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(CowDesFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(String.valueOf(cow.id), page.getStringExtra("cattleId"));
        assertEquals(cow.cowId, page.getStringExtra("cowId"));

        // The old number is searched under its own mode; a number nobody has finds no cow.
        search.findViewById(R.id.niuqunsaixuan).performClick();
        // The dialog opened by niuqunsaixuan offers old_group_cow, which switches the next
        // searches to old numbers.
        ShadowDialog.getLatestDialog().findViewById(R.id.old_group_cow).performClick();
        search(search, cow.oldId);
        assertTrue(TestUtil.waitFor(() -> results.getAdapter().getCount() == 1));
        // Appending the store id makes a term that no cow's number or old number can match.
        search(search, "nobody" + cow.id);
        assertTrue(TestUtil.waitFor(() -> "查无此牛!".equals(ShadowToast.getTextOfLatestToast())));

        // History keeps the three terms and searches again on a tap; an empty field turns the button into closing.
        search.finish();
        // A fresh instance built from the same intent shows history only if the terms outlived the
        // finished one.
        search = Robolectric.buildActivity(SearchCowActivity.class, open).setup().get();
        ListView history = search.findViewById(R.id.lv_search_history);
        assertEquals(3, history.getAdapter().getCount());
        int at = 0;
        while (at < 3 && !cow.cowId.equals(history.getAdapter().getItem(at))) at++;
        history.performItemClick(null, at, at);
        ListView again = search.findViewById(R.id.lv_searched_content);
        assertTrue(TestUtil.waitFor(() -> again.getAdapter().getCount() == 1));
        ((EditText) search.findViewById(R.id.et_search_cow)).setText("");
        search.findViewById(R.id.btn_search_cow).performClick();
        assertTrue(search.isFinishing());
    }

    private static void search(SearchCowActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_search_cow)).setText(text);
        search.findViewById(R.id.btn_search_cow).performClick();
    }
}
