package com.velrinex.sqlframework;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Same as HashMapResultProcessor, except the map type comes from getNewMap and the array is Map[].
 */
public class MapResultProcessor implements ResultProcessor {
    private static ResultProcessor thisProcessor = new MapResultProcessor();

    /**
     * The constructor is private because this is a singleton
     */
    private MapResultProcessor() {
    }

    /**
     * @return  Returns the MapResultProcessor singleton instance
     */
    public static ResultProcessor getInstance() {
        return thisProcessor;
    }

    /**
     * Process the resultset and provide a collection of maps extracted from it 
     * @param rs Iterested in this <code>ResultSet</code>
     * @return Object[] of <code>Map</code>'s in the reslts set
     * @throws SQLException
     */
    public Object[] process(ResultSet rs) throws SQLException {
        if (rs == null) {
            throw new SQLException("MapResultProcessor.process() ResultSet is null");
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
        Map map = null;
        ResultSetMetaData rsmd = rs.getMetaData();		
        while (rs.next()) {
            // A new map for every row, so rows never share state.
            map = getNewMap();		    
            for (int i=1; i<=rsmd.getColumnCount(); i++) {
                Object obj = null;
                String columnName = rsmd.getColumnName(i);	
                int columnType = rsmd.getColumnType(i);
                // Only VARCHAR and LONGVARCHAR use getString; other types, CHAR included, go
                // through getObject.
                if ((columnType == Types.VARCHAR) || (columnType == Types.LONGVARCHAR)) {
                    obj = rs.getString(columnName);
                } else {
                    obj = rs.getObject(columnName);
                } 
                // A duplicated column name keeps only one entry, because the name is the key.
                map.put(columnName,  obj);	
            }
            mapList.add(map);
        }
        try {
            if (rs != null) {
                // Closes the ResultSet it was given; the caller must not read from it afterwards.
                rs.close();    
            }
        } 
        catch (SQLException e) {}
        return mapList.toArray(new Map[mapList.size()]);
    }
    
	/**
	 * Returns the map implementation used for each row,
	 * a <code>HashMap</code>.
	 */
	private Map getNewMap() {
		// The single place to change the per-row map type.
		return new HashMap();
	}
    
}
