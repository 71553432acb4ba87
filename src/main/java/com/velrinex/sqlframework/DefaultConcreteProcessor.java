package com.velrinex.sqlframework;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns every row into one object through a ResultMapper, in row order.
 */
public class DefaultConcreteProcessor implements ResultProcessor {                     
	private ResultMapper mapper;    
	/**
	* Constructor for creating a map based to value bject mapper
	* @param mapper mapper to be used for marshalling the value object
	*/
	public DefaultConcreteProcessor(ResultMapper mapper) {
		if (mapper == null) {
			throw new IllegalArgumentException("SingleRowProcessor's Constructor : Mapper is null");
		}
		this.mapper = mapper;
	}
	/**
	* Constructor for creating a field oriented to value object mapper
	*/
	public DefaultConcreteProcessor() {
		// Without a mapper argument, a DefaultMapper is used.
		this.mapper = new DefaultMapper();
	}
	/**
	* Process the result set and provide a collection of value object extracted from it
	* @param rs Interested in this <code>ResultSet</code>
	* @return
	* @throws SQLException
	*/
	public Object[] process(ResultSet rs) throws SQLException {
		if (rs == null) {
			throw new IllegalArgumentException("SingleRowProcessor.process():ResultSet is null");
		}
		if (mapper == null) {
			throw new IllegalArgumentException("SingleRowProcessor.process(): Mapper is null");
		}
		List list = new ArrayList();
		// The ResultSet is not closed here; the caller owns it. An empty set gives an empty array,
		// never null.
		while (rs.next()) {
			list.add(mapper.mapObject(rs));
		}     
		return list.toArray();
	}
}
