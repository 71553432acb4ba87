package com.velrinex.sqlframework.collector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the text value of a configuration element.
 */
public class ElementValueRetriever
{
	/**
	 * @return the element's text and CDATA content, trimmed; null when it has none.
	 */
	public static String getSingleElementValue(Element element)
	{
		StringBuffer value = new StringBuffer();
		NodeList children = element.getChildNodes();
		// Text and CDATA children are joined in document order. Comments and the text inside child
		// elements are not included.
		for(int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if(child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
				value.append(child.getNodeValue());
		}
		String text = value.toString().trim();
		// Whitespace-only content, such as <sql> </sql>, gives null rather than an empty string.
		return text.length() > 0 ? text : null;
	}
}
