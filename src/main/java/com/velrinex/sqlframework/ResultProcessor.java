package com.velrinex.sqlframework;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The ResultProcessor takes a group columns off a ResultSet and processes them into objects
 * Use a ResultProcessor to collect data or values off of a ResultSet to post process data from a query
 * or to set object values in a collection.
 */
public interface ResultProcessor {

	/**
	 * Implementations consume the cursor; RangeResultProcessor may stop early, leaving later rows
	 * unread.
	 */
	public Object[] process( ResultSet rs )
		throws SQLException;

}
