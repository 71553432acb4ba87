/*
 * Unchecked exception the executor throws when an action has the wrong type or its database call
 * fails; the two-argument constructor stores the cause in its own field t.
 */
package com.velrinex.sqlframework.collector;

public class SQLExecuteException extends RuntimeException
{
    private Throwable t;
    
    public SQLExecuteException()
    {
        super();
    }
    
    public SQLExecuteException(String message)
    {
        super(message);
    }
    
    public SQLExecuteException(String message, Throwable t)
    {
        super(message);
        this.t = t;
    }
}
