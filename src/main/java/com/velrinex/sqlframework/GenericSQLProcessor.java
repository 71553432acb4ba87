package com.velrinex.sqlframework;

import com.velrinex.utility.DatabaseUtility;
import com.velrinex.utility.DatabaseUtilityException;
import com.velrinex.utility.Logger;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This holds the functionlity that is common to
 * any processor/performer
 *  
 */
public class GenericSQLProcessor {
	/**
	 * appCode and dbID together select the connection pool and the database used by getConnection.
	 */
	protected String appCode = null;
	
	protected String dbID = null;
	
	/**
	 * The number of attempts for a query or update that meets stale connections.
	 */
	protected static final int RETRY_UPPER_LIMIT = 3;
	
	/**
	 * Internal codes for executeQueryAll; only INT_TYPE and STRING_TYPE are handled.
	 */
	private static final int INT_TYPE = 1;
	private static final int BOOLEAN_TYPE = 2;
	private static final int DOUBLE_TYPE = 3;
	private static final int FLOAT_TYPE = 4;
	private static final int SHORT_TYPE = 5;
	private static final int STRING_TYPE = 6;

	protected Logger logger=null; //need to set by the child classes
		
	/**
	 * Adds time and random parts, so the same appCode and dbID give different values. If either
	 * one is null, hash stays 0.
	 */
	protected int hash;

	protected GenericSQLProcessor(String appCode, String dbID)
	{
		super();
		this.appCode = appCode;
		this.dbID = dbID;
		generateHashCode(appCode, dbID);
	}
	
	/**
	 * @return Returns the appCode.
	 */
	public String getAppCode() {
		return appCode;
	}

	/**
	 * @return Returns the dbID.
	 */
	public String getDbID() {
		return dbID;
	}

	private void generateHashCode(String appCode, String dbID) {

		//to increase the possibility of uniqueness adding the current 
		//time to jvm check hash code Keeping in view day, month,year,hour,min,sec & double
		// as turning down the ddl is less likely within one sec so the possibility of having collision is less
		Calendar now= Calendar.getInstance();
		//doing a validaton for safty in case of nulls => code developer mistakes
		if(appCode != null && dbID != null)
		{
			hash = appCode.hashCode() + dbID.hashCode();
			// The double sum is truncated back to int by the compound assignment.
			hash += Math.random()*10+ now.get(Calendar.YEAR)+ now.get(Calendar.MONTH)+ now.get(Calendar.DAY_OF_MONTH) + now.get(Calendar.HOUR)+ now.get(Calendar.MINUTE)+ now.get(Calendar.SECOND);
		}
	}

	/**
	 * checks that the appcode and dbID are neither null nor empty
	 * 
	 * @throws DatabaseConnectionException if either parameter is null or empty
	 *  
	 */
	private static void checkValidParameters(String appcode, String dbID) throws DatabaseConnectionException {
		if ((appcode == null) || ("").equals(appcode)) {
			throw new DatabaseConnectionException("AppCode is null " + " or empty ");
		}		
		if ((dbID == null) || ("").equals(dbID)) {
			throw new DatabaseConnectionException("dbID is null or empty");
		}
	}
	
	/**
	 * provides a connection for the particular application code and 
	 * a dbID for that appCode. A failover code has been added in case 
	 * the jdbc2.0 datasouce mechanism fails. The mechanic only kicks in
	 * after a number of failed attempts.
	 * 
	 * @param appCode the connection pool name or type of connection pool
	 * @param dbID the database type name (e.g. postgres or oracle)
	 * @param retrycount how many times the connection may have failed prior
	 * to calling this method.
	 * @return the jdbc conn for the given appcode and dbID.
	 * @throws DatabaseConnectionException
	 */	
	protected Connection getConnection(String appCode, 
		String dbID, int retryCount) 
		throws DatabaseConnectionException {
		// Rejects a null or empty appCode or dbID before any connection attempt.
		checkValidParameters(appCode, dbID);
		Connection conn = null;
		try {
			// A retryCount above 1 uses the datasource connection; 1 or lower uses the plain
			// getConnection. executeQueryAll starts at 3, so the first attempts go to the
			// datasource.
			if (retryCount > 1) {
				conn = DatabaseUtility.getDSConnection(appCode, dbID); 			
			}
			else {
			   conn = DatabaseUtility.getConnection(appCode, dbID);
			}
		}
		catch (DatabaseUtilityException due) {
			logError("Unable to create connection, retryCount="+retryCount, due);
			//be flexible... if anything does go wrong on our side, we can 
			//make things more robust and flexible for the DAL application.
			logError("Fail over attempt in getting a jdbc connection");
			try {
				conn = DatabaseUtility.getConnection(appCode, dbID);
			}
			catch (Throwable t) {
				logError("unable to create a jdbc 1.0 connection", t);
				t.printStackTrace(); 
				throw new DatabaseConnectionException(
					(t.getMessage()+" unable to create a jdbc1.0 connection " + t), t);
			} 
		}
		catch (Throwable t) {
			throw new DatabaseConnectionException(
				(t.getMessage()+" unable to create a db connection " + t), t);
		}				
		return conn;
	}
	
