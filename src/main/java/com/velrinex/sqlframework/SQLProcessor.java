/*
 * Runs SQL queries and updates over JDBC for one appCode/dbID pair and turns every failure into
 * the framework's query or update exceptions. Each public entry point validates the SQL and then
 * hands off to handleQuery or handleUpdate. Those two get a connection, build a plain or prepared
 * statement through getStatement, execute it, and then close the statement and, when autocommit is
 * true, the connection. A stale-connection failure outside a transaction repeats the attempt;
 * other failures are rethrown. The per-instance hash is written into the log lines so messages
 * from one instance can be told apart.
 */
package com.velrinex.sqlframework;

import com.velrinex.utility.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.List;

public class SQLProcessor extends GenericSQLProcessor {
    /**
     * Set once by generateHashCode during construction and returned by hashCode; it is not derived
     * from any field read later.
     */
    private int hash;
   
    /**
     * Leaves the logger as the superclass set it, so logDebug calls from this instance depend on
     * setLogger being called later.
     */
    protected SQLProcessor(String appCode, String dbID) {
        super(appCode, dbID);
        generateHashCode(appCode, dbID);
    }
	
    /**
     * Package-private accessor for the inherited logger field.
     */
    Logger getLogger(){
    	return logger;
    }
    
    protected SQLProcessor(String appCode, String dbID, Logger logger) {
        super(appCode, dbID);
        // The logger is assigned before the debug call below so that this first message can reach
        // it.
        this.setLogger(logger);
        generateHashCode(appCode, dbID);
        logDebug("Creating instance with appCode="+appCode+" dbID="+dbID);
    }

    // per-instance id used in log messages; falls back to the default hashCode when appCode or dbID is null
    private void generateHashCode(String appCode, String dbID) {
        Calendar now = Calendar.getInstance();
        if (appCode == null || dbID == null) {
            hash = super.hashCode();
        } else {
            // Sums the two string hash codes; int overflow simply wraps.
            hash = (appCode.hashCode() + dbID.hashCode());
            // The compound assignment adds a double and truncates back to int. For example, a
            // random part of 3.7 plus time fields summing to 100 adds 103. Two instances with the
            // same appCode and dbID usually still get different ids, but equal values are
            // possible.
            hash += (Math.random() * 10) + now.get(Calendar.YEAR) + now.get(Calendar.MONTH) + now.get(Calendar.DAY_OF_MONTH) + now.get(Calendar.HOUR) + now.get(Calendar.MINUTE) + now.get(Calendar.SECOND);
        }
    }

    /**
     * Returns the id fixed at construction, so two processors for the same appCode and dbID
     * normally hash differently.
     */
    public int hashCode() {
        return hash;
    }

    // set Logger
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public static SQLProcessor getInstance(String appCode, String dbID) {
        return new SQLProcessor(appCode, dbID);
    }

    /**
     * Same as the two-argument factory, but the instance logs through the given logger from its
     * first message onward.
     */
    public static SQLProcessor getInstance(String appCode, String dbID, Logger logger) {
        return new SQLProcessor(appCode, dbID, logger);
    }

    // return number
    public Integer getSequenceNumber(String sql) throws DatabaseQueryException {
        logDebug(" SQLProcessor.getSequenceNumber() hash="+hashCode()+" Getting sequence number with this sql: " + sql);
        try {
            checkValidSQL(sql);// check valid Sql
        } catch (GenericDatabaseException gde) {
            logError("SQLProcessor.getSequenceNumber() hash="+hashCode()+" GenericDatabaseException caught Message: " + gde.getMessage() + " ROOT: " + gde.getRootExceptionMessage(),gde);
            throw new DatabaseQueryException(gde.getMessage(), gde);
        }
        try {
            // Passes no parameters, so getStatement builds a plain Statement; with a null conn and
            // autocommit true, handleQuery opens and closes its own connection.
            Object[] values = handleQuery(sql, null, SequenceNumberProcessor.getInstance(), PreparedStatementFactory.getInstance(), null, true);
            // return the sequence number
            if (values != null) {
            	logDebug(" SQLProcessor.getSequenceNumber() hash="+hashCode()+" sequence number's values array length : " +values.length);
                // Relies on the processor placing an Integer at index 0; an empty array or another
                // type throws at runtime.
                return (Integer) values[0];
            } else {
            	logDebug(" sequence number's values is null ");
                return null;
            }
        } catch (DatabaseConnectionException dce) {
            // convert connection failure to query error
            logError(" SQLProcessor.getSequenceNumber()  hash="+hashCode()+" DatabaseConnectionException caught  Message: " + dce.getMessage() + " ROOT: " + dce.getRootExceptionMessage(),dce);
            throw new DatabaseQueryException(dce.getMessage(), dce);
        } catch (DatabaseQueryException dq) {
            //Log exception
            logError("SQLProcessor.getSequenceNumber()  hash="+hashCode()+" DatabaseQueryException caught Message: " + dq.getMessage() + " ROOT: " + dq.getRootExceptionMessage(),dq);
            throw dq;
        }
    }

