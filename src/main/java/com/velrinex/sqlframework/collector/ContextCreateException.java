package com.velrinex.sqlframework.collector;

/**
 * Exception is thrown when a context cannot be created.
 *
 **/

public class ContextCreateException extends RuntimeException
{
	/**
	 * The wrapped throwable, which getCause() returns as well.
	 */
	private Throwable cause;
	
	/**
	 * Default Constructor
	 */
	public ContextCreateException()
	{
		// empty constructor
	}

	/**
	 * Constructor with message
	 */
	public ContextCreateException(String mesg)
	{
		super(mesg);
	}
	
	/**
	 * Creates an exception with a message and a Throwable 
	 * 
	 * @param mesg
	 *            Error message.
	 * @param mTh
	 *            Throwable to be wrapped by this excpetion.
	 **/
	public ContextCreateException(String mesg, Throwable mTh)
	{
		super(mesg, mTh);
		cause = mTh;
	}

}
