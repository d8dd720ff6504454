/*
 * Exercises the per-user database that getDb picks by phone number. The single test writes groups
 * and cows, reads them back through the lookups, and then clears both tables. The steps depend on
 * each other, so their order matters: the later reads see what the earlier writes stored.
 */
package com.velvanor.app.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvanor.app.base.ObjectClass.CowDetail;
import com.velvanor.app.base.ObjectClass.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmncDataBaseTest {

    /**
     * Builds a Group with type fixed to "1". Capacity and cattle count are kept as strings, as the
     * setters take them.
     */
    private static Group group(String id, String name, String capacity, String numbers) {
        Group g = new Group();
        g.setId(id);
        g.setType("1");
        g.setGroupName(name);
        g.setGroupCapacity(capacity);
        g.setCattleNumbers(numbers);
        return g;
    }

    private static CowDetail cow(String cowId, String type) {
        CowDetail c = new CowDetail();
        c.setCowId(cowId);
        c.setCowType(type);
        return c;
    }

    @Test
    public void groupsAndCowsAreStoredReadAndReplaced() throws Exception {
        // A phone number used only by this test keeps its database apart from those opened by
        // other tests.
        AmncDataBase db = AmncDataBase.getDb(RuntimeEnvironment.getApplication(), "13900000099");
        db.addGroup(new ArrayList<>(Arrays.asList(group("g-1", "泌乳一群", "120", "35"), group("g-2", "干奶群", "40", "8"))));
        List<Group> groups = db.getGroup();
        assertEquals(2, groups.size());
        // Index 1 is expected to be "g-2", so the groups are expected back in insertion order.
        assertEquals("g-2", groups.get(1).getId());
        assertEquals("干奶群", groups.get(1).getGroupName());
        assertEquals("40", groups.get(1).getGroupCapacity());
        assertEquals("8", groups.get(1).getCattleNumbers());

        db.addCowChartData(Arrays.asList(cow("C1001", "泌乳牛"), cow("C1002", "青年牛")));
        assertTrue(db.cowIdExists("C1002"));
        assertEquals("泌乳牛", db.getCowType("C1001"));
        // An unknown cow id gives an empty string, not null.
        assertEquals("", db.getCowType("C9999"));
        assertEquals(2, db.getAllCow().size());

        // Each delete clears only its own table, so both calls are needed before both checks below
        // can pass.
        db.deleteGroupChar();
        db.deleteCowChar();
        assertTrue(db.getGroup().isEmpty());
        assertFalse(db.cowIdExists("C1001"));
    }
}
