/*
 * Covers the heat tab of RemindActivity. The first test lists three open cows and checks the due
 * date and the home-screen count. It closes one cow as not in heat and one as not inseminated,
 * each with its own status, and watches the home count follow. It then closes the third cow
 * through the insemination screen until the empty-state text shows. The second test checks ten-row
 * paging and the next page on scrolling to the end. It also checks recovery from a failed request
 * through the reload button, and that dismissing a reminder already closed elsewhere is refused.
 */
package com.velvanor.app.ui.fragment.remind;

import static com.velvanor.app.ui.fragment.remind.Reminds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.data.sharepreference.PreferenceHelper;
import com.velvanor.app.ui.activity.RemindActivity;
import com.velvanor.app.ui.activity.work.entry.InseminationActivity;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OestrusFragmentTest {

    /** Open cows due for a heat are listed; "not in heat" closes one (the home count follows), an insemination the other. */
    @Test
    public void heatRemindersAreDismissedOrInseminated() throws Exception {
        Store.Farm f = farm(3);
        List<Store.Cattle> cows = cows(f);
        ActivityController<RemindActivity> c = open(f, 1, "发情");
        OestrusFragment tab = tab(c.get());
        assertEquals(Arrays.asList(cows.get(0).cowId, cows.get(1).cowId, cows.get(2).cowId), rows(tab));
        assertEquals(due(f, "heat", cows.get(0)).toString(), detail(tab, R.id.end_date_of_heat_input));
        // The home count updates asynchronously, so it is polled rather than read once; all three
        // cows are due.
        assertTrue(TestUtil.waitFor(() -> homeCount("发情").equals("3")));

        // With no cow selected the action button is disabled, so select must come before any tap.
        assertFalse(tab.getView().findViewById(R.id.no_oestrus).isEnabled());
        select(tab, cows.get(0));
        tap(tab, R.id.no_oestrus);
        select(tab, cows.get(1));
        tap(tab, R.id.no_insemination);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(cows.get(2).cowId), rows(tab));
        // The two in-place actions store different statuses, 2 and 3, and together they leave one
        // reminder of the three.
        assertEquals("2", handled(cows.get(0)).status);
        assertEquals("3", handled(cows.get(1)).status);
        assertEquals(1, count(f, "heat"));
        assertTrue(TestUtil.waitFor(() -> homeCount("发情").equals("1")));

        select(tab, cows.get(2));
        tab.getView().findViewById(R.id.insemination).performClick();
        entry(c.get(), InseminationActivity.class, cows.get(2));
        had(cows.get(2), "047004", 0); // the insemination saved there
        back(c, tab);
        assertEquals(0, rows(tab).size());
        // Once the list is empty the no-data view must be visible, with the heat-specific message.
        assertTrue(shown(tab.no_data));
        assertEquals("暂无发情提醒", ((TextView) tab.getView().findViewById(R.id.remind_no_data_text)).getText().toString());
        assertEquals(0, count(f, "heat"));
    }

    /** Ten rows a page, the next page on scrolling to the end; a failed reply shows the reload button, which loads again;
     *  a reminder closed meanwhile can't be dismissed. */
    @Test
    public void listPagesAndRecoversFromAFailure() throws Exception {
        // Twelve cows exceed one page of ten, so two remain for the second page.
        Store.Farm f = farm(12);
        ActivityController<RemindActivity> c = open(f, 1, "发情");
        OestrusFragment tab = tab(c.get());
        assertEquals(10, rows(tab).size());
        ExpandableListView list = tab.getView().findViewById(R.id.show_remind_list);
        // Selecting the tenth row and running the main looper puts the list at its end before the
        // idle scroll event is sent.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle(); // laid out, scrolled to the end
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(TestUtil.waitFor(() -> rows(tab).size() == 12));

        String token = PreferenceHelper.readString(c.get(), "app_current_user_info", "user_token");
        // An invalid token makes the next load fail, so returning to the tab shows the reload view
        // with no rows.
        PreferenceHelper.write(c.get(), "app_current_user_info", "user_token", "expired");
        back(c, tab);
        assertTrue(shown(tab.no_connect));
        assertEquals(0, rows(tab).size());
        tab.getView().findViewById(R.id.no_connect_btn).performClick();
        // The first reload still fails, since the token is unchanged, and the failure toast shows.
        loaded(tab);
        assertEquals("网络请求失败！", ShadowToast.getTextOfLatestToast());
        // With the saved token restored, the reload succeeds and again brings only the first page
        // of ten.
        PreferenceHelper.write(c.get(), "app_current_user_info", "user_token", token);
        tab.getView().findViewById(R.id.no_connect_btn).performClick();
        loaded(tab);
        assertFalse(shown(tab.no_connect));
        assertEquals(10, rows(tab).size());

        Store.Cattle cow = cows(f).get(0);
        select(tab, cow);
        // The cow's reminder is closed after she was selected, so the dismiss request finds
        // nothing to close.
        had(cow, "047004", 0); // inseminated from another phone
        tab.getView().findViewById(R.id.no_oestrus).performClick();
        assertTrue(TestUtil.waitFor(() -> "提醒不存在或已处理".equals(ShadowToast.getTextOfLatestToast())));
        // The refused dismissal must leave no handled record for the cow.
        assertEquals(null, handled(cow));
    }
}
