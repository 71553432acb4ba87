package com.velrinex.sqlframework;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The wrapped exception lives in field t, not in Throwable's cause, so getCause does not see it
 * and the standard stack trace omits it. The methods below print it by hand.
 */
public class GenericDatabaseException extends Exception
{
	protected Throwable t;
	
    /**
     * Default constructor.
     */
    public GenericDatabaseException() {
        super("EMPTY GENERIC DATABASE EXCEPTION");
    }
    
    /**
     * Constructor that wraps an exception message.
     * @param message the exception message
     */
    public GenericDatabaseException(String message){
        super(message);
    }
    
    /**
     * Constructor that wraps both an exception messsage and the target exception.
     * @param message the exception message
     * @param t the target exception
     */
    public GenericDatabaseException(String message, Throwable t){
        super(message);
        this.t = t;
    }

    /**
     * @return the target exception, or of there is none it
     * returns null.
     */
    public Throwable getTargetException() {
    	return t;
    }
    
    /**
     * @return the root exception in the chain, i.e. the first exception that
     * is not a GenericDatabaseException or the last GenericDatabaseException
     * that has no target exception. If this exception has no target
     * exception, it returns null.
     */
    public Throwable getRootException() {
    	// Walks the target chain past nested GenericDatabaseExceptions and stops at the first
    	// other throwable or at the last one with no target. A cycle in the chain would loop
    	// forever.
    	Throwable temp = t;
    	while (temp != null) {
    		if (temp instanceof GenericDatabaseException) {
    			GenericDatabaseException root = (GenericDatabaseException)temp;
    			if (root.getTargetException() == null) {
    				return temp;
    			}
    			else {
                    temp = root.getTargetException();
                }
    		}
    		else {
                return temp;
            }
    	}
    	return temp;
    }

    /**
     * @return the root exception's message or this current exception's
     * message if the root is null.
     */
    public String getRootExceptionMessage() {
    	// A null root means this exception wrapped nothing.
    	if (getRootException() != null) {
    		return getRootException().getMessage();
    	}
    	else {
            return "NO ROOT EXCEPTION, YOUR CURRENT EXCEPTION IS ROOT " 
    			+ this.getMessage();
        }
    }
    	
    public String getStackTraceAsString(boolean all) 
	{ 
     	Throwable th=t;
        StringWriter sw = new StringWriter(); 
		// Prints this exception's own trace first; the chained targets follow only when all is
		// true.
		this.printStackTrace(new PrintWriter(sw));
		
		if (all)
		{
	        boolean keepOnGoing = true;
	        while (keepOnGoing) {
				// When th is null the helper writes "", and the loop ends on the next instanceof
				// check.
				if (th == null)
					keepOnGoing = false;	
					sw.write(getStackTraceAsString(th));  			
	            if (th instanceof GenericDatabaseException) {
	                GenericDatabaseException gde = (GenericDatabaseException)th;
	                th = gde.getTargetException();
	            }
	            else {
	                keepOnGoing = false;
	            }
	        }
		}
        return sw.toString();
	}
	 
	public String getStackTraceAsString() {
		return getStackTraceAsString(false);
	}

	//temp private method used in stack trace constucting short cut
	private String getStackTraceAsString(Throwable th) {
		if (th == null)
			return "";
				
		StringWriter sw = new StringWriter(); 
		sw.write("\n");
		th.printStackTrace(new PrintWriter(sw));
	    if (sw != null)
	    	return sw.toString();
	    else
	    	return "";
	} 

	public void printStackTrace()
	{
		// Prints the full chain and then the standard trace, so this exception's own trace appears
		// twice.
		System.err.println(getStackTraceAsString(true));
		super.printStackTrace(System.err);
	}
	
	public void printStackTrace(PrintStream s)
	{
		s.println(getStackTraceAsString(true));
		super.printStackTrace(s);
	}	
	
}