	/**
	 * Check the validity of the sql and throw an exception if necessary.
	 * @param sql sql to be validated
	 * @throws GenericDatabaseException if the sql is null, empty, etc.
	 */
	protected void checkValidSQL(String sql) throws GenericDatabaseException {
		if ((sql == null) || ("").equals(sql)) {
			throw new GenericDatabaseException("SQL should not be null or empty");
		}	
	}
	
	/**
	 * Populates and returns the data in the <code>ResultSet</code>
	 * @param query Interested in this query
	 * @param conn Using this connection
	 * @param stmnt Using this prepared statement
	 * @param pStmntValues Using these values
	 * @return the <code>ResultSet</code>
	 * @throws SQLException
	 */
	private ResultSet getRS(String query, Connection conn, PreparedStatement stmnt, Object[] pStmntValues) throws SQLException, Throwable {
		// The statement is assigned only to the local parameter; the caller takes it back from
		// the result set to close it.
		stmnt = conn.prepareStatement(query); 
		// A null value array means the query has no parameters to bind.
		if (pStmntValues != null) {
			PreparedStatementFactory.getInstance().buildStatement(stmnt, pStmntValues, logger);
		}
		ResultSet rs = stmnt.executeQuery();                                
		return rs; 		
	}
   /************************************************************************************************************************* 	 
    * 	functionality that is reqired for child class SQLProcessor and other query helper class 
    ***********************************************************************************************************************/	
	
	/**
	 * get all the int values in query result according to a certain sql TODO: need to extend this
	 * for every column type
	 * 
	 * 
	 * @param sql
	 *            need values from this query
	 * @param pStmntValues
	 *            Using this prepared statement values
	 * @param numOfCols
	 *            number of columns to read from result set
	 * @return int[] array of all the int elements in result set
	 */
	public int[] selectIntArray(String sql, Object[] pStmntValues, int numOfCols) throws DatabaseQueryException {
		
		// Gives a flat array in row-major order: 3 rows and 2 columns become 6 ints.
		return (int[]) executeQueryAll(sql, pStmntValues, numOfCols, INT_TYPE , null);
	}
	
    /**
     * get all the int values in first column according to a certain sql 
     * TODO: need to extend this for every column type
     * 
     * @param sql
     *            need values from this query
     * @param pStmntValues
     *            Using this prepared statement values
     * @return int[] array of all the int elements in result set
     */
	public int[] selectIntArray(String sql, Object[] pStmntValues) throws DatabaseQueryException {
	    return selectIntArray(sql, pStmntValues, 1);
	}
	
	/**
	 * get all the String values in query result according to a certain sql TODO: need to extend 
	 * this for every column type
	 * 
	 * 
	 * @param sql
	 *            need values from this query
	 * @param pStmntValues
	 *            Using this prepared statement values
	 * @param numOfCols
	 *            number of columns to read from result set
	 * @return String[] array of all the String elements in result set
	 */
	public String[] selectStringArray(String sql, Object[] pStmntValues, int numOfCols) throws DatabaseQueryException {
		
		return (String[]) executeQueryAll(sql, pStmntValues, numOfCols, STRING_TYPE, null);
	}

	
    /**
     * get all the String values in query result according to a certain sql using the
     * given encoding (e.g. UTF-8).
     * 
     * @param sql
     *            need values from this query
     * @param pStmntValues
     *            Using this prepared statement values
     * @param numOfCols
     *            number of columns to read from result set
     * @param encodingName name of the encoding (e.g. UTF-8)
     * @return String[] array of all the String elements in result set
     */
    public String[] selectStringArray(String sql, Object[] pStmntValues, int numOfCols, String encodingName)
        throws DatabaseQueryException {
        return (String[]) executeQueryAll(sql, pStmntValues, numOfCols, STRING_TYPE, encodingName);
    }
    
