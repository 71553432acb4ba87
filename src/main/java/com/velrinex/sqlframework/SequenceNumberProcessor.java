package com.velrinex.sqlframework;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * a ResultSet Processor to return unique number
 *
 **/
public class SequenceNumberProcessor implements ResultProcessor
{

	/**
	 * Created lazily under the class lock; the instance holds no state, so one copy serves every
	 * caller.
	 */
	private static SequenceNumberProcessor thisProcessor;
	
	public static synchronized ResultProcessor getInstance() {
		if (thisProcessor == null) {
		      thisProcessor = new SequenceNumberProcessor();
		    }
		    return thisProcessor;
	}
	
	private SequenceNumberProcessor(){}
	/**
	 * create a Non-Duplicated Sequence Object Array
	 * @param rs ResultSet
	 * @return	Object Array containing the unique number
	 * @throws SQLException
	 */
	 public Object[]	 process(ResultSet rs) throws SQLException 
	 {
		 // Null is rejected up front, so the second null check below always passes.
		 if (rs == null ) { 
				throw new SQLException("Null ResuletSet Obj");
			}
		 if ( rs != null ) {
			if (rs.next()) {
				// Only the first column of the first row is read; the value is boxed as an
				// Integer.
				return new Object[] {new Integer(rs.getInt(1))};
			}
		 }
		 
		 // An empty result gives null rather than an empty array.
		 return null;
	 }
}
