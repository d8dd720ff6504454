/*
 * Drives the medication picker that the treatment editor starts for a result. It picks from linked
 * dictionary grids and checks that saving without a quantity is refused. It then saves a full pick
 * and hands the result back to the editor, whose drug list grows by one row. A pick in a parent
 * grid reloads the grids that depend on it, so the test waits for their first codes.
 */
package com.velvanor.app.ui.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.work.modify.TreatmentModifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddMedicationActivityTest {

    private static void pick(Activity a, int gridId, int i) throws Exception {
        android.widget.AdapterView<?> grid = a.findViewById(gridId);
        // Waits until the grid holds more than i items, so clicking position i never hits a row
        // that has not loaded yet.
        assertTrue(TestUtil.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > i));
        // Passes a freshly built row view, since the grid may have no laid-out child at that
        // position.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** The treatment editor's 完善用药: type → name → specification and maker, therapy class → mode, quantity. */
    @Test
    public void drugPickedFromTheDictionariesReachesTheTreatmentEditor() throws Exception {
        TestUtil.login(TestUtil.OWNER, TestUtil.OWNER_PWD);
        Intent edit = new Intent().putExtra("cowNo", "1001").putExtra("disease_name", "临床型乳房炎").putExtra("sicknessNameCode", "087003");
        TreatmentModifyActivity editor = Robolectric.buildActivity(TreatmentModifyActivity.class,
                edit.setClass(org.robolectric.RuntimeEnvironment.getApplication(), TreatmentModifyActivity.class)).setup().get();
        editor.findViewById(R.id.add_medication).performClick();
        // Takes the request the editor started, so the picker runs on that intent and its result
        // can later go back under the same request.
        ShadowActivity.IntentForResult req = shadowOf(editor).getNextStartedActivityForResult();
        AddMedicationActivity a = Robolectric.buildActivity(AddMedicationActivity.class, req.intent).setup().get();
        pick(a, R.id.medication_specifications_list_view, 1);
        a.findViewById(R.id.save).performClick();
        // A specification alone is not enough: without a quantity the save is refused with this
        // toast.
        assertEquals("请填写用药数量！", ShadowToast.getTextOfLatestToast());

        pick(a, R.id.medication_type_list_view, 1);
        // Picking a type reloads the maker grid later, so the test waits until its first row's
        // code becomes the expected one.
        assertTrue(TestUtil.waitFor(() -> "114003".equals(code(a, R.id.company_list_view))));
        pick(a, R.id.therapeutic_class_list_view, 1);
        assertTrue(TestUtil.waitFor(() -> "104003".equals(code(a, R.id.therapeutic_modality_list_view))));
        assertTrue(TestUtil.waitFor(() -> "113004".equals(code(a, R.id.medication_specifications_list_view))));
        ((EditText) a.findViewById(R.id.use_quantity)).setText("2");
        a.findViewById(R.id.save).performClick();
        Intent drug = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String[][] expected = {{"medication_type_code", "111002"}, {"medication_name_name", "氟尼辛葡甲胺"}, {"medication_specifications_code", "113004"},
                {"company_name", "瑞普生物"}, {"therapeutic_class_code", "103002"}, {"therapeutic_modality_name", "冷敷"}, {"use_quantity", "2"}};
        // Each assertion is labelled with its extra key, so a failure names the field that
        // differs.
        for (String[] e : expected) assertEquals(e[0], e[1], drug.getStringExtra(e[0]));
        ListView drugs = editor.findViewById(R.id.list_medication);
        int before = drugs.getAdapter().getCount();
        // Delivers the picker's result to the editor under the original request, and the editor's
        // list must then gain exactly one row.
        shadowOf(editor).receiveResult(req.intent, Activity.RESULT_OK, drug);
        assertEquals(before + 1, drugs.getAdapter().getCount());
    }

    /** The code of the first row a dictionary grid shows. */
    @SuppressWarnings("unchecked")
    private static String code(Activity a, int gridId) {
        android.widget.AdapterView<?> grid = a.findViewById(gridId);
        // Returns null while the grid has no adapter or no rows, so waits built on it simply keep
        // polling.
        return grid.getAdapter() == null || grid.getAdapter().getCount() == 0 ? null
                : ((java.util.Map<String, String>) grid.getAdapter().getItem(0)).get("code");
    }
}
