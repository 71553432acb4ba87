package com.velrinex.sqlframework;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps the current row of a ResultSet to an object.
 */
public interface ResultMapper {

	/**
	 * Called with the cursor on a row; the caller advances it afterward.
	 */
	public Object mapObject( ResultSet rs )
		throws SQLException;

}