    /**
     * get all the String values in first column of the query result according to a certain sql 
     * using the given encoding (e.g. UTF-8).
     * 
     * @param sql
     *            need values from this query
     * @param pStmntValues
     *            Using this prepared statement values
     * @param encodingName name of the encoding (e.g. UTF-8)
     * @return String[] array of all the String elements in result set
     */
    public String[] selectStringArray(String sql, Object[] pStmntValues, String encodingName)
        throws DatabaseQueryException {
        return (String[]) executeQueryAll(sql, pStmntValues, 1, STRING_TYPE, encodingName);
    }

    /**
	 * get all the String values in first column according to a certain sql TODO: need to extend 
	 * this for every column type
	 * 
	 * 
	 * @param sql
	 *            need values from this query
	 * @param pStmntValues
	 *            Using this prepared statement values
	 * @return String[] array of all the String elements in result set
	 */
	public String[] selectStringArray(String sql, Object[] pStmntValues) throws DatabaseQueryException {
        return selectStringArray(sql, pStmntValues, 1);
	}
	
	
	/**
	 * Runs the query and reads the result by type. It retries only on stale connections, up to 3
	 * attempts in total; every other failure is thrown at once.
	 */
	private Object executeQueryAll(String sql, Object[] pStmntValues, int numOfCols, int type, String encodingName) throws DatabaseQueryException {
		PreparedStatement stmnt = null;
		Connection conn = null;

		try {
		    logDebug("GenericSQLProcessor.executeQueryAll() ="+sql);
			checkValidSQL(sql);
		}	
		catch (GenericDatabaseException gde) {
			throw new DatabaseQueryException(gde.getMessage(), gde);
		}
		// Counts down from 3; passed to getConnection, this value chooses the datasource path.
		int retryCount = RETRY_UPPER_LIMIT;
		do
		{
			try 
			{
				conn = getConnection(appCode, dbID, retryCount);				

				ResultSet rs = getRS(sql, conn, stmnt, pStmntValues);
				stmnt = (PreparedStatement) rs.getStatement();
				switch (type) {
					case INT_TYPE:
					    return selectIntArrayImpl(rs, numOfCols);
					case STRING_TYPE:
					    return selectStringArrayImp(rs, numOfCols, encodingName);
					default:
					    // An unsupported type ends the loop, and the method returns null.
					    retryCount = 0;
					    break;
				}
			}
			catch (IOException ioe) {
				logError(" GenericSQLProcessor.executeQueryAll() hash=" + this.hashCode() + "sql=" + sql, ioe);
				throw new DatabaseQueryException("Could not perform  query for " + sql, ioe);
			}
			catch (SQLException e) {
				logError(" GenericSQLProcessor.executeQueryAll() hash=" + this.hashCode() + "sql=" + sql, e);
				throw new DatabaseQueryException("Could not perform  query for " + sql, e);
			}
			catch (DatabaseConnectionException dce) 
			{
				logError(" GenericSQLProcessor.executeQueryAll() hash=" + this.hashCode() + "sql=" + sql+" "+dce.getMessage(), dce);
				// Only a stale connection is retried; continue still runs finally, so the failed
				// connection is closed first.
				if(dce.isStaleConnection()){
					retryCount--;
					if ( retryCount > 0 ) {
					    continue;         
					}					
					else {
						throw new DatabaseQueryException("too many stale - time to tune pool " + dce.getMessage(), dce);
					}					
				}				
				else{
					throw new DatabaseQueryException("Could not perform  query Connection Error", dce);
				}				
			}
			catch (Throwable t){
				logError(" GenericSQLProcessor.executeQueryAll() hash=" + this.hashCode() + "sql=" + sql+" "+t.getMessage(), t);
				throw new DatabaseQueryException("Could not perform the update for " + sql, t);
			}
			finally
			{
				// Runs on every exit, the return included, so the connection is closed after the
				// result has been fully read into the array.
				closeStmnt(stmnt);
				closeConn(conn);						
			}
		}
		while (retryCount > 0);
		return null; 
	}

