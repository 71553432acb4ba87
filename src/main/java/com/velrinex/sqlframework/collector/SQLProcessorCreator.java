/*
 * Turns a sqlprocessor element into a SQLProcessor and registers it in the CollectorContext under
 * its name attribute. The name must be non-blank and not yet used in the context. Child elements
 * supply the logger name, app code and database id, and getProcessor checks the last two before
 * asking SQLProcessor.getInstance for a processor. A logger is attached only when a non-blank
 * logger name is given.
 */
package com.velrinex.sqlframework.collector;

import com.velrinex.sqlframework.SQLProcessor;
import com.velrinex.utility.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SQLProcessorCreator implements ElementCreator
{
	private static final SQLProcessorCreator INSTANCE = new SQLProcessorCreator();
	public static ElementCreator getInstance()
	{
		return INSTANCE;
	}
	public CollectorContext create(CollectorContext context, Element element)
	{
		String sqlProcessorName = element.getAttribute(SQLPROCESSOR_ATTR_NAME) ;
		if(sqlProcessorName!=null && sqlProcessorName.trim().length() > 0)
		{
			// The uniqueness check runs before the children are read, so a duplicate name fails
			// without building anything.
			if(context.hasSQLProcessor(sqlProcessorName)) 
				throw new ContextCreateException("Note: '" + sqlProcessorName + "' all sqlprocessors name should be unique!!!!");
			
			String dbID = null;
			String appCode = null;
			String loggerName = null;
			
			NodeList childNodes = element.getChildNodes();
			int numOfChilds = childNodes.getLength();
			// Repeated child tags do not stop the loop, so the last occurrence of each one wins;
			// unknown tags and non-element nodes are skipped.
			for(int i = 0; i < numOfChilds; i++)
			{
				if(childNodes.item(i).getNodeType() != Node.ELEMENT_NODE ) continue;
				Element current = ((Element)childNodes.item(i));
				if(SQLPROCESSOR_LOGGER_NAME.equals(current.getTagName()))
				{
					loggerName = ElementValueRetriever.getSingleElementValue(current);
				}
				else if(SQLPROCESSOR_APPCODE_NAME.equals(current.getTagName()))
				{
					appCode = ElementValueRetriever.getSingleElementValue(current);
				}
				else if(SQLPROCESSOR_DBID_NAME.equals(current.getTagName()))
				{
					dbID = ElementValueRetriever.getSingleElementValue(current);
				}
			}
			context.addSQLProcessor(sqlProcessorName, getProcessor(sqlProcessorName,dbID, appCode, loggerName));
		}
		else
			throw new ContextCreateException("Note: all sqlprocessors shoule be named!!!!");
		return context;
	}
	private SQLProcessor getProcessor(String attributeName, String dbID, String appCode, String loggerName)
	{
		if(dbID == null || dbID.trim().length() <= 0) throw new ContextCreateException("Note: DBID for " + attributeName +" is missing !!!!");
		if(appCode == null || appCode.trim().length() <= 0)throw new ContextCreateException("Note: appCode for " + attributeName +" is missing !!!!");
		// Validation runs first so that a blank dbID or appCode fails with a message naming the
		// processor instead of reaching getInstance.
		SQLProcessor processor = SQLProcessor.getInstance(appCode, dbID);
		if(loggerName != null && loggerName.trim().length() > 0)
			processor.setLogger(Logger.getLogger(loggerName));
		return processor;
	}
}
