/*
 * Builds SQL text from column-to-value maps and checks it. The UPDATE form uses ? placeholders
 * that must then be bound in map order against MariaDB. The SELECT form writes the values into the
 * SQL as literals.
 */
package com.velrinex.sqlframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class SQLParserTest {

    @Test
    public void updateStatementBindsValuesInMapOrder() throws Exception {
        // Needs the local MariaDB set up for appCode "test" and dbID "mariadb".
        SQLProcessor processor = SQLProcessor.getInstance("test", "mariadb");
        processor.executeUpdate("drop table if exists parser_item", null);
        processor.executeUpdate("create table parser_item (id int primary key, name varchar(40), qty int, gone int)", null);
        processor.executeUpdate("insert into parser_item (id, name, qty) values (?, ?, ?), (?, ?, ?)", new Object[] {7, "a", 1, 8, "b", 2});

        // LinkedHashMap keeps insertion order, so the placeholders appear as name, qty, id, and
        // the bound array must follow that order.
        Map<String, Object> set = new LinkedHashMap<String, Object>();
        set.put("name", "x");
        set.put("qty", 5);
        Map<String, Object> where = new LinkedHashMap<String, Object>();
        where.put("id", 7);
        where.put("gone", null);
        String sql = SQLParser.getInstance().getUpdateSQL("update parser_item", set, where);
        assertEquals("update parser_item set name = ?, qty = ? where id = ? and gone is null", sql);

        // Only row 7 changes, so "b" and 2 in row 8 stay as inserted.
        assertEquals(1, processor.executeUpdate(sql, new Object[] {"x", 5, 7}));
        assertArrayEquals(new Object[] {"x", "b"}, processor.executeQuery("select name from parser_item order by id", null, new DefaultConcreteProcessor()));
        assertArrayEquals(new Object[] {5, 2}, processor.executeQuery("select qty from parser_item order by id", null, new DefaultConcreteProcessor()));
    }

    @Test
    public void selectStatementQuotesAndJoinsConditions() {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("name", "O'Brien");
        values.put("n", 5);
        values.put("gone", null);
        // The single quote in O'Brien is doubled inside the literal. Passing true joins the
        // conditions with " and ", and the order clause follows the last one.
        assertEquals("select * from t where " + " " + " name ='O''Brien' " + " and " + " n =5 " + " and " + " gone is null" + " order by id",
                SQLParser.getInstance().getSelectSQL("select * from t where ", "order by id", values, true));
        values.remove("gone");
        // With false the conditions are joined by " or ", and a null order clause adds nothing
        // after the last condition.
        assertEquals("select * from t where " + " " + " name ='O''Brien' " + " or " + " n =5 ",
                SQLParser.getInstance().getSelectSQL("select * from t where ", null, values, false));

        values.clear();
        // A string value of " Not Null " is written as "is Not Null" rather than as a quoted
        // literal, and its surrounding spaces are kept.
        values.put("seen", " Not Null ");
        // A java.sql.Date is written as a quoted literal of the form yyyy-MM-dd.
        values.put("born", java.sql.Date.valueOf("2024-02-29"));
        assertEquals("select * from t where " + " " + " seen is Not Null " + " and " + " born ='2024-02-29' ",
                SQLParser.getInstance().getSelectSQL("select * from t where ", null, values, true));
    }
}
