package com.velrinex.sqlframework;

import java.sql.ResultSet;
import java.sql.SQLException;

	/**
	 * a ResultSet Processor to return unique object
	 *
	 **/
	 public class SingleRowProcessor implements ResultProcessor
	 { 
		private ResultMapper mapper; 
		
		/**
		 * Primary constructor 
		 * @param mapper given various implementation of mapper 
		 */
		public SingleRowProcessor(ResultMapper mapper) {
			if (mapper == null) {
				throw new IllegalArgumentException("SingleRowProcessor's Constructor : Mapper is null"); 
			}
			this.mapper = mapper;
		}
		/**
		 * Process the ResultSet and create Object based on mapper implementation
		 * @param rs ResultSet
		 * @return	Single Element Object Array containing the Object created.
		 * @throws SQLException
		 */
		public Object[] process(ResultSet rs) throws SQLException 
		{ 
			// Both checks throw the unchecked IllegalArgumentException, not the declared
			// SQLException.
			if (rs == null ) {
				throw new IllegalArgumentException("SingleRowProcessor.process():ResultSet is null"); 
			}
			
			if (mapper == null) {
				throw new IllegalArgumentException("SingleRowProcessor.process(): Mapper is null"); 
			}
			Object[] o = new Object[1];
			if (rs.next())
			{
				// Only the first row is mapped; any further rows are ignored.
				o[0] = mapper.mapObject(rs);
				return o;
			}			 
			// No rows gives null, not a one-element array holding null.
			return null;
		} 
	}
