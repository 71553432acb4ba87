/*
 * Runs queries, updates, batches, sequences, transactions and typed array reads through one
 * SQLProcessor against live MariaDB tables. The tests check the results row by row. The last test
 * points other configurations at a failing connection. It counts the logged retries and checks
 * which failures count as stale.
 */
package com.velrinex.sqlframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velrinex.utility.Logger;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the SQL jobs of SQLProcessor against the local MariaDB (appCode "test", dbID "mariadb").
 */
public class SQLProcessorTest {

    /**
     * One processor is shared by every test, and the sp_item rows are shared too. Each test that
     * adds rows removes them again so that the counts in other tests hold.
     */
    private static SQLProcessor processor = SQLProcessor.getInstance("test", "mariadb");

    /**
     * Drops and rebuilds sp_item once per class, leaving rows (1, apple, 3), (2, pear, 3) and (3,
     * plum, 5).
     */
    @BeforeClass
    public static void createTable() throws Exception {
        processor.executeUpdate("drop table if exists sp_item", null);
        processor.executeUpdate("create table sp_item (id int primary key, name varchar(40), qty int, note text)", null);
        String insert = "insert into sp_item (id, name, qty) values (?, ?, ?)";
        processor.executeUpdate(insert, new Object[] {1, "apple", 3});
        processor.executeUpdate(insert, new Object[] {2, "pear", 3});
        processor.executeUpdate(insert, new Object[] {3, "plum", 5});
    }

    /**
     * Reads the first column of the single row returned by count(*). The driver's numeric type is
     * not fixed, so the value is taken as Number.
     */
    private static int count(String where, Object[] values) throws Exception {
        Object[] rows = processor.executeQuery("select count(*) from sp_item where " + where, values, new DefaultConcreteProcessor());
        return ((Number) rows[0]).intValue();
    }

    @Test
    public void queryThroughEachResultProcessor() throws Exception {
        // The two rows with qty 3 come back as one map per row, keyed by column name, with pear
        // second because of the order by id.
        Object[] maps = processor.executeQuery("select id, name from sp_item where qty = ? order by id", new Object[] {3}, HashMapResultProcessor.getInstance());
        assertEquals(2, maps.length);
        assertEquals("pear", ((Map) maps[1]).get("name"));

        Object[] all = processor.executeQuery("select name from sp_item order by id", null, MapResultProcessor.getInstance());
        assertEquals(3, all.length);
        assertEquals("plum", ((Map) all[2]).get("name"));

        assertArrayEquals(new Object[] {"apple", "pear", "plum"},
                processor.executeQuery("select name from sp_item order by id", null, new DefaultConcreteProcessor()));
        // SingleRowProcessor maps one row with DefaultMapper, which takes column 1.
        assertEquals("plum", processor.executeQuery("select name from sp_item where id = ?", new Object[] {3}, new SingleRowProcessor(new DefaultMapper()))[0]);
        // When no row matches, the whole result is null, not an empty array.
        assertNull(processor.executeQuery("select name from sp_item where id = ?", new Object[] {99}, new SingleRowProcessor(new DefaultMapper())));
        // The qty values 3, 3 and 5 come back with the duplicate removed; the test expects 3 then
        // 5.
        assertArrayEquals(new Object[] {3, 5}, processor.executeQuery("select qty from sp_item", null, new UniqueResultProcessor()));

        // Begin and end index are both 1, and only the second row, pear, is expected, so the range
        // counts from zero and includes both ends.
        RangeResultProcessor range = new RangeResultProcessor(new DefaultMapper());
        range.setBeginIndex(1);
        range.setEndIndex(1);
        assertArrayEquals(new Object[] {"pear"}, processor.executeQuery("select name from sp_item order by id", null, range));

        // NullSQLType binds an SQL NULL of the given type, so "? is null" holds for every row and
        // all three are counted.
        assertEquals(3, count("? is null", new Object[] {new NullSQLType(Types.INTEGER)}));
    }

