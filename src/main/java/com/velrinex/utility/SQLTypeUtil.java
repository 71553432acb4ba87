/*
 * Maps java.sql.Types codes to the names of their constants, building the table lazily on the
 * first call and returning an empty string for any code it lacks.
 */
package com.velrinex.utility;

import java.sql.Types;
import java.util.HashMap;

public class SQLTypeUtil {
	/**
	 * Shared by every caller; written only inside the synchronized method, on the first call, and
	 * only read after that.
	 */
	private static HashMap<Integer, String> SQLTypeNames = new HashMap<Integer, String>();

	public static synchronized String getSQLTypeName(int sqlType){
		// The table is filled on the first call; the lock keeps concurrent first calls from
		// filling it at the same time.
		if (SQLTypeNames.size() == 0){
			SQLTypeNames.put(Types.ARRAY, "ARRAY");
			SQLTypeNames.put(Types.BIGINT, "BIGINT");
			SQLTypeNames.put(Types.BINARY, "BINARY");
			SQLTypeNames.put(Types.BIT, "BIT");
			SQLTypeNames.put(Types.BOOLEAN, "BOOLEAN");
			SQLTypeNames.put(Types.BLOB, "BLOB");
			SQLTypeNames.put(Types.CHAR, "CHAR");
			SQLTypeNames.put(Types.CLOB, "CLOB");
			SQLTypeNames.put(Types.DATE, "DATE");
			SQLTypeNames.put(Types.DATALINK, "DATALINK");
			SQLTypeNames.put(Types.DECIMAL, "DECIMAL");
			SQLTypeNames.put(Types.DISTINCT, "DISTINCT");
			SQLTypeNames.put(Types.DOUBLE, "DOUBLE");
			SQLTypeNames.put(Types.DISTINCT, "DISTINCT");
			SQLTypeNames.put(Types.FLOAT, "FLOAT");
			SQLTypeNames.put(Types.INTEGER, "INTEGER");
			SQLTypeNames.put(Types.JAVA_OBJECT, "JAVA_OBJECT");
			SQLTypeNames.put(Types.LONGVARCHAR, "LONGVARCHAR");
			SQLTypeNames.put(Types.LONGNVARCHAR, "LONGNVARCHAR");
			SQLTypeNames.put(Types.LONGVARBINARY, "LONGVARBINARY");
			SQLTypeNames.put(Types.NCHAR, "NCHAR");
			SQLTypeNames.put(Types.NCLOB, "NCLOB");
			SQLTypeNames.put(Types.NULL, "NULL");
			SQLTypeNames.put(Types.NUMERIC, "NUMERIC");
			SQLTypeNames.put(Types.NVARCHAR, "NVARCHAR");
			SQLTypeNames.put(Types.REAL, "REAL");
			SQLTypeNames.put(Types.SMALLINT, "SMALLINT");
			SQLTypeNames.put(Types.OTHER, "OTHER");
			SQLTypeNames.put(Types.ROWID, "ROWID");
			SQLTypeNames.put(Types.STRUCT, "STRUCT");
			SQLTypeNames.put(Types.SQLXML, "SQLXML");
			SQLTypeNames.put(Types.TIME, "TIME");
			SQLTypeNames.put(Types.TIMESTAMP, "TIMESTAMP");
			SQLTypeNames.put(Types.TINYINT, "TINYINT");
			SQLTypeNames.put(Types.VARBINARY, "VARBINARY");
			SQLTypeNames.put(Types.VARCHAR, "VARCHAR");
		}
		// For example, getSQLTypeName(Types.VARCHAR) gives "VARCHAR"; a code not put above gives
		// "" instead of null, so callers never need a null check.
		if(SQLTypeNames.get(sqlType) != null){
			return SQLTypeNames.get(sqlType);
		} else {
			return "";
		}
	}
}
