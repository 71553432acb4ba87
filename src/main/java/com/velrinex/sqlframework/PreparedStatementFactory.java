/*
 * Fills the parameters of a JDBC PreparedStatement from an array of values, either once for a
 * single statement or once per row of a list, adding each row to the statement's batch. Each value
 * goes to parameter position index + 1, and its type decides the setter. A NullSQLType becomes
 * setNull with its field type, a String over 1000 UTF-8 bytes becomes a character stream, a
 * Timestamp has its nanoseconds zeroed, and anything else goes through setObject. A Java null is
 * rejected. Logging is optional: a null Logger turns it off, and every failure is logged at error
 * level before being rethrown unchanged.
 */
package com.velrinex.sqlframework;

import com.velrinex.utility.Logger;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

/**
 * The PreparedStatementFactory.buildStatement method is used 
 * to place object into a prepared sql statement.  
 * The null values in a JDBC statement have to have an explicit 
 * type set on the statement.  To do this with the SQLFrame package, this 
 * PreparedStatementFactory relies on the use of the 
 * NullSQLType to pass into the values
 * array, but also makes attempts to set the value as an object when possible.
 * This should allow the driver to handle date objects and other more exotic 
 * object types.
 */
public class PreparedStatementFactory
	implements PreparedStatementPopulator
{
    
	/**
	 * Created eagerly when the class loads. The class keeps no per-call state, so callers can
	 * share this one instance.
	 */
	private static final PreparedStatementPopulator INSTANCE = new PreparedStatementFactory();

	public static PreparedStatementPopulator
    getInstance()
	{
		return(INSTANCE);
	}

	private
	PreparedStatementFactory()
	{
	}
	
	/**
	 * Same as the logging overload but with a null Logger, so nothing is logged.
	 */
	public void
	buildStatement(PreparedStatement stmnt, Object[] values)
		throws SQLException,Throwable
	{
		buildStatement(stmnt, values, null);
	}
    
	public void
	buildStatement(PreparedStatement stmnt, Object[] values, Logger logger)
		throws SQLException, Throwable
	{
		// Fails with IllegalArgumentException before any parameter is set if either the statement
		// or the array is null.
		checkParameter(stmnt, values, logger);
		try
		{
		
			// JDBC parameters are 1-based, so element i always goes to position i + 1. An empty
			// array sets nothing.
			for (int i =0; i <values.length; i++)
			{
				log( "PreparedStatementFactory.buildStatement()  values[" + i + "]=" + values[i]
					, false, logger);
				// Throws IllegalStateException on a null element, which leaves the earlier
				// parameters of this call already set on the statement.
				checkNull(values[i], logger);
				
				if (values[i] instanceof NullSQLType)
				{
					stmnt.setNull(i +1, ((NullSQLType) values[i]).getFieldType());
				}
				else if (values[i] instanceof String)
				{
                    // The threshold is counted in UTF-8 bytes, not characters. For example, 600
                    // two-byte characters give 1200 bytes, which is over 1000, so the value is
                    // sent as a stream.
                    int blobsize = 1000;
                    byte[] tmpByte = ((String)values[i]).getBytes("UTF-8");
                    int stringLen = tmpByte.length;
                    if (stringLen > blobsize)
                    {
                        String text = (String)values[i];
                        // The stream length passed is the character count, 600 in that example,
                        // not the byte count.
                        stmnt.setCharacterStream(i+1, new StringReader(text), text.length());
                    }
                    else
                    {
                        stmnt.setString( i + 1, (String) values[i] );
                    }
				}
                else if (values[i] instanceof Timestamp)
                {
                    ((Timestamp)values[i]).setNanos(0);
                    // The nanosecond zeroing just above changes the caller's own Timestamp object,
                    // and this notice is logged at error level.
                    log("PreparedStatementFactory.buildStatement() Timstamp setNanos=0", true, logger);
                    stmnt.setObject( i + 1, values[i]);
                }
				else
				{
					stmnt.setObject( i + 1, values[i]);
				}
			}// end for
		}
		catch (SQLException e)
		{
			log( "PreparedStatementFactory.buildStatement()  SQLException caught " 
					+ e.getMessage(), true, logger);
			throw e;
		}
		catch (Throwable t)
		{
			// Also receives the IllegalStateException from checkNull, which is therefore logged
			// twice: once there and once here.
			log( "PreparedStatementFactory.buildStatement()  Throwable caught " 
					+ t.getMessage(), true, logger);
			throw t;
		}
		
	}//end buildStatement

	public void
	buildStatement(PreparedStatement stmnt, List batchValues)
    	throws SQLException, Throwable
    {
		// Same as the logging overload but with a null Logger.
		buildStatement(stmnt, batchValues, null);
	}
	
	public void
	buildStatement(PreparedStatement stmnt, List batchValues, Logger logger)
		throws SQLException,Throwable
	
	{
		// Checks only the list and the statement. Each row is checked separately inside the loop.
		checkParameterBatch(stmnt, batchValues, logger);
		Object[] values = null;
		
		try
		{
			int y = 0;
			
			while (y < batchValues.size())
			{
				// Every element must be an Object[]; any other type fails here with a
				// ClassCastException, which the Throwable handler logs.
				values = (Object[])batchValues.get(y);
				log("PreparedStatementFactory.buildStatement() --  batch[" + y + "]=" + Arrays.toString(values), false,
					 logger);
				// A null row raises IllegalArgumentException partway through the batch, after the
				// earlier rows have already been added.
				checkParameter( stmnt, values, logger);
			
			for (int i =0; i <values.length; i++)
			{
				log( "PreparedStatementFactory.buildStatement()  values[" + i + "]=" + values[i]
					, false, logger);
				checkNull(values[i], logger);
				if (values[i] instanceof NullSQLType)
				{
					stmnt.setNull(i +1, ((NullSQLType) values[i]).getFieldType());
				}
				else if (values[i] instanceof String)
				{
                    int blobsize = 1000;
                    byte[] tmpByte = ((String)values[i]).getBytes("UTF-8");
                    int stringLen = tmpByte.length;
                    if (stringLen > blobsize)
                    {
                        String text = (String)values[i];
                        stmnt.setCharacterStream(i+1, new StringReader(text), text.length());
                    }
                    else
                    {
                        stmnt.setString( i + 1, (String) values[i] );
                    }
				}
                else if (values[i] instanceof Timestamp)
                {
                    ((Timestamp)values[i]).setNanos(0);
                    log("PreparedStatementFactory.buildStatement() Timstamp setNanos=0", true, logger);
                    stmnt.setObject( i + 1, values[i]);
                }
				else
				{
					stmnt.setObject( i + 1, values[i]);
				}
			}// end for
			// Adds the row only after all of its parameters are set. An empty list adds nothing,
			// and running the batch is left to the caller.
			stmnt.addBatch();
			y ++;
			}// end while
		}
		catch (SQLException e)
		{
			log( "PreparedStatementFactory.buildStatement()  SQLException caught " 
					+ e.getMessage(), true, logger);
			throw e;
		}
		catch (Throwable t)
		{
			log( "PreparedStatementFactory.buildStatement()  Throwable caught " 
					+ t.getMessage(), true, logger);
			throw t;
		}
		
	}// end buildStatement
	
	private void 
	log(Object msg, boolean error, Logger logger)
	{
		// With no Logger, messages are dropped silently rather than raising an error.
		if (logger != null)
		{
			if (error )
			{
				logger.error(msg);
			}
			else
			{
				logger.debug(msg);
			}
		}
	}

	
	private void
	checkParameter(PreparedStatement stmnt, Object[] values, Logger logger)
		throws IllegalArgumentException
	{
		// Covers both a null statement and a null array, with the same message for either.
		if (values == null || stmnt == null )
		{
			log( "PreparedStatementFactory.checkParameter()  "
					 + "Cannot pass a null value array into buildStatement()"
					,true, logger);
			throw new IllegalArgumentException (
				"Cannot pass a null value array into buildStatement()");
		}
	}
	
	private void
	checkParameterBatch(PreparedStatement stmnt, List values, Logger logger)
		throws IllegalArgumentException
	{
		if (values == null || stmnt == null )
		{
			log( "PreparedStatementFactory.checkParameter()  "
					 + "Cannot pass a null value array into buildStatement()"
					,true, logger);
			throw new IllegalArgumentException (
				"Cannot pass a null value array into buildStatement()");
		}
	}
	
	private void
	checkNull(Object value, Logger logger)
		throws IllegalStateException 
	{
		// A null value has no SQL type for setNull, so callers must pass a NullSQLType instead.
		if (value == null)
		{
			String message = "Can't use a null value in a prepared statement.  "
							+"If you want to persist a null value, use the "
								+"com.velrinex.sqlframework.NullSQLType object "
								+"to represent this in the prepared statement.";
			log( "PreparedStatementFactory.checkNull()  " +  message
                        , true, logger );
			throw new IllegalStateException ( message );
		}
	}
	
}//end  PreparedStatementFactory
