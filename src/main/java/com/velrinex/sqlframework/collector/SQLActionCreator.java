/*
 * Turns a query or update element into a SQLAction and registers it in the CollectorContext under
 * its name attribute. The element must carry a non-blank name and contain a non-blank SQL child
 * element. Its sqlProcessor attribute must name a processor already added to the context, so
 * processor elements have to be handled before the actions that use them. Subclasses supply
 * furtherCreate to choose the action type.
 */
package com.velrinex.sqlframework.collector;

import com.velrinex.sqlframework.SQLProcessor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class SQLActionCreator implements ElementCreator
{
    public CollectorContext create(CollectorContext context, Element element)
    {
		NodeList childNodes = element.getChildNodes();
		int numOfChilds = childNodes.getLength();
		String name = element.getAttribute(SQLACTION_ATTR_NAME);
		String sqlProcessorName = element.getAttribute(SQLACTION_SQLPROCESSOR_NAME);
		if(name!= null && name.trim().length() > 0) 
		{
			String sql = null;
			for(int i = 0; i < numOfChilds; i++)
			{
				if(childNodes.item(i).getNodeType() != Node.ELEMENT_NODE ) continue;
				Element current = ((Element)childNodes.item(i));
				// Only the first matching SQL child is read; any later ones are ignored.
				if(SQLACTION_SQL_NAME.equals(current.getTagName()))
				{
					sql = ElementValueRetriever.getSingleElementValue(current);
					break;
				}
			}
			if(sql != null && sql.trim().length() > 0)
			{
				SQLProcessor sqlprocessor = context.getSQLProcessor(sqlProcessorName);
				if(sqlprocessor == null) throw new ContextCreateException("Unable to find a sqlprocessor with sqlProcessorName ="+ sqlProcessorName + " !");

				context.addSQLAction(name, furtherCreate(sqlprocessor, element, name, sql));

			}
			else
				throw new ContextCreateException("Please make sure all query or update have a sql statement!");
		}
		else
			throw new ContextCreateException("Please make sure all the sql query or update have a name!");
		return context;
    }
    /**
     * Receives the already validated processor, name and SQL, plus the whole element for any
     * further settings a subclass needs.
     */
    abstract public SQLAction furtherCreate(SQLProcessor sqlProcessor, Element root, String name, String sql);
}
