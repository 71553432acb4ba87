package com.velrinex.sqlframework;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stateless singleton that turns each row into a HashMap keyed by column name.
 */
public class HashMapResultProcessor implements ResultProcessor {
	private static ResultProcessor thisProcessor = new HashMapResultProcessor();

	/**
	 * The constructor is private because this is a singleton
	 */
	private HashMapResultProcessor() {
	}

	/**
	 * @return  Returns the HashMapResultProcessor singleton instance
	 */
	public static ResultProcessor getInstance() {
		return thisProcessor;
	}

	/**
     * Process the resultset and provide a collection of HashMaps extracted from it 
	 * @param rs Iterested in this <code>ResultSet</code>
	 * @return Object[] of <code>HashMap</code>'s in the reslts set
	 * @throws SQLException
	 */
	public Object[] process(ResultSet rs) throws SQLException {
		if (rs == null) {
			// Unlike DefaultConcreteProcessor, a null set raises SQLException here, not
			// IllegalArgumentException.
			throw new SQLException("HashMapResultProcessor.process() ResultSet is null");
		}
		return processImpl(rs);
	}
	
	/**
	 * Implementation of the Process() method with values set into the HashmapS
	 * This method extract a column's meta data from DB and loops thourugh it then puts
	 * the value in the hashMap
	 * @param rs Iterested in this <code>ResultSet</code>
	 * @return
	 * @throws SQLException
	 */
	private Object[] processImpl(ResultSet rs) throws SQLException {	
	    List mapList = new ArrayList();
		HashMap map = null;
		ResultSetMetaData rsmd = rs.getMetaData();		
		while (rs.next()) {
		    map = new HashMap();
			for (int i=1; i<=rsmd.getColumnCount(); i++) {
				Object obj = null;
				String columnName = rsmd.getColumnName(i);	
				int columnType = rsmd.getColumnType(i);
				// Character columns are read as String; every other type comes back through
				// getObject as the driver's object.
				if ((columnType == Types.VARCHAR) || (columnType == Types.LONGVARCHAR)) {
					// Read by name, so when two columns share a name the first one matching is
					// read for both, and the later put overwrites the earlier key.
					obj = rs.getString(columnName);
				} else {
					obj = rs.getObject(columnName);
				} 
				map.put(columnName,  obj);	
			}
			mapList.add(map);
		}
		// This processor closes the ResultSet itself, unlike DefaultConcreteProcessor; close
		// errors are ignored.
		try {
		    if (rs != null) {
		        rs.close();    
		    }
		} 
		catch (SQLException e) {}
		// The runtime type is HashMap[], so callers can cast the returned Object[].
		return mapList.toArray(new HashMap[mapList.size()]);
	}
}