    @Test
    public void updateBindsNullSQLTypeAndRefusesBadInput() throws Exception {
        // A typed NULL for name lets the insert bind a null column, and the delete below restores
        // the shared table.
        assertEquals(1, processor.executeUpdate("insert into sp_item (id, name, qty) values (?, ?, ?)", new Object[] {10, new NullSQLType(Types.VARCHAR), 7}));
        assertEquals(1, count("id = ? and name is null and qty = ?", new Object[] {10, 7}));
        processor.executeUpdate("delete from sp_item where id = ?", new Object[] {10});

        try {
            // A plain Java null is refused, and the message names NullSQLType.
            processor.executeUpdate("update sp_item set name = ? where id = ?", new Object[] {null, 1});
            fail("a null value was bound");
        } catch (DatabaseUpdateException expected) {
            assertTrue(expected.getMessage().contains("com.velrinex.sqlframework.NullSQLType"));
        }
        try {
            // Empty SQL is refused on both the update path and the query path.
            processor.executeUpdate("", new Object[] {1});
            fail("empty sql was run");
        } catch (DatabaseUpdateException expected) {
        }
        try {
            processor.executeQuery("", null, new DefaultConcreteProcessor());
            fail("empty sql was run");
        } catch (DatabaseQueryException expected) {
        }
        // The processor still answers after the three refused calls.
        assertEquals("apple", processor.executeQuery("select name from sp_item where id = ?", new Object[] {1}, new DefaultConcreteProcessor())[0]);
    }

    /**
     * Starts with four characters, including non-ASCII ones, and adds ten-character pieces until
     * the length reaches 1100. That is 4 + 110 × 10 = 1104 characters, the same on every call, so
     * stored notes can be compared with a fresh copy.
     */
    private static String longText() {
        StringBuilder note = new StringBuilder("\u00e9t\u00e9 ");
        while (note.length() < 1100) {
            note.append("long text ");
        }
        return note.toString();
    }

