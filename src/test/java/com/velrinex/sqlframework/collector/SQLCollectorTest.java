/*
 * Writes XML files that declare a named sql-processor plus named queries or updates, and loads
 * each through SQLCollector. The test runs the entries by name against col_item and checks the
 * results through a direct SQLProcessor. Files with an unknown processor or empty SQL must be
 * refused at load.
 */
package com.velrinex.sqlframework.collector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velrinex.sqlframework.DefaultConcreteProcessor;
import com.velrinex.sqlframework.SQLProcessor;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs named SQL from an XML file through SQLCollector against the local MariaDB.
 */
public class SQLCollectorTest {

    /**
     * One temporary folder serves the whole class, and each write adds a new file to it.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every file declares the processor "main", bound to appCode test and dbID mariadb, so that
     * entries can refer to it by name.
     */
    private static final String PROCESSOR = "<sql-processor name=\"main\"><app-code>test</app-code>"
            + "<db-id>mariadb</db-id><logger>collector</logger></sql-processor>";

    /**
     * Rebuilds col_item with rows (1, apple, 3) and (2, pear, 4) before any test runs.
     */
    @BeforeClass
    public static void createTable() throws Exception {
        SQLProcessor processor = SQLProcessor.getInstance("test", "mariadb");
        processor.executeUpdate("drop table if exists col_item", null);
        processor.executeUpdate("create table col_item (id int primary key, name varchar(40), qty int)", null);
        processor.executeUpdate("insert into col_item values (?, ?, ?), (?, ?, ?)", new Object[] {1, "apple", 3, 2, "pear", 4});
    }

    /**
     * Wraps the body and the processor in a sql-collector root, writes it as UTF-8, and returns
     * the path for getInstance.
     */
    private static String write(String body) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), ("<sql-collector>" + PROCESSOR + body + "</sql-collector>").getBytes("UTF-8"));
        return file.getPath();
    }

    @Test
    public void runsNamedQueryAndUpdate() throws Exception {
        // The query SQL sits in CDATA so that its "<" does not break the XML. The result processor
        // is built with a ResultMapper parameter, which is the DefaultMapper that takes column 1
        // of each row.
        SQLCollector collector = SQLCollector.getInstance(write(
                "<query name=\"name_by_id\" sql-processor=\"main\"><sql><![CDATA[select name from col_item where id < ? order by id]]></sql>"
                + "<result-processor><class-name>com.velrinex.sqlframework.DefaultConcreteProcessor</class-name>"
                + "<param-class-name>com.velrinex.sqlframework.ResultMapper</param-class-name></result-processor>"
                + "<result-mapper><class-name>com.velrinex.sqlframework.DefaultMapper</class-name></result-mapper></query>"
                + "<update name=\"set_qty\" sql-processor=\"main\"><sql>update col_item set qty = ? where id = ?</sql></update>"));
        // id < 3 matches both rows, so apple and pear come back in id order.
        assertArrayEquals(new Object[] {"apple", "pear"}, collector.executeQuery("name_by_id", new Object[] {3}));
        // The update count comes back as an Integer, 1 for row 2.
        assertEquals(Integer.valueOf(1), collector.executeUpdate("set_qty", new Object[] {9, 2}));
        assertArrayEquals(new Object[] {9}, SQLProcessor.getInstance("test", "mariadb")
                .executeQuery("select qty from col_item where id = ?", new Object[] {2}, new DefaultConcreteProcessor()));
    }

    @Test
    public void refusesUnknownProcessorAndMissingSql() throws Exception {
        try {
            // The unknown processor name "nope" is rejected while the file loads, and the message
            // names it.
            SQLCollector.getInstance(write("<query name=\"q\" sql-processor=\"nope\"><sql>select 1</sql></query>"));
            fail("unknown sql-processor accepted");
        } catch (ContextCreateException expected) {
            assertTrue(expected.getMessage().contains("nope"));
        }
        try {
            // SQL made only of a space trims to nothing, which ElementValueRetriever reports as
            // null, and the file is refused.
            SQLCollector.getInstance(write("<query name=\"q\" sql-processor=\"main\"><sql> </sql></query>"));
            fail("query without sql accepted");
        } catch (ContextCreateException expected) {
        }
    }
}
