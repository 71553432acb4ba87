/*
 * Turns a query element into a QUERY SQLAction. furtherCreate scans the element's child elements
 * for result-processor and result-mapper sections, takes a class name and a list of parameter
 * classes from each, and builds the action with the processor, name and SQL it is given. Parameter
 * class arrays are set on the action only when at least one was listed. One shared instance serves
 * all calls.
 */
package com.velrinex.sqlframework.collector;

import com.velrinex.sqlframework.SQLProcessor;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Query Action Element Creator.
 *
 **/
public class QueryActionCreator extends SQLActionCreator
{
	private static final QueryActionCreator INSTANCE = new QueryActionCreator();
	public static ElementCreator getInstance() {
		return INSTANCE;
	}
	
	public SQLAction furtherCreate(SQLProcessor sqlprocessor, Element currentElement, String actionName, String sql) {
		String resultProcessorClassName = null;
		String resultMapperClassName = null;
		Class[] rpParamTypes = null;
		Class[] rmParamTypes = null;
		 
		NodeList children = currentElement.getChildNodes();
		int numOfChildren = children.getLength();
		// Only element children are examined; tags other than the two section names are ignored.
		for(int j=0; j<numOfChildren; j++) {
			if (children.item(j).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element tmpElem = (Element)children.item(j);
			if (QUERY_RESULTPROCESSOR_NAME.equals(tmpElem.getTagName())) {
				NodeList rpChildren = tmpElem.getChildNodes();
				int numOfRPChildren = rpChildren.getLength();
				List classTypes = new ArrayList();
				for(int k=0; k<numOfRPChildren; k++) {
					if (rpChildren.item(k).getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}	 
					Element  sqlChildElem = (Element)rpChildren.item(k);
					if (QUERY_CLASS_NAME.equals(sqlChildElem.getTagName())) {
						// If a section lists several class-name elements, the last one read wins.
						resultProcessorClassName = ElementValueRetriever.getSingleElementValue(sqlChildElem);
					} else if (QUERY_PARAM_CLASS_NAME.equals(sqlChildElem.getTagName())) {
						// Parameter classes keep document order, so a section with class-name A,
						// then param-class-name B and C, yields class name "A" and parameter types
						// [B, C].
						classTypes.add(ReflectionObjectCreator.getInstance().createClass(ElementValueRetriever.getSingleElementValue(sqlChildElem)));
					}	
				}
				// An empty list leaves the array null, so the setter below is skipped rather than
				// given an empty array.
				if (classTypes.size() > 0) {
					rpParamTypes = (Class[])classTypes.toArray(new Class[classTypes.size()]);
				}
			}else if (QUERY_RESULTMAPPER_NAME.equals(tmpElem.getTagName())) {
				// Same scan as the result-processor section, filling the mapper class name and
				// parameter types instead.
				NodeList rpChildren = tmpElem.getChildNodes();
				int numOfRPChildren = rpChildren.getLength();
				List classTypes = new ArrayList();
				for(int k=0; k<numOfRPChildren; k++) {
					if (rpChildren.item(k).getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}	 
					Element  sqlChildElem = (Element)rpChildren.item(k);
					if (QUERY_CLASS_NAME.equals(sqlChildElem.getTagName())) {
						resultMapperClassName = ElementValueRetriever.getSingleElementValue(sqlChildElem);
					} else if (QUERY_PARAM_CLASS_NAME.equals(sqlChildElem.getTagName())) {
						classTypes.add(ReflectionObjectCreator.getInstance().createClass(ElementValueRetriever.getSingleElementValue(sqlChildElem)));
					}	
				}
				if (classTypes.size() > 0) {
					rmParamTypes = (Class[])classTypes.toArray(new Class[classTypes.size()]);
				}
			}
		}
		// Either class name stays null when its section or its class-name element is absent.
		SQLAction action = new SQLAction(SQLAction.SQLActionType.QUERY, actionName, sqlprocessor, sql, resultProcessorClassName, resultMapperClassName);
		if (rpParamTypes != null) {
			action.setResultProcessorParamClasses(rpParamTypes);
		}
		if (rmParamTypes != null) {
			action.setMapperParamClasses(rmParamTypes);
		}
		return action;
		
	}
	
}