	/**
     * Process String in the result set and return an array of all those strings
     * @param rs Interested in this result set.
     * @param numberOfColsToRead Reading only this number of columns in the result set
     * @param encodingName name of the encoding (e.g. UTF-8)
	 * @return <code>String[]</code> array of all the String elements in result set
	 */
	private String[] selectStringArrayImp(ResultSet rs, int numberOfColsToRead, String encodingName) throws SQLException, IOException {
		List values = new ArrayList();
		while (rs.next()) { 
			// Values are flattened row by row, numberOfColsToRead for each row.
			for (int i = 1; i <= numberOfColsToRead; i++) {
			    if (encodingName != null) {
			        // With an encoding set, raw bytes are decoded; a NULL column gives null bytes
			        // and makes new String throw. An unknown encoding raises an IOException.
			        values.add(new String(rs.getBytes(i), encodingName));
			    }
			    else {
			        values.add(rs.getString(i));
			    }
			}
		}     
		logDebug("GenericSQLProcessor.selectStringArrayImp() STRING ARRAY SIZE="+values.size());
		return  (String[])values.toArray(new String[values.size()]);
	}

	
	/**
	 * Read int value method
	 * 
	 * @param rs
	 *            resultset
	 * @param numberOfColsToRead
	 *            how many column to read
	 * @return int[] array of int
	 */
	private int[] selectIntArrayImpl(ResultSet rs, int numberOfColsToRead) throws SQLException, IOException {		
		// row is 1-based; capacity is checked for row*numberOfColsToRead before each row is
		// written.
		int row = 1;
		int currentIndex = 1;
		int[] values = new int[10];
		while (rs.next()) {	
			values = (int[]) ArrayHelper.checkCapacity(values, (row * numberOfColsToRead));
			for (int i = 1; i <= numberOfColsToRead; i++) {
				// currentIndex is 1-based, so the slot is currentIndex-1. A SQL NULL reads as 0
				// through getInt.
				values[currentIndex - 1] = rs.getInt(i);
				currentIndex++;					
			}
			row++;
		}     
		// Trims the unused capacity: 4 rows and 2 columns give 8, while the array may be 13 long.
		int actualRequiredSize = (row - 1) * numberOfColsToRead;
		return (int[]) ArrayHelper.removeSpaces(values, actualRequiredSize);
	}

	/**
	 * closeConn
	 * 
	 * @param conn
	 *            Connection to be closed
	 */
	protected void closeConn(Connection conn) 
	{		
		// Close failures are logged and swallowed so that cleanup in finally never hides the real
		// exception.
		if (conn != null) 
		{
			try
			{				
				conn.close();
			}catch(SQLException e)
			{
				logError("^^^^^^^^^^^^^^^ Fail to close conn ^^^^^^^^", e);
			}
			
		}
		logDebug("SQLProcessor attempted to close connection");			
	}

	/**
	 * closeStmnt
	 * 
	 * @param stmnt
	 *            Statement to be closed
	 */
	protected void closeStmnt(Statement stmnt) {
		// All close errors are ignored.
		if (stmnt != null) {
			try	{
				stmnt.close();
			}
			catch (SQLException sqle) {
				//IGNORE
			}
			catch (Throwable t){
				//IGNORE
			}
		}
		logDebug("SQLProcessor attempted to close statement");

	}
	protected void logError(String msg, Throwable t) {
		if (logger != null) {
			if (t != null) {
				logger.error(msg, t);
			}
			else {
				logger.error(msg);
			}
		}
		else { //using system out if no logger is set
			System.out.println(msg);
			if (t != null) {
				t.printStackTrace(System.out);
			}
		}
	}
	protected void logError(String msg) {
		if (logger != null) {
			logger.error(msg);
		}
	}
	protected void logDebug(String msg) {
		if (logger != null) {
			logger.debug(msg);
		}		
	}
}
