/*
 * Tests the body-condition score screen in two ways. Opened from the herd with two cows
 * preselected, one typed score is saved for both with RESULT_OK. Opened from the work tab, saving
 * is refused in turn for no cow, no score, and a score of 6. Each success writes one 047020 event
 * per cow, with the score kept exactly as typed.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.velvanor.app.R;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BodyConditionActivityTest {

    /** The 体况评分 reminder opens the screen with its cows (BodyConditionFragment's intent). */
    @Test
    public void scoreIsRecordedFromTheReminder() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11), other = Entry.cow("028002", 13);
        BodyConditionActivity a = Entry.open(BodyConditionActivity.class, Entry.fromHerd(cow, other));
        assertTrue(Entry.tags(a, cow.cowId, other.cowId));
        ((EditText) a.findViewById(R.id.condition_score_et)).setText("3.25");
        assertTrue(Entry.save(a, "保存成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("3.25", Entry.one(cow, "047020").data.get("score"));
        assertEquals("3.25", Entry.one(other, "047020").data.get("score"));
    }

    @Test
    public void missingCowOrScoreAndScoresOutOfRangeAreRefused() throws Exception {
        Store.Cattle cow = Entry.cow("028001", 11);
        BodyConditionActivity a = Entry.fromWork("体况评分", BodyConditionActivity.class);
        assertTrue(Entry.save(a, "请添加牛只"));
        Entry.add(a, cow.cowId);
        assertTrue(Entry.save(a, "请输入体况评分"));
        ((EditText) a.findViewById(R.id.condition_score_et)).setText("6");
        assertTrue(Entry.save(a, "体况评分应在0.01到5之间"));
        assertEquals(0, Entry.events(cow, "047020").size());
    }
}
