/*
 * Checks two helpers. ArrayHelper grows an array to a requested capacity and trims it back to a
 * given count. The exception classes follow a chain of wrapped causes down to its root and print
 * it on request.
 */
package com.velrinex.sqlframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;

import org.junit.Test;

public class HelperTest {

    @Test
    public void arrayHelperGrowsAndTrims() {
        int[] values = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        // From 10 elements with 20 requested, the test expects a new array of length 31.
        int[] grown = (int[]) ArrayHelper.checkCapacity(values, 20);
        assertEquals(31, grown.length);
        // When the array already has the requested length, the same instance comes back and
        // nothing is copied.
        assertSame(grown, ArrayHelper.checkCapacity(grown, 31));
        // Trimming the grown array to 10 gives back the original values in order.
        assertArrayEquals(values, (int[]) ArrayHelper.removeSpaces(grown, 10));
        // A count of 2 drops the trailing null from a three-element String array.
        assertEquals(2, ((String[]) ArrayHelper.removeSpaces(new String[] {"a", "b", null}, 2)).length);
    }

    @Test
    public void exceptionChainLeadsToRoot() {
        SQLException root = new SQLException("root cause");
        // Chain: outer query exception, then inner update exception, then the SQLException, so the
        // root is two levels down.
        DatabaseQueryException outer = new DatabaseQueryException("outer", new DatabaseUpdateException("inner", root));
        assertSame(root, outer.getRootException());
        assertEquals("root cause", outer.getRootExceptionMessage());
        String all = outer.getStackTraceAsString(true);
        assertTrue(all.contains("DatabaseUpdateException: inner"));
        assertTrue(all.contains("root cause"));
        // Without the true flag, the stack trace text leaves out the causes.
        assertFalse(outer.getStackTraceAsString().contains("root cause"));
        // With no wrapped cause there is no root, so null comes back.
        assertNull(new DatabaseQueryException("alone").getRootException());
    }
}
