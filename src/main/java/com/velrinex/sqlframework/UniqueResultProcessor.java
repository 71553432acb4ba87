package com.velrinex.sqlframework;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;
import java.util.TreeSet;

/**
 *  a ResultSet Processor to return unique object and  
 *  also remove any duplicate Objects
 *
 **/
public class UniqueResultProcessor implements ResultProcessor
{
	
	//deliver the object creation to different mapper; default to DefaultMapper.
	private ResultMapper mapper;
	
	public UniqueResultProcessor() {
		mapper = new DefaultMapper();
	}
	//given a mapper
	public UniqueResultProcessor(ResultMapper mapper) {
		if (mapper == null) {
			throw new IllegalArgumentException("SetResultProcessor's Constructor : Mapper is null"); 
		}
		this.mapper = mapper;
	}
	
	/**
	 * create a Non-Duplicated Unique Object Array
	 * @param rs ResultSet
	 * @return	Object Array containing the result
	 * @throws SQLException
	 */
	public Object[] process(ResultSet rs) throws SQLException 
	{
		if (rs == null ) {
			throw new IllegalArgumentException("SetResultProcessor.process(): ResultSet is null");
		}
		
		if (mapper == null) {
			throw new IllegalArgumentException("SetResultProcessor.process(): Mapper is null");
		}
		
		// TreeSet drops duplicates by natural ordering, so mapped objects must be mutually
		// Comparable, and the result comes out sorted.
		Set set = new TreeSet();
		while (rs.next())
		{
			set.add(mapper.mapObject(rs));
		} 
		return set.toArray();
	} 
}
