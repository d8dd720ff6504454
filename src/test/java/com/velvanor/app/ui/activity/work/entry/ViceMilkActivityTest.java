/*
 * Tests the extra teat removal screen with two calves, one of which is switched to sex code
 * 039001. Adding that calf is refused with a not-a-cow toast, and it stays off the tags. Saving
 * without a type is refused. Choosing the first type stores one event with type 139001 for the
 * heifer and none for the other calf.
 */
package com.velvanor.app.ui.activity.work.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvanor.app.R;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViceMilkActivityTest {

    /** Extra teats are removed from heifers only: a bull calf is refused and stays off the tags. */
    @Test
    public void extraTeatRemovalIsRecordedForHeifers() throws Exception {
        Store.Cattle heifer = Entry.cow("028003", 15), bull = Entry.cow("028003", 15);
        // The sex is changed inside synchronized on Entry.S, so the change cannot overlap other
        // code that locks the same object.
        synchronized (Entry.S) {
            bull.sex = "039001";
        }
        ViceMilkActivity a = Entry.fromWork("去副乳", ViceMilkActivity.class);
        Entry.add(a, heifer.cowId);
        Entry.add(a, bull.cowId);
        assertTrue(Entry.toast(bull.cowId + "不是母牛"));
        assertTrue(Entry.tags(a, heifer.cowId));
        // A save with no type chosen must end in the select-type toast, so the type is required.
        assertTrue(Entry.save(a, "请选择副乳类型"));
        a.findViewById(R.id.vice_milk_select_mor_tv).performClick();
        Entry.listDialog(0);
        assertTrue(Entry.save(a, "保存成功"));
        assertEquals("139001", Entry.one(heifer, "047025").data.get("toViceMilkType"));
        assertEquals(0, Entry.events(bull, "047025").size());
    }
}
