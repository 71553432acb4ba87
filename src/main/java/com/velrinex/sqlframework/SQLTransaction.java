package com.velrinex.sqlframework;

import com.velrinex.utility.DatabaseUtility;
import com.velrinex.utility.DatabaseUtilityException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * SQLTransaction represents a database transaction
 *
 **/
public class SQLTransaction
{
	/**
	 * Shared per transaction for the logger, app code, db id, statement handling and connection
	 * closing; it must not be null.
	 */
	private SQLProcessor sqlProcessor;
	// represent the database connection
	private Connection conn;
	
	// Variable representing the current error state of the connection
	private boolean errorState = false;

	/**
	 * Primary constructor
	 * 
	 * @param processor that created this
	 *            SQLTransaction object
	 * 
	 * @throws DatabaseTransactionException
	 *             if the constructor fails to create a new database transaction
	 * 
	 **/
	protected SQLTransaction(SQLProcessor processor)
			throws DatabaseTransactionException
	{
		this.sqlProcessor = processor;
		// The constructor opens the connection immediately, so a successfully built instance
		// already holds a connection with auto-commit off.
		this.startTransaction();
	}
	
	private void log(String msg, boolean isError) {
		if (sqlProcessor.getLogger() != null) {
			if (isError) {
				sqlProcessor.getLogger().error(msg);
			} else {
				sqlProcessor.getLogger().debug(msg);
			}
		}
	}

	/**
	 * Starts a JDBC transaction.
	 * 
	 * @throws DatabaseTransactionException
	 *             if unable to achieve connection.
	 * 
	 **/
	public void startTransaction() throws DatabaseTransactionException
	{
		log("SQLTransaction.startTransaction() hash=" + hashCode() + " Beginning a transaction ", false); 
		log("SQLTransaction.startTransaction() hash=" + hashCode() + " Using a  SQLProcessor with hashcode=" + sqlProcessor.hashCode(), false);
		// A connection still held is reused, so calling this again only turns auto-commit off
		// again and clears the error state; commit and rollback release it.
		if (this.conn == null)   
		{
			log("SQLTransaction.startTransaction() hash=" + hashCode() + " Connection is null ", false); 
			try
			{
				// Obtain a connection from the data source
				this.conn = DatabaseUtility.getDSConnection(
						sqlProcessor.getAppCode(), sqlProcessor.getDbID());
				log("SQLTransaction.startTransaction() hash=" + hashCode() + " Got a new Connection ", false);
				
			}
			catch (DatabaseUtilityException dce)
			{
				dce.printStackTrace();
				log("SQLTransaction.startTransaction() hash=" + hashCode() + " DatabaseConnectionException caught " + dce.getMessage(), true); 
				// The flag is set before throwing; conn stays null, so later calls fail in
				// validContext rather than running SQL.
				this.setErrorState(true);
				throw new DatabaseTransactionException(
						"Cant get connection to begin trans, " + dce.getMessage(), dce);
			}
		}
		
		try
		{
			log("SQLTransaction.startTransaction() hash=" + hashCode() + " trying to turn off the auto commit mode ", false);
			// turning off auto commit
			this.conn.setAutoCommit(false);
			log("SQLTransaction.startTransaction() hash=" + hashCode() + " turned off the auto commit mode ", false);
		}
		catch (SQLException se)
		{
			log("SQLTransaction.startTransaction() hash=" + hashCode() + " SQLException caught while trying to turn off auto commit " + se.getMessage() , true);
			this.setErrorState(true);
			sqlProcessor.closeConn(conn);
			this.conn = null;
			throw new DatabaseTransactionException(
					"Cant set auto-commit to false to begin trans, "
							+ se.getMessage(), se);
		}
		// Clearing the flag here is what lets a transaction be reused after an earlier rollback
		// set it.
		this.setErrorState(false); //  still not in error state
		log("SQLTransaction.startTransaction() hash=" + hashCode() + " Started a Transaction " , false);
	}
	
	//execute query in a transaction
	public Object[] executeQuery(String sqlStmt, Object[] pStmntValues,
			ResultProcessor proc) throws DatabaseTransactionException
	{
		log("SQLTransaction.executeQuery() hash=" + hashCode() + " sql=" + sqlStmt , false);
		// validate the state and arguments
		this.validContext(sqlStmt);
		try
		{
			return this.sqlProcessor.handleQuery(sqlStmt, pStmntValues, proc,
					PreparedStatementFactory.getInstance(), this.conn, false);

		} catch (DatabaseQueryException qe)
		{
			log("SQLTransaction.executeQuery() hash=" + hashCode() + " DatabaseQueryException caught " + qe.getMessage(), true);
			// rollback the transaction since the error happened
			this.rollbackTransaction();
			throw new DatabaseTransactionException("Transaction failed, " + qe.getMessage(), qe);
		} catch (DatabaseConnectionException dce)
		{
			// rollback the transaction since the error happened
			this.rollbackTransaction();
			log("SQLTransaction.executeQuery() hash=" + hashCode() + " DatabaseConnectionException caught " + dce.getMessage(), true);
			throw new DatabaseTransactionException("Transaction failed, " + dce.getMessage(), dce);
		} 
	}
	