    // return of array of objects
    public Object[] executeQuery(String sql, Object[] pStmntValues, ResultProcessor processor) throws DatabaseQueryException {
        // Uses PreparedStatementFactory as the default populator for the parameter values.
        return executeQuery(sql, pStmntValues, processor, PreparedStatementFactory.getInstance());
    }

    /**
     * Validates the SQL, then runs it through handleQuery with its own connection. A validation or
     * connection error is rewrapped as DatabaseQueryException, so that is the only checked
     * exception callers see.
     */
    public Object[] executeQuery(String sql, Object[] pStmntValues, ResultProcessor processor, PreparedStatementPopulator populator) throws DatabaseQueryException {
        logDebug(" SQLProcessor.executeQuery() with this sql: " + sql);
        try {
            checkValidSQL(sql);// check valid Sql
        } catch (GenericDatabaseException gde) {
            logError(" SQLProcessor.executeQuery() hash="+hashCode()+" GenericDatabaseException caught  Message: " + gde.getMessage() + " ROOT: " + gde.getRootExceptionMessage());
            throw new DatabaseQueryException(gde.getMessage(), gde);
        }

        try {
            return handleQuery(sql, pStmntValues, processor, populator, null, true);
        } catch (DatabaseConnectionException dce) {
            logError("SQLProcessor.executeQuery() hash="+hashCode()+" DatabaseConnectionException caught Message: " + dce.getMessage() + " ROOT: " + dce.getRootExceptionMessage());
            throw new DatabaseQueryException(dce.getMessage(), dce);
        } catch (DatabaseQueryException dq) {
            logError("SQLProcessor.executeQuery() hash="+hashCode()+" DatabaseQueryException caught Message: " + dq.getMessage() + " ROOT: " + dq.getRootExceptionMessage());
            throw dq;
        }
    }

    /**
     * With args, prepares the SQL and lets the populator bind the values. The overload is chosen
     * by runtime type (Object[] or List) and by whether a logger is set. A non-null args of any
     * other type yields a prepared statement with nothing bound. Without args, it returns a plain
     * Statement, and the caller must pass the SQL again when executing.
     */
    protected Statement getStatement(String sql, Object args, Connection conn, PreparedStatementPopulator populator) throws Throwable {
        PreparedStatement pstmt = null;
        Statement stmt = null;
        // create preparestatement for SQL statement with parameters, else
        // a regular statement for SQL statement without parameters
        if (args != null) {
            pstmt = conn.prepareStatement(sql);
            // The caller's finally only sees the returned statement, so a failed populator closes it here.
            try {
                if (args instanceof Object[]) {
                    if (logger != null)
                        populator.buildStatement(pstmt, (Object[]) args, logger);
                    else
                        populator.buildStatement(pstmt, (Object[]) args);
                } else if (args instanceof java.util.List) {
                    if (logger != null)
                        populator.buildStatement(pstmt, (java.util.List) args, logger);
                    else
                        populator.buildStatement(pstmt, (java.util.List) args);
                }
            } catch (Throwable t) {
                closeStmnt(pstmt);
                throw t;
            }
            stmt = pstmt;
        } else {

            // A null conn here throws, so callers passing autocommit false must supply their own
            // connection.
            stmt = conn.createStatement();
        }
        return stmt;
    }

