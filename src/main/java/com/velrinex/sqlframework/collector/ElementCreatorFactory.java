/*
 * Maps a top-level tag name to its shared creator; any other name, including null, gives null
 * because equals is called on the constant.
 */
package com.velrinex.sqlframework.collector;

/**
 * <code>ElementCreatorFactory</code> returns the creator for specified XML 
 * tag name
 *
 **/

public class ElementCreatorFactory
{
	public static ElementCreator getCreator(String tagName) {
		ElementCreator creator = null;
		if (ElementCreator.SQLPROCESSOR_NODE_NAME.equals(tagName)) {
			creator = SQLProcessorCreator.getInstance();
		} else if (ElementCreator.QUERY_NODE_NAME.equals(tagName)) {
			creator = QueryActionCreator.getInstance();
		} else if (ElementCreator.UPDATE_NODE_NAME.equals(tagName)) {
			creator = UpdateActionCreator.getInstance();
		}
		
		return creator;
	}	
}
