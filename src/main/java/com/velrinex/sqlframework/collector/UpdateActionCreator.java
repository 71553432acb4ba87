/*
 * Supplies the UPDATE variant for SQLActionCreator, turning a validated update element into an
 * action with no result processor or mapper names, since executeUpdate uses neither.
 */
package com.velrinex.sqlframework.collector;

import com.velrinex.sqlframework.SQLProcessor;

import org.w3c.dom.Element;

public class UpdateActionCreator extends SQLActionCreator
{
    private static final UpdateActionCreator INSTANCE = new UpdateActionCreator();
    public static ElementCreator getInstance()
    {
        return INSTANCE;
    }
    public SQLAction furtherCreate(SQLProcessor sqlprocessor, Element root, String name, String sql)
    {
        return new SQLAction(SQLAction.SQLActionType.UPDATE,  name, sqlprocessor, sql, null, null);
    }

}