    /**
     * conn and autocommit decide ownership: with autocommit true and no conn, the method opens a
     * connection and closes it in finally; otherwise the connection belongs to the caller's
     * transaction and stays open. Only a stale-connection error with autocommit true loops. Every
     * other path returns the processor's result or throws.
     */
    protected Object[] handleQuery(String sql, Object[] pStmntValues, ResultProcessor processor, PreparedStatementPopulator populator, Connection conn, boolean autocommit) throws DatabaseQueryException, DatabaseConnectionException {
        int retryCount = RETRY_UPPER_LIMIT;
        Statement statement = null;
        do {
            // Runs before the try, so a null processor throws DatabaseQueryException directly
            // instead of being rewrapped by the Throwable catch below.
            checkValidProcessor(processor);
            try {
                // retrieve a new connection
                if (conn == null && autocommit) {
                	logDebug("SQLProcessor.handleQuery() hash="+hashCode()+" Trying to obtain database connection, autocommit is true (no transaction) ");
                    conn = getConnection(appCode, dbID, retryCount);
                    logDebug("SQLProcessor.handleQuery() hash="+hashCode()+" Connection obtained for appCode=" +appCode+",dbID="+dbID);
                }
                statement = getStatement(sql, pStmntValues, conn, populator);

                // result processor to process and return result object of array
                if (statement instanceof PreparedStatement)
                    return (processor.process(((PreparedStatement) statement).executeQuery()));
                else
                    return (processor.process(statement.executeQuery(sql)));

            } catch (SQLException e) {
            	logError("SQLProcessor.handleQuery() hash="+hashCode()+" SQLException Caught sql=\"" + sql + "\" " + e.getMessage());
                throw new DatabaseQueryException("SQLProcessor.handleQuery()  hash="+hashCode()+" Could not perform the query for " + sql + " " + e.getMessage(), e);
            } catch (DatabaseConnectionException dce) {
            	logError("SQLProcessor.handleQuery() hash="+hashCode()+" DatabaseConnectionException Caught" + dce.getMessage());
                if (dce.isStaleConnection()) {
                	logError("SQLProcessor.handleQuery() hash="+hashCode()+" DatabaseConnectionException is a StaleConnection Caught ROOT:" + dce.getRootExceptionMessage());
                    if (autocommit) {
                    	logError("SQLProcessor.handleQuery()  hash="+hashCode()+" AutoCommit is set to true ");
                        // Counting down from RETRY_UPPER_LIMIT: with a limit of 3, the first two
                        // stale failures log and loop, and the third brings the count to 0 and
                        // throws.
                        retryCount--; // decrement retry count
                        // all retries are used
                        if (retryCount <= 0) {
                        	logError("SQLProcessor.handleQuery() hash="+hashCode()+" Retry too many times failed " + dce.getMessage());
                            throw new DatabaseQueryException("SQLProcessor.handleQuery() hash="+hashCode()+"  too many stale connection " + dce.getMessage(), dce);
                        } else {
                        	logError("SQLProcessor.handleQuery() hash="+hashCode()+" - Start retrying ");
                        }
                    } else {
                    	logError("SQLProcessor.handleQuery() hash="+hashCode()+" while participating in a transaction, DatabaseConnectionException is caught ");
                        // Inside a transaction the connection is not this method's to replace, so
                        // the stale error goes to the caller unchanged.
                        throw dce;
                    }
                } else {
                	logError("SQLProcessor.handleQuery() hash="+hashCode()+" DatabaseConnectionException is caught " + dce.getMessage());
                    throw dce;
                }
            } catch (Throwable t) {
            	logError("SQLProcessor.handleQuery() hash="+hashCode()+"  Throwable is caught " + t.getMessage() + " " + t + " sql=\"" + sql + "\"");
                throw new DatabaseQueryException("SQLProcessor.handleQuery()  hash="+hashCode()+" Could not perform the query for " + sql + " " + t + " " + t.getMessage(), t);
            } finally // clean up
            {
                // statement is still null if getStatement failed, and getStatement has then
                // already closed its own prepared statement.
                closeStmnt(statement); // always close statement

                if (autocommit) // close the connection only when not called within a transaction
                {
                    closeConn(conn);
                }
            }
        } while (retryCount > 0);
        return null;
    }

    /**
     * Binds each element of the list as one batch row using the default PreparedStatementFactory
     * populator and returns the summed row count.
     */
    public int executeBatchUpdate(String sql, java.util.List pStmntValues) throws DatabaseUpdateException {
        return executeBatchUpdate(sql, pStmntValues, PreparedStatementFactory.getInstance());
    }

