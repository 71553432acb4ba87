package com.velrinex.sqlframework;

import com.velrinex.utility.Logger;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * The PreparedStatementPopulator.buildStatement method is used to place objects 
 * into a prepared sql statement.  This is also used to work with the 
 * batch settings of a PreparedStatement to batch process many statements
 * of the same type. 
 */
public interface PreparedStatementPopulator {

	/**
	 * Binds values in array order to parameters 1..n; a null element must be given as a
	 * NullSQLType.
	 */
	void
	buildStatement(PreparedStatement stmnt, Object[] values, Logger logger)
		throws SQLException, Throwable;
    
    void
    buildStatement(PreparedStatement stmnt, Object[] values)
        throws SQLException, Throwable;
        
    /**
     * Each list element is one row of parameters, added to the statement's batch in list order.
     */
    void
    buildStatement(PreparedStatement stmnt, List<Object[]> batchValues, Logger logger)
        throws SQLException, Throwable;
        
    void 
    buildStatement(PreparedStatement stmnt, List<Object[]> batchValues)
        throws SQLException, Throwable;
    
}
