/*
 * Checks the tree care-history store through its DAO. It saves thirty rows for one user and one
 * row for another, then runs the per-user query, the full query and removeAll.
 */
package com.talvotro.welove.dao;

import com.talvotro.welove.model.TreeActionLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The tree's care history cache (the history dialog's store): one user's last 28 operations,
 * newest first, and a refresh that starts it empty again.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeActionLogDAOTest {

    /**
     * Builds a row with only the three fields the assertions read.
     */
    private static TreeActionLog log(long userId, String time, int opType) {
        TreeActionLog log = new TreeActionLog();
        log.setUserId(userId);
        log.setTime(time);
        log.setOpType(opType);
        return log;
    }

    @Test
    public void keepsOneUsersLast28OperationsNewestFirst() {
        TreeActionLogDAO dao = new TreeActionLogDAO();
        for (int day = 1; day <= 30; day++) {
            // Each save must return a positive value. Even days get op type 1 and odd days get 2,
            // so day 30 ends up as type 1.
            assertTrue(dao.save(log(1L, String.format("2026-11-%02d 08:00:00", day), day % 2 == 0 ? 1 : 2)) > 0);
        }
        // A second user's row checks that the per-user query filters by user id.
        dao.save(log(2L, "2026-12-01 09:00:00", 1));

        List<TreeActionLog> mine = dao.findAllByUserId(1L);
        // Of the thirty rows for user 1, the query keeps 28, newest first. That is days 30 down to
        // 3, which the first-row and last-row assertions pin.
        assertEquals(28, mine.size());
        assertEquals("2026-11-30 08:00:00", mine.get(0).getTime());
        assertEquals(1, mine.get(0).getOpType());
        assertEquals("2026-11-03 08:00:00", mine.get(27).getTime());
        // findAll still sees all 31 rows, so the cap of 28 belongs to the per-user query and not
        // to storage.
        assertEquals(31, dao.findAll().size());

        dao.removeAll();
        assertTrue(dao.findAllByUserId(1L).isEmpty());
    }
}