    public int executeBatchUpdate(String sql, java.util.List pStmntValues, PreparedStatementPopulator populator) throws DatabaseUpdateException {
        logDebug(" SQLProcessor.executeBatchUpdate() with this sql: " + sql);
        try {
            checkValidSQL(sql);
        } catch (GenericDatabaseException gde) {
            logError("SQLProcessor.executeBatchUpdate() hash="+hashCode()+" GenericDatabaseException caught Message: " + gde.getMessage() + " ROOT: " + gde.getRootExceptionMessage());
            throw new DatabaseUpdateException(gde.getMessage(), gde);
        }

        try {
            // The List is passed on as an Object, so both getStatement and handleUpdate take their
            // batch branches by runtime type.
            return handleUpdate(sql, pStmntValues, populator, null, true);
        } catch (DatabaseConnectionException dce) {
        	logError("SQLProcessor.executeBatchUpdate() hash="+hashCode()+"  DatabaseConnectionException  caught  Message: " + dce.getMessage() + " ROOT: " + dce.getRootExceptionMessage());
            throw new DatabaseUpdateException(dce.getMessage(), dce);
        } catch (DatabaseUpdateException due) {
        	logError("SQLProcessor.executeBatchUpdate() hash="+hashCode()+"  DatabaseUpdateException caught Message: " + due.getMessage() + " ROOT: " + due.getRootExceptionMessage());
            throw due;
        }
    }

    public int executeUpdate(String sql, Object[] pStmntValues) throws DatabaseUpdateException {
        return executeUpdate(sql, pStmntValues, PreparedStatementFactory.getInstance());
    }

    /**
     * Mirrors executeQuery: validation and connection errors become DatabaseUpdateException, and
     * the statement runs on a connection owned by handleUpdate.
     */
    public int executeUpdate(String sql, Object[] pStmntValues, PreparedStatementPopulator populator) throws DatabaseUpdateException {
        logDebug(" SQLProcessor.executeUpdate() with this sql: " + sql);
        try {
            checkValidSQL(sql);
        } catch (GenericDatabaseException gde) {
        	logError("SQLProcessor.executeUpdate() hash="+hashCode()+" GenericDatabaseException caught Message: " + gde.getMessage() + " ROOT: " + gde.getRootExceptionMessage());
            throw new DatabaseUpdateException(gde.getMessage(), gde);
        }
        try {
            return handleUpdate(sql, pStmntValues, populator, null, true);
        } catch (DatabaseConnectionException dce) {
        	logError("SQLProcessor.executeUpdate() hash="+hashCode()+"  DatabaseConnectionException  caught  Message: " + dce.getMessage() + " ROOT: " + dce.getRootExceptionMessage());
            throw new DatabaseUpdateException(dce.getMessage(), dce);
        } catch (DatabaseUpdateException due) {
        	logError("SQLProcessor.executeUpdate() hash="+hashCode()+"  DatabaseUpdateException caught Message: " + due.getMessage() + " ROOT: " + due.getRootExceptionMessage());
            throw due;
        }
    }

