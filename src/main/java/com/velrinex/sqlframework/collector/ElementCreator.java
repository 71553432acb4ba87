/*
 * Holds the XML tag and attribute names the configuration creators match on, and the single create
 * method each creator implements to add what one element describes to the given context.
 */
package com.velrinex.sqlframework.collector;

import org.w3c.dom.Element;

/**
 * Interface for create element
 *
 **/
public interface ElementCreator
{
	// ----------------------------------------------------------
	// public interface
	public final static String SQLPROCESSOR_NODE_NAME = "sql-processor";
	public final static String SQLPROCESSOR_ATTR_NAME = "name";
	public final static String SQLPROCESSOR_LOGGER_NAME = "logger";
	public final static String SQLPROCESSOR_APPCODE_NAME = "app-code";
	public final static String SQLPROCESSOR_DBID_NAME = "db-id";

	public final static String SQLACTION_ATTR_NAME = "name";
	public final static String SQLACTION_SQL_NAME = "sql";
	/**
	 * This has the same text as SQLPROCESSOR_NODE_NAME, and both name attributes are also the same
	 * text, so matching on the string alone cannot tell which constant was meant.
	 */
	public final static String SQLACTION_SQLPROCESSOR_NAME = "sql-processor";

	public final static String QUERY_CLASS_NAME = "class-name";
	public final static String QUERY_PARAM_CLASS_NAME = "param-class-name";
	public final static String QUERY_NODE_NAME ="query";
	public final static String QUERY_RESULTPROCESSOR_NAME = "result-processor";
	public final static String QUERY_RESULTMAPPER_NAME = "result-mapper";
	
	public final static String UPDATE_NODE_NAME = "update";

	public CollectorContext create(CollectorContext context, Element currentElement);
}
