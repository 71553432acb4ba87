package com.velrinex.utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Invoke a url and get back a String contain the GET/POST result html
 */
public class URLinvoker {
	/**
	 * A single instance is not safe to share between threads: every call overwrites aURL and
	 * htmlContent.
	 */
	private String urlAddr = null;
	private URL aURL = null;
	private String htmlContent = null;
	private Properties postParam = null;
	
/**
 * Constructor
 */
	public URLinvoker() {
		postParam = new Properties();
	}
/**
 * Constructor
 * 
 * @param inURL the url to check
 */
	public URLinvoker(String inURL) {
		urlAddr = inURL;
		postParam = new Properties();
	}
/**
 * Add POST parameter.
 */	
	public void addPostParam(String key, String value) {
		postParam.put(key, value);
	}
/**
 * Get the url result (html content only)
 * 
 * @return HTML coded url content
 */
	public String getHtmlContent() {
		if(htmlContent == null) return null;
		return htmlContent;
	}
/**
 * Get the url address
 * 
 * @return the url address
 */
	public String getUrlAddr() {
		return urlAddr;
	}
	/**
	 * Send a GET Request to the url 
	 * 
	 * @exception MalformedURLException Invalid url
	 * @exception IOException System input/output exception
	 *  
	 */
	public void httpGet()
					 throws MalformedURLException,
							IOException{
		initURL();
		parseHTMLdoc();
	}

	/**
	 * Sends postParam as an application/x-www-form-urlencoded body; HttpURLConnection switches to
	 * POST because doOutput is true. The result replaces htmlContent.
	 */
	public void httpPost()
	 throws MalformedURLException,
			IOException{
		initURL();
		BufferedReader in = null;
		PrintWriter out = null;
		try{
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoOutput(true);
			out = new PrintWriter( conn.getOutputStream() );
			// Properties is a Hashtable, so the order of parameters in the body is not defined.
			// Keys are sent unencoded and only the values are URL-encoded.
			Enumeration enums = postParam.keys();
			String sendMessage = "";
			while ( enums.hasMoreElements() ) {
				String name = (String) enums.nextElement();
				String value = postParam.getProperty(name);
				if ( enums.hasMoreElements() ) {
					// The '&' is added only when another key follows, so there is never a trailing
					// separator.
					sendMessage += name + "=" + URLEncoder.encode(value) + '&';
				} else {
					sendMessage += name + "=" + URLEncoder.encode(value);
				}
			}
			// This compares references, not contents, but sendMessage stays the same literal
			// object unless the loop has run, so it works as an emptiness check.
			if(sendMessage!=""){
				System.out.println(sendMessage);
				out.print(sendMessage);
			}
			// The output must be closed before getInputStream(), which is the call that actually
			// sends the request body.
			out.close();
			// Make the connection
			in = new BufferedReader(
					new InputStreamReader( conn.getInputStream() ) );
			// Response
			String line;
			StringBuffer response = new StringBuffer();
			// readLine drops line terminators, so every line is re-joined with "\n" whatever the
			// server sent; text is decoded with the platform charset.
			while ( (line = in.readLine()) != null )
							response.append( line + "\n" );
				
			in.close();
			htmlContent = response.toString();
		}catch(MalformedURLException me){
			throw me;
		}catch(IOException ie){
			throw ie;
		}
	}
	
	private void initURL() throws MalformedURLException{
		aURL = new URL(urlAddr);
	}
	
	private void parseHTMLdoc() throws IOException{
		Object content = aURL.getContent();
	    // getContent() gives the response body as an InputStream of the JDK's own class.
	    InputStream input = (InputStream) content;
	    BufferedReader reader = 
	      new BufferedReader(
	        new InputStreamReader(input));
	    String aLine = null;
	    StringBuffer doc = new StringBuffer();
	    try {
	      aLine = reader.readLine();
	      while (aLine != null) {
	        doc.append(aLine);
		    doc.append("\n");
	        aLine = reader.readLine();
	      }
	    } finally {
	      reader.close();
	    }
		htmlContent = doc.toString();
	}

	public void setUrlAddr(String inURL) {
		urlAddr = inURL;
	}
}