    /**
     * Same connection ownership and stale-connection retry rules as handleQuery. pStmntValues may
     * be an Object[] for a single update or a List for executeBatchUpdate; getStatement chooses
     * the populator overload from its runtime type. Returns the update count reported by the
     * driver; for a List, the batch is executed and the counts of its rows are added up.
     */
    protected int handleUpdate(String sql, Object pStmntValues, PreparedStatementPopulator populator, Connection conn, boolean autocommit) throws DatabaseUpdateException, DatabaseConnectionException {
        int retryCount = RETRY_UPPER_LIMIT;

        Statement statement = null;
        do {
        	logDebug("SQLProcessor.handleUpdate()  hash="+hashCode()+" retryCount = " + retryCount);
            try {
                // retrieve connection
                if (conn == null && autocommit) {
                	logDebug("SQLProcessor.handleUpdate()   hash="+hashCode()+" Trying to obtain database connection, autocommit is true (no transaction) ");
                    conn = getConnection(appCode, dbID, retryCount);
                    logDebug("SQLProcessor.handleQuery() hash="+hashCode()+" Connection obtained for appCode=" +appCode+",dbID="+dbID);
                }
                // return the update count
                statement = getStatement(sql, pStmntValues, conn, populator);

                // Checked before the PreparedStatement branch because a batch statement is also a
                // PreparedStatement and must run executeBatch, not executeUpdate.
                if (pStmntValues instanceof java.util.List) {
                    int total = 0;
                    int[] counts = statement.executeBatch();
                    for (int i = 0; i < counts.length; i++) {
                        // Adds the counts as the driver reports them, so {1, 1, 1} gives 3. An
                        // entry of JDBC's SUCCESS_NO_INFO (-2) is added like any other value, and
                        // an empty array gives 0.
                        total += counts[i];
                    }
                    return total;
                } else if (statement instanceof PreparedStatement)
                    return ((PreparedStatement) statement).executeUpdate();
                else
                    return statement.executeUpdate(sql);

            } catch (SQLException e) {
            	logError("SQLProcessor.handleUpdate() hash="+hashCode()+" SQLException Caught " + e.getMessage());
                throw new DatabaseUpdateException("SQLProcessor.handleUpdate()  hash="+hashCode()+" Could not perform update the query for " + sql + " " + e.getMessage(), e);
            } catch (DatabaseConnectionException dce) {
            	logError("SQLProcessor.handleUpdate() hash="+hashCode()+" DatabaseConnectionException Caught " + dce.getMessage());
                if (dce.isStaleConnection()) {
                	logError("SQLProcessor.handleUpdate()  hash="+hashCode()+" StaleConnection is inside of  DatabaseConnectionException");
                    if (autocommit) {
                    	logError("SQLProcessor.handleUpdate()  hash="+hashCode()+" No Transaction " + dce.getRootExceptionMessage());
                        retryCount--; // decrement retry count
                        // No else branch here: below the limit, control goes through finally and
                        // the loop condition to the next attempt, as in handleQuery.
                        if (retryCount <= 0) {
                        	logError("SQLProcessor.handleUpdate()  hash="+hashCode()+" Too many retries, throw exception");
                            throw new DatabaseUpdateException("SQLProcessor.handleUpdate()  hash="+hashCode()+" too many stale connection " + dce.getMessage(), dce);
                        }
                    } else {
                    	logError("SQLProcessor.handleUpdate()  hash="+hashCode()+" DatabaseConnectionException caught (in transaction) " + dce.getMessage());
                        throw dce;
                    }
                } else {
                	logError("SQLProcessor.handleUpdate()  hash="+hashCode()+" DatabaseConnectionException caught  " + dce.getMessage());
                    throw dce;
                }
            } catch (Throwable t) {
            	logError("SQLProcessor.handleUpdate()  hash="+hashCode()+" Throwable caught  " + t.getMessage() + " " + t);
                throw new DatabaseUpdateException("SQLProcessor.handleUpdate() hash="+hashCode()+" Could not perform the update for " + sql + " " + t.getMessage() + " " + t, t);
            } finally // cleanup
            {
                // Runs on every exit, including the return inside the try, so the update count is
                // produced before cleanup.
                closeStmnt(statement);

                if (autocommit) {
                    closeConn(conn);// close if not called within transaction
                }
            }
        } while (retryCount > 0);
        return -1;
    }

    public SQLTransaction startTransaction() throws DatabaseTransactionException {
    	logDebug("SQLProcessor.startTransaction()  hash="+hashCode());
        // Hands this processor, with its appCode, dbID and logger, to the new transaction object.
        return new SQLTransaction(this);
    }

    /**
     * Rejects a null processor. For logger-aware processors, it copies this instance's logger into
     * the processor, which keeps it after the call returns. A processor without that base class is
     * used as given.
     */
    private void checkValidProcessor(ResultProcessor processor) throws DatabaseQueryException {
        // check if there's a processor
        if (processor == null) {
            throw new DatabaseQueryException("ResultProcessor should not be null");
        } else if (processor instanceof AbstractLoggerResultProcessor) {
            AbstractLoggerResultProcessor absProcessor;
            absProcessor = (AbstractLoggerResultProcessor) processor;
            // set the logger to allow logging
            if (this.logger != null)
                absProcessor.setLogger(this.logger);
        }

    }
}
