package com.velrinex.sqlframework;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The default ResultMapper: maps a row to the value of its first column.
 */
public class DefaultMapper implements ResultMapper {

	/**
	 * JDBC column indexes start at 1. Only the first column is read, and any other columns are
	 * ignored.
	 */
	public Object mapObject(ResultSet rs) throws SQLException {
		return rs.getObject(1);
	}
}