	/*
	 * Validate the connection in the transaction.
	 */
	private void validContext(String sqlStmt) throws DatabaseTransactionException
	{
		// check the state of the transaction
		if (this.conn == null)
		{
			log("SQLTransaction.validContext() hash=" + hashCode() + " The transaction 's connection is null ", true);
			throw new DatabaseTransactionException(
					"Illegal state, start transaction first");
		}

		// check the state of the transaction
		if (this.inErrorState() == true)
		{
			log("SQLTransaction.validContext() hash=" + hashCode() + " The transaction is in a error state", true);
			this.rollbackTransaction();
		}

		// Null SQL is checked after the state checks, so a null statement on an errored
		// transaction reports the rollback failure instead.
		if (sqlStmt == null)
		{
			log("SQLTransaction.validContext() hash=" + hashCode() + " The sql statement is null ", true);
			this.rollbackTransaction();
			throw new DatabaseTransactionException(
					"sql must not be null");
		}

	}
	/**
	 * Implements a JDBC prepared statement update operation.
	 * Prepared statements hold an applications sql statement. 
	 * Prepared statements are usually faster because they tell  
	 * the DBMS that they are safe to cache which in turn means
	 * it is no necessary to retranslate the sql statement uneccessarily 
	 * in future. Prepared statements can also use placeholders
	 * (indicated by question marks in their sql statements and take a set of parameters).
	 *   
	 * 
	 * @param sqlStmt
	 *            Valid sql statement
	 * @param pStmntValues
	 *            Array of prepared statement parameters
	 * 
	 * @return Number of rows affected.
	 * 
	 * @throws DatabaseTransactionException
	 *            Error occurred during the update.
	 * 
	 **/
	public int executeUpdate(String sqlStmt, Object[] pStmntValues)
				throws DatabaseTransactionException
		{
			log("SQLTransaction.executeUpdate() hash=" + hashCode() + " sql=" + sqlStmt, false);

			// validate the state and arguments
			this.validContext(sqlStmt);
			try
			{
				return this.sqlProcessor.handleUpdate(sqlStmt, pStmntValues,
						PreparedStatementFactory.getInstance(), this.conn, false);
			}

			catch (DatabaseUpdateException uExp)
			{
				log("SQLTransaction.executeUpdate() hash=" + hashCode() + " DatabaseUpdateException is caught " + uExp.getMessage(), true);
				// rollback the transaction since the error happened
				this.rollbackTransaction();
				throw new DatabaseTransactionException("Transaction failed, " + uExp.getMessage(), uExp);

			} catch (DatabaseConnectionException dce)
			{
				log("SQLTransaction.executeUpdate() hash=" + hashCode() + " DatabaseConnectionException is caught " + dce.getMessage(), true);
				// rollback the transaction since the error happened
				this.rollbackTransaction();
				throw new DatabaseTransactionException("Transaction failed, " + dce.getMessage(), dce);
			} 
		}

	/**
	 * Commit the current transaction.
	 * 
	 * @throws DatabaseTransactionException
	 *             If did not commit properly.
	 * 
	 **/
	public void commitTransaction() throws DatabaseTransactionException
	{
		log("SQLTransaction.commitTransaction() hash=" + hashCode() + " Trying to commit transaction ", false);
		// Commit is refused once the flag is set, which is how a rollback blocks any later commit.
		if (this.conn != null && this.inErrorState() == false)
		{
			try
			{

				this.conn.commit();
				log("SQLTransaction.commitTransaction() hash=" + hashCode() + " committed transaction ", false);
			} catch (Exception e)
			{
				log("SQLTransaction.commitTransaction() hash=" + hashCode() + " Failed to commit transaction, due to the following error " + e.getMessage(), true);
				// rollback the transaction
				this.rollbackTransaction();
				throw new DatabaseTransactionException(
						"Could not commit the current transaction.", e);
			} finally {
				// The connection is closed whether commit succeeds or fails and cleared, so
				// startTransaction gets a new one.
				sqlProcessor.closeConn(conn);
				this.conn = null;
			}
			
		}else {
			log("SQLTransaction.commitTransaction() hash=" + hashCode() + " Failed to commit transaction, because the connection is null or the transaction is in error state ", true);
			throw new DatabaseTransactionException(
			"Commit failed, Illegal state, start transaction first");	
		}
	}

	/**
	 * Rollback the transaction.
	 * 
	 * @throws DatabaseTransactionException
	 *             if the rollback or setting auto commit to true fails.
	 * 
	 **/
	public void rollbackTransaction() throws DatabaseTransactionException
	{
		// A second rollback after the first throws instead of being a no-op, because the first one
		// already set the error flag.
		if (this.conn != null && this.inErrorState() == false)
		{
			this.setErrorState(true); // making sure no one can call commit on
										// this transaction after rollback is
										// done

			try
			{
				this.conn.rollback();
				// transaction rolled back and auto commit is now set to true
				this.conn.setAutoCommit(true);
				log("SQLTransaction.rollbackTransaction() hash=" + hashCode() + " rollback transaction successfully ", false);
			} catch (SQLException se)
			{
				log("SQLTransaction.rollbackTransaction() hash=" + hashCode() + " Failed to rollback transaction, due to " + se.getMessage(), true);
				// The flag was already set above, so a failed rollback still blocks commit.
				this.setErrorState(true); // still in error state
				throw new DatabaseTransactionException(
						"Could not rollback the current transaction. " + se.getMessage(),
						se);
			} finally {
				sqlProcessor.closeConn(conn);
				this.conn = null;
			}
			
			
		}else {
			log("SQLTransaction.rollbackTransaction() hash=" + hashCode() + " Failed to rollback transaction, due to the connection is null or it is already in errorstate ", true);
			throw new DatabaseTransactionException(
			"Rollback failed due to Illegal state, start transaction first");
		}
	}

	/**
	 * whether the transaction is in error state
	 * 
	 * @return <code>true</code> if is not valid
	 * 
	 **/
	public boolean inErrorState()
	{
		return this.errorState;
	}

	// error state setter method
	private void setErrorState(boolean state)
	{
		this.errorState = state;
	}
}
