package com.velrinex.sqlframework.collector;

import com.velrinex.sqlframework.SQLProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide a Context for the current system usage. Store all configurations 
 * information: SQL Processors and SQL Actions for the system
 *
 **/
public class CollectorContext
{
	/**
	 * Keys are names from configuration; adding a name again replaces the earlier entry without
	 * warning.
	 */
	private Map sqlProcessors = new HashMap();
	private Map sqlActions = new HashMap();
	
 
	public SQLProcessor getSQLProcessor(String processorName) {
		return (SQLProcessor)sqlProcessors.get(processorName);
	}
	
	public void addSQLProcessor(String processorName, SQLProcessor processor) {
		sqlProcessors.put(processorName, processor);
	}
	
	/**
	 * Returns null for an unknown name; hasSQLProcessor is the only existence check offered.
	 */
	public SQLAction getSQLAction(String actionName) {
		return (SQLAction)sqlActions.get(actionName);
	}
	
	public void addSQLAction(String actionName, SQLAction action) {
		sqlActions.put(actionName, action);
	}

	public boolean hasSQLProcessor(String processorName) {
		return sqlProcessors.containsKey(processorName);
	}
}
