/*
 * Tests the sickness screen. addDisease walks the disease picker: it takes the for-result request
 * the screen started and builds the picker from that intent. It then picks a type row, a
 * disease-type row and a name row, saves, and hands the picker's result code and intent back to
 * the screen. One test records a sickness for a cow opened from the cow page and checks the stored
 * fields and the cow's new group. The other checks that a disease the cow still has open blocks
 * the save.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.ui.activity.work.AddDiseaseActivity;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MorbidityActivityTest {

    /** 添加病种 opens AddDiseaseActivity; its pick (type row, disease-type row, name row) comes back to the screen. */
    static void addDisease(Activity a, int type, int diseaseType, int name) throws Exception {
        a.findViewById(R.id.mor_add_mor_button).performClick();
        // Robolectric does not launch activities started for a result, so the request is read from
        // the shadow and the picker is built by hand from its intent.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        AddDiseaseActivity d = Robolectric.buildActivity(AddDiseaseActivity.class, req.intent).setup().get();
        // Each settled check comes before picks whose rows depend on data loaded by the step
        // before.
        assertTrue(Entry.settled());
        Entry.pick(d, R.id.morbidity_type_list_view, type);
        Entry.pick(d, R.id.disease_type_list_view, diseaseType);
        assertTrue(Entry.settled());
        Entry.pick(d, R.id.disease_name_list_view, name);
        d.findViewById(R.id.save).performClick();
        // Delivers the picker's result to the screen as if it had finished, under the original
        // request intent.
        shadowOf(a).receiveResult(req.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertTrue(Entry.settled());
    }

    /** From the cow page (read_cowId): disease, new group, revisit and milk-discard days, a drug. */
    @Test
    public void sicknessIsRecordedFromTheCowPage() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11);
        // Opening with read_cowId puts that cow on the screen without adding it by hand, as the
        // tags check confirms.
        MorbidityActivity a = Entry.openSettled(MorbidityActivity.class, new Intent().putExtra("read_cowId", cow.cowId));
        assertTrue(Entry.tags(a, cow.cowId));
        // Type row 1, disease-type row 1 and name row 0 give the two texts checked next.
        addDisease(a, 1, 1, 0);
        assertEquals("乳房疾病", ((TextView) a.findViewById(R.id.morbidity_type_code)).getText().toString());
        assertEquals("临床型乳房炎", ((TextView) a.findViewById(R.id.disease_name_code)).getText().toString());
        a.findViewById(R.id.mor_select_grounp_tv).performClick();
        assertTrue(Entry.settled());
        // Row 1 of the group sheet shows this group name, and its id 12 is stored both in
        // newGroupId and on the cow.
        Entry.sheet(R.id.add_mor_new_group_list_view, 1);
        assertEquals("泌乳二群", ((TextView) a.findViewById(R.id.mor_select_grounp_tv)).getText().toString());
        ((EditText) a.findViewById(R.id.mor_fuzhen_tv)).setText("3");
        ((EditText) a.findViewById(R.id.mor_qinai_tv)).setText("5");
        ((EditText) a.findViewById(R.id.mor_yaowu1_tv)).setText("青霉素");
        assertTrue(Entry.save(a, "保存成功"));
        assertTrue(a.isFinishing());
        Store.Event e = Entry.one(cow, "047015");
        // The disease is stored as a code, not as the name text shown.
        assertEquals("087003", e.data.get("sicknessName"));
        assertEquals("12", e.data.get("newGroupId"));
        assertEquals("3", e.data.get("visit_days"));
        assertEquals("5", e.data.get("put_milk_days"));
        assertEquals("青霉素", e.data.get("drug_one"));
        // The save also moves the cow to the new group in the store.
        assertEquals(12, cow.groupId);
    }

    /** No disease; then a clean check followed by a conflicting one (same disease still open) must block the save. */
    @Test
    public void anOpenSicknessOfTheSameDiseaseBlocksTheSave() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11);
        // The cow gets a past event under this code, and its disease code is then set to match the
        // one picked second below.
        Entry.had(cow, "047015", 4);
        Entry.events(cow, "047015").get(0).data.put("sicknessName", "087003");
        MorbidityActivity a = Entry.fromWork("发病", MorbidityActivity.class);
        Entry.add(a, cow.cowId);
        // With a cow but no disease, the save first asks for a disease.
        assertTrue(Entry.save(a, "请添加疾病"));
        addDisease(a, 0, 0, 0);
        // Picking a disease alone checks it against the cow's open sicknesses: the second pick
        // raises the warning with no save.
        a.findViewById(R.id.delete_cattle).performClick();
        addDisease(a, 0, 1, 0);
        assertTrue(Entry.toast(cow.cowId + "该病尚未治愈"));
        // Clearing the toasts means the next check proves that the save itself shows the warning,
        // not the earlier toast.
        ShadowToast.reset();
        a.findViewById(R.id.save_tv).performClick();
        assertEquals(cow.cowId + "该病尚未治愈", ShadowToast.getTextOfLatestToast());
        // Still only the seeded event, so nothing new was stored.
        assertEquals(1, Entry.events(cow, "047015").size());
    }
}
