/*
 * Builds a CollectorContext from an XML configuration file. create checks the file name,
 * createDocument parses the file into a DOM with external entities, XInclude and entity expansion
 * turned off, and createContextFromDoc walks the root's direct child elements. Each of those is
 * handed to the creator that ElementCreatorFactory picks by tag name, and every creator adds to
 * the one context passed in. Parse and I/O failures reach the caller as a ContextCreateException
 * with the cause chained.
 */
package com.velrinex.sqlframework.collector;

import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A factory class creates the CollectorContext from xml configuration file.
 *
 **/
public class CollectorContextFactory
{
	private CollectorContextFactory()
	{
	}

	public static CollectorContextFactory getInstance()
	{
		// A new factory is returned on each call; it holds no state, so instances are
		// interchangeable.
		return new CollectorContextFactory();
	}
	
	public CollectorContext create(String fileName) throws ContextCreateException
	{
		// A name of only spaces, such as "  ", trims to length 0 and is rejected here with a
		// NullPointerException, not a ContextCreateException.
		if (fileName == null || fileName.trim().length() <= 0)
		{
			throw new NullPointerException("unable to create context with null or empty file name! ");
		}
		
		try
		{
			return createContextFromDoc(createDocument(fileName));
		} catch (IOException ioe)
		{
			// The causing IOException is chained.
			throw new ContextCreateException(
					"unable to create context with filename =" + fileName + " " + ioe.getMessage(), ioe);
		}
	}

	private Document createDocument(String fileName) throws IOException
	{
        DocumentBuilderFactory dfactory = null;
		Document doc = null;
		try
		{
			dfactory =
				DocumentBuilderFactory.newInstance();
			// do not resolve external entities in the configuration file
			dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dfactory.setXIncludeAware(false);
			dfactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder =
				dfactory.newDocumentBuilder();
			
			FileInputStream in = new FileInputStream(fileName);
			try
			{
				doc = docBuilder.parse(
					new InputSource(
						in));
			} finally
			{
				// Closing in finally releases the file even when parse throws.
				in.close();
			}
			
			return doc;
		} catch (Throwable e)
		{
			// Any failure, including parser configuration errors and Errors, is turned into an
			// IOException that keeps it as the cause.
			throw new IOException(e.getMessage(), e);
		}

	}
	
	private void handleTopLevelElements(CollectorContext context, Element currentElement) {
		
		// Tags with no creator give null and are skipped, so unknown elements in the file are
		// ignored.
		ElementCreator creator = ElementCreatorFactory.getCreator(currentElement.getTagName());
		if (creator != null) {
			creator.create(context, currentElement);
		}
	}
	
	private CollectorContext createContextFromDoc(Document document) throws ContextCreateException {
		if (document == null) {
			throw new ContextCreateException("unable to create context since document object is null!");
		}
		
		CollectorContext context = new CollectorContext();
		Element root = document.getDocumentElement();
		NodeList childNodes = root.getChildNodes();
		int numOfChilds = childNodes.getLength();
		for(int i=0; i<numOfChilds; i++) {
			Node currentNode = childNodes.item(i);
			// Text, comment and whitespace nodes between elements are skipped; only the root's
			// direct children are visited, and anything nested is left to the creators.
			if (currentNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			handleTopLevelElements(context,(Element)currentNode);
		}
		return context;
	} 
	
	public static void main(String[] args) throws Throwable {
		// Parses the file named by the first argument and discards the context, so a malformed
		// file surfaces as an exception.
		CollectorContextFactory.getInstance().create(args[0]);
	}

}
