/*
 * Checks how LimitsManager reads the permission JSON stored for the current user. The test expects
 * item flags to be shown only when true. The reminder map must hold every reminder key or be null.
 * The older key set is read until its first missing key. Each test stores its JSON through the
 * helper and then builds a new manager, so the manager reads what was just written.
 */
package com.velvanor.app.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvanor.app.data.sharepreference.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LimitsManagerTest {
    /**
     * The sixteen reminder keys. The map is expected to have sixteen entries only when every one
     * of them is present in the JSON.
     */
    private static final String[] REMIND_KEYS = {"app_remind_heat", "app_remind_pregnancyInspection",
            "app_remind_dryMilk", "app_remind_weaning", "app_remind_changegrp", "app_remind_calving",
            "app_remind_hdlyichang", "app_remind_amountMilk", "app_remind_abortion", "app_remind_pg",
            "app_remind_gnrh", "app_remind_jytq", "app_remind_dssj", "app_remind_tkpf", "app_remind_chhl",
            "app_remind_xt"};

    /**
     * Writes the JSON under "app_current_user_info"/"user_limits" before building the manager.
     * Each call overwrites the previous JSON, so every call reflects only the object passed in.
     */
    private LimitsManager limits(JSONObject json) {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceHelper.write(app, "app_current_user_info", "user_limits", json.toString());
        return new LimitsManager(app);
    }

    @Test
    public void itemsShowOnlyForKeysThatAreTrue() throws Exception {
        LimitsManager limits = limits(new JSONObject().put("work_heat_write", true).put("work_calving_write", false));
        assertTrue(limits.isShowItem("work_heat_write"));
        assertFalse(limits.isShowItem("work_calving_write"));
        // A key that is missing from the JSON is treated like false.
        assertFalse(limits.isShowItem("work_exit_write"));
    }

    @Test
    public void remindPermissionsAreAllOrNothing() throws Exception {
        JSONObject json = new JSONObject();
        for (String key : REMIND_KEYS) {
            // Only heat and weaning are true, so the home keys are expected in REMIND_KEYS order:
            // heat first, then weaning.
            json.put(key, key.equals("app_remind_heat") || key.equals("app_remind_weaning"));
        }
        Map<String, Boolean> map = limits(json).getRemindLimitMap();
        assertEquals(16, map.size());
        assertTrue(map.get("app_remind_heat"));
        assertFalse(map.get("app_remind_dryMilk"));
        assertEquals(Arrays.asList("app_remind_heat", "app_remind_weaning"), limits(json).getHomeRemindDataKey());

        // With one of the sixteen keys removed, the expected map is null rather than a
        // fifteen-entry map.
        json.remove("app_remind_xt");
        assertNull(limits(json).getRemindLimitMap());
    }

    @Test
    public void theOldKeySetStopsAtTheFirstMissingKey() throws Exception {
        // "workRecord" is in the JSON yet is expected to be absent from the map. The test name
        // ties this to a key that comes before it in the old order being missing.
        Map<String, String> map = limits(new JSONObject().put("seelctCattle", "1").put("Settings", "1")
                .put("workRecord", "1")).getLimits();
        assertEquals("1", map.get("seelctCattle"));
        assertEquals("1", map.get("Settings"));
        assertFalse(map.containsKey("workRecord"));
    }
}
