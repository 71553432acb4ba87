/*
 * Gets connections from JNDI data sources and a direct Oracle URL. The test checks that a working
 * connection reaches the backend_test schema and that a bad name or a closed port fails with the
 * expected exception.
 */
package com.velrinex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velrinex.sqlframework.DefaultConcreteProcessor;
import com.velrinex.sqlframework.SQLProcessor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Test;

/**
 * Container data sources, with simple-jndi (jndi.properties) standing in for the server's JNDI.
 */
public class DatabaseUtilityTest {

    /**
     * The ORACLE pool setting made in one test must not carry over into the next.
     */
    @After
    public void clearPool() {
        System.clearProperty("connection.pool");
    }

    /**
     * Runs "select database()" and expects backend_test. It closes the connection in finally, so
     * the connection is released even when an assertion fails.
     */
    private static void assertWorks(Connection conn) throws Exception {
        try {
            ResultSet rs = conn.createStatement().executeQuery("select database()");
            assertTrue(rs.next());
            assertEquals("backend_test", rs.getString(1));
        } finally {
            conn.close();
        }
    }

    @Test
    public void mysqlTypeQueriesThroughJndiDataSource() throws Exception {
        // The "ds" configuration queries through the JNDI data source, and intValue allows any
        // numeric type from the driver.
        assertEquals(1, ((Number) SQLProcessor.getInstance("test", "ds").executeQuery("select ?", new Object[] {1}, new DefaultConcreteProcessor())[0]).intValue());
        try {
            // "dsnone" must not fall back to the data source of another name.
            DatabaseUtility.getConnection("test", "dsnone");
            fail("the data source of another name was used");
        } catch (DatabaseUtilityException expected) {
        }
    }

    @Test
    public void wasConnectionLooksUpDataSource() throws Exception {
        assertWorks(DatabaseUtility.getWASConnection("test", "was"));
        // With connection.pool set to ORACLE, WASDatabaseUtility still returns a working
        // connection.
        System.setProperty("connection.pool", "ORACLE");
        assertWorks(WASDatabaseUtility.getConnection("test", "was", null));
        try {
            DatabaseUtility.getWASConnection("test", "nods");
            fail("an unknown data source was found");
        } catch (DatabaseUtilityException expected) {
            // The failure carries the JNDI name it looked up.
            assertEquals("java:comp/env/jdbc/nothing", expected.getDataSourceName());
        }
    }

    @Test
    public void oracleConnectionFailsAtConnecting() throws Throwable {
        System.setProperty("connection.pool.size", "2");
        try {
            // Nothing listens on port 1, so the driver must fail with an "IO Error" message, and
            // the message must not contain "Cach".
            DatabaseUtility.getOracleConnection("jdbc:oracle:thin:@localhost:1:XE", "scott", "tiger");
            fail("connected to a closed port");
        } catch (SQLException expected) {
            assertFalse(expected.getMessage(), expected.getMessage().contains("Cach"));
            assertTrue(expected.getMessage(), expected.getMessage().contains("IO Error"));
        }
    }
}
