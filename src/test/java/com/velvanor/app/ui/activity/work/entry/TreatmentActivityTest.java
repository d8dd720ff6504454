/*
 * Tests the treatment screen against the sicknesses recorded for the cows added to it. The first
 * test gives two cows the same open disease and one cow a second disease. It expects the disease
 * picker to list only the shared one, the recipe picker to fill in a recipe, and one treatment
 * event per cow that points back to that cow's own sickness event. The second test walks through
 * the refusals in order: a cow with no open sickness, two cows with no disease in common, a
 * sickness dated after the treatment, and a disease with no recipe.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TreatmentActivityTest {

    /** Two sick cows: only the disease both have is offered; a recipe for it comes from the farm's recipes. */
    @Test
    public void treatmentFollowsTheOpenSickness() throws Exception {
        Store.Cattle one = Entry.cow("028001", 11), two = Entry.cow("028001", 12);
        // The two sicknesses are different events, so each treatment must link to the id of its
        // own cow's sickness and not to a shared one.
        Store.Event s1 = Entry.sick(one, "087003", 3), s2 = Entry.sick(two, "087003", 2);
        // Only the first cow has 087005, so it must not be offered for the pair.
        Entry.sick(one, "087005", 3);
        TreatmentActivity a = Entry.fromWork("治疗", TreatmentActivity.class);
        Entry.add(a, one.cowId);
        Entry.add(a, two.cowId);
        assertTrue(Entry.tags(a, one.cowId, two.cowId));
        a.findViewById(R.id.treat_select_mor_tv).performClick();
        // Exactly one row in the picker dialog, because 087003 is the only disease both cows have
        // open.
        assertEquals(1, ShadowDialog.getLatestDialog().<ListView>findViewById(R.id.pici_list_view).getCount());
        Entry.listDialog(0);
        assertTrue(Entry.settled());
        // The recipe picker is only tapped once Entry.settled returns true, so it works from the
        // chosen disease.
        a.findViewById(R.id.treat_select_chufang_tv).performClick();
        assertTrue(Entry.settled());
        Entry.listDialog(0);
        // The chosen recipe's name is written back into the picker's own text view.
        assertEquals("乳房炎青霉素方", ((TextView) a.findViewById(R.id.treat_select_chufang_tv)).getText().toString());
        ((EditText) a.findViewById(R.id.treat_qinai_tv)).setText("4");
        ((EditText) a.findViewById(R.id.treat_yaowu1_tv)).setText("青霉素");
        // Entry.save is expected to end in the success toast before any events are checked.
        assertTrue(Entry.save(a, "保存成功"));
        for (Store.Event s : new Store.Event[]{s1, s2}) {
            Store.Event t = Entry.one(Entry.S.cattle(s.cattleId), "047016");
            assertEquals("087003", t.data.get("sicknessName"));
            // The link is compared as the decimal string of that cow's sickness event id.
            assertEquals(String.valueOf(s.id), t.data.get("new_sickness_event_id"));
            assertEquals("701", t.data.get("recipe_id"));
            assertEquals("4", t.data.get("put_milk_days"));
            assertEquals("青霉素", t.data.get("drug_one"));
        }
    }

    /** A cow without open sickness, cows without a common disease, a disease without recipe, a sickness dated later. */
    @Test
    public void refusalsShowTheirMessages() throws Exception {
        Store.Cattle healthy = Entry.cow("028001", 11), a1 = Entry.cow("028001", 11), b1 = Entry.cow("028001", 11),
                later = Entry.cow("028001", 11);
        Entry.sick(a1, "087001", 5);
        Entry.sick(b1, "087005", 5);
        // Passing -1, instead of the positive values used for the other cows, gives a sickness
        // dated later than the treatment, which the screen reports once the disease is picked.
        Entry.sick(later, "087002", -1);
        TreatmentActivity a = Entry.fromWork("治疗", TreatmentActivity.class);
        Entry.add(a, healthy.cowId);
        // The refusal toast names the cow that has no open sickness.
        assertTrue(Entry.toast(healthy.cowId + "没有未治愈的发病记录"));
        Entry.add(a, a1.cowId);
        Entry.add(a, b1.cowId);
        a.findViewById(R.id.treat_select_mor_tv).performClick();
        // a1 and b1 have different diseases, so the disease picker does not open and asks the user
        // to check the cow numbers instead.
        assertTrue(Entry.toast("检查添加牛号是否正确"));

        // A new screen is used so the cows added above take no part in the date check.
        a = Entry.screen(TreatmentActivity.class, new Intent());
        Entry.add(a, later.cowId);
        a.findViewById(R.id.treat_select_mor_tv).performClick();
        Entry.listDialog(0);
        assertTrue(Entry.settled());
        assertTrue(Entry.toast(later.cowId + "治疗日期不能早于发病日期"));
        a.findViewById(R.id.treat_select_chufang_tv).performClick();
        // 087002 has no recipe, so the recipe picker only shows a toast.
        assertTrue(Entry.toast("该疾病没有处方"));
        assertTrue(Entry.save(a, later.cowId + "治疗日期不能早于发病日期"));
        // The save repeats the date refusal, and no treatment event is stored for the cow.
        assertEquals(0, Entry.events(later, "047016").size());
    }
}
