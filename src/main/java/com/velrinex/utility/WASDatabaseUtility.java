/*
 * Gets a JDBC connection, trying the datasource lookup first and falling back to
 * DatabaseUtility.getConnection.
 */
package com.velrinex.utility;

import java.io.PrintWriter;
import java.sql.Connection;

public class WASDatabaseUtility
{
	public WASDatabaseUtility() {}
	//use this method instead of DatabaseUtility.getConnection()
	public static Connection getConnection(String application_code, String dbConfigId, PrintWriter out)
	{
		// initialize 
		Connection conn = null;
		try
		{
			conn = DatabaseUtility.getDSConnection(application_code,dbConfigId);
		}
		catch(Throwable e)
		{
			// Any Throwable, errors included, triggers the fallback. A fallback failure becomes a
			// RuntimeException carrying only the message.
			if (out != null) { out.println("Error getting DB connection from WAS datasource: "
							+ e.getMessage());
			}
			try
			{
				conn = DatabaseUtility.getConnection(application_code, dbConfigId, out);
			}
			catch(Exception ex)
			{
				throw new RuntimeException("Cannot get connection - " + ex.getMessage());
			}
		}
		return conn;
	}
	
	
}