    @Test
    public void batchUpdateWritesEveryRow() throws Exception {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int id = 30; id < 33; id++) {
            rows.add(new Object[] {id, "batch", 1, longText()});
        }
        // One parameter row per id from 30 to 32, and the batch reports 3 rows written.
        assertEquals(3, processor.executeBatchUpdate("insert into sp_item (id, name, qty, note) values (?, ?, ?, ?)", rows));
        // Matching on the full long note shows that each long non-ASCII value was stored intact.
        assertEquals(3, count("name = ? and note = ?", new Object[] {"batch", longText()}));
        processor.executeUpdate("delete from sp_item where name = ?", new Object[] {"batch"});
    }

    @Test
    public void longStringBindsAsUtf8() throws Exception {
        // The note of row 2 is written, then read back, and must equal a fresh copy character for
        // character.
        processor.executeUpdate("update sp_item set note = ? where id = ?", new Object[] {longText(), 2});
        assertEquals(longText(), processor.executeQuery("select note from sp_item where id = ?", new Object[] {2}, new DefaultConcreteProcessor())[0]);
    }

    @Test
    public void sequenceNumbersAreConsecutive() throws Exception {
        // "if not exists" keeps the sequence across runs, so the first number differs each run and
        // only the step of one between two calls is checked.
        processor.executeUpdate("create sequence if not exists sp_seq", null);
        int first = processor.getSequenceNumber("select nextval(sp_seq)");
        assertEquals(first + 1, processor.getSequenceNumber("select nextval(sp_seq)").intValue());
    }

    @Test
    public void transactionCommitsOrRollsBack() throws Exception {
        // Inside the transaction, the query sees the insert before the commit.
        SQLTransaction tx = processor.startTransaction();
        assertEquals(1, tx.executeUpdate("insert into sp_item (id, name, qty) values (?, ?, ?)", new Object[] {20, "kept", 1}));
        assertArrayEquals(new Object[] {"kept"}, tx.executeQuery("select name from sp_item where id = ?", new Object[] {20}, new DefaultConcreteProcessor()));
        tx.commitTransaction();
        assertEquals(1, count("id = ?", new Object[] {20}));

        tx = processor.startTransaction();
        tx.executeUpdate("insert into sp_item (id, name, qty) values (?, ?, ?)", new Object[] {21, "dropped", 1});
        tx.rollbackTransaction();
        assertEquals(0, count("id = ?", new Object[] {21}));
        // After a rollback, commit throws until startTransaction is called again on the same
        // object.
        try {
            tx.commitTransaction();
            fail("commit after rollback");
        } catch (DatabaseTransactionException expected) {
        }
        // Reuses the same transaction object to start a new transaction and delete row 20 for
        // good.
        tx.startTransaction();
        tx.executeUpdate("delete from sp_item where id = ?", new Object[] {20});
        tx.commitTransaction();
        assertEquals(0, count("id = ?", new Object[] {20}));
    }

    @Test
    public void typedArraysFlattenRows() throws Exception {
        // One column read for ids up to 3 gives 1, 2, 3.
        assertArrayEquals(new int[] {1, 2, 3}, processor.selectIntArray("select id from sp_item where id <= ? order by id", new Object[] {3}));
        // With a column count of 2, each row adds id then qty: (1,3), (2,3), (3,5) gives 1, 3, 2,
        // 3, 3, 5.
        assertArrayEquals(new int[] {1, 3, 2, 3, 3, 5}, processor.selectIntArray("select id, qty from sp_item where id <= ? order by id", new Object[] {3}, 2));
        assertArrayEquals(new String[] {"apple", "pear"}, processor.selectStringArray("select name from sp_item where qty = ? order by id", new Object[] {3}));
        // The int qty values come back as strings beside the names.
        assertArrayEquals(new String[] {"apple", "3", "pear", "3"}, processor.selectStringArray("select name, qty from sp_item where qty = ? order by id", new Object[] {3}, 2));
        // The third argument names the character set, and the non-ASCII text must come back
        // unchanged.
        assertArrayEquals(new String[] {"caf\u00e9"}, processor.selectStringArray("select ?", new Object[] {"caf\u00e9"}, "UTF-8"));
    }

    @Test
    public void closedPortIsRetriedThreeTimesAndWrongPasswordIsNot() throws Exception {
        // The wrapper Logger given to the processor writes under "test.closed", so this handler
        // sees its records and keeps only those about failed connection attempts.
        final List<String> attempts = new ArrayList<String>();
        java.util.logging.Logger.getLogger("test.closed").addHandler(new Handler() {
            public void publish(LogRecord record) {
                if (record.getMessage().startsWith("Unable to create connection")) {
                    attempts.add(record.getMessage());
                }
            }
            public void flush() {
            }
            public void close() {
            }
        });
        // The "closed" configuration is expected never to connect, so each call ends in a failure.
        SQLProcessor closed = SQLProcessor.getInstance("test", "closed", Logger.getLogger("test.closed"));
        try {
            closed.executeQuery("select 1", null, new DefaultConcreteProcessor());
            fail("connected to a closed port");
        } catch (DatabaseQueryException expected) {
            assertTrue(expected.getMessage().contains("too many stale connection"));
        }
        // Three logged attempts, then the query fails with the "too many stale connection"
        // message.
        assertEquals(3, attempts.size());
        try {
            // The typed array path retries the same way and fails with the same kind of message.
            closed.selectIntArray("select 1", null);
            fail("connected to a closed port");
        } catch (DatabaseQueryException expected) {
            assertTrue(expected.getMessage().contains("too many stale"));
        }

        try {
            // With "badpw" the connection fails, but the failure is not stale. isStaleConnection
            // unwraps the causes and finds no SQLState starting with "08", so the message carries
            // no "stale".
            SQLProcessor.getInstance("test", "badpw").executeQuery("select 1", null, new DefaultConcreteProcessor());
            fail("connected with a wrong password");
        } catch (DatabaseQueryException expected) {
            assertFalse(expected.getMessage().contains("stale"));
            assertFalse(((DatabaseConnectionException) expected.getTargetException()).isStaleConnection());
        }
    }
}
