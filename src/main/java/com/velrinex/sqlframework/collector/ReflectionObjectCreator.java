/*
 * Builds objects from a class name and parameter types by reflection, as a stateless singleton.
 * create loads the class with createClass, looks for a declared constructor through getContructor
 * and runs it in createWithConstructor. Only when that yields null does it look up a declared
 * method named getInstance with the same parameter types and call it through invoke. Lookup
 * failures become null so this fallback can run, while failures inside a found constructor or
 * method print their stack trace to standard output and are rethrown as RuntimeException.
 */
package com.velrinex.sqlframework.collector;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionObjectCreator
{
	private static final ReflectionObjectCreator INSTANCE = new ReflectionObjectCreator();
    private static final String FACTORY_METHOD = "getInstance";

	private ReflectionObjectCreator()
	{
	}
	public static ReflectionObjectCreator getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * The same classes and params arrays serve both paths, so a factory method must take exactly
	 * the constructor's parameter types; a null result from both paths ends in the
	 * RuntimeException below rather than a null return.
	 */
	public Object create(String className, Class[] classes, Object [] params)
	{
		Class classObject = createClass(className);	
		Object returnObj = null;
		returnObj = createWithConstructor(getContructor(classObject,  classes), params);
		if(returnObj == null)
		{
		    // The class object is passed as the receiver only because invoke rejects a null
		    // target; for a static method, Method.invoke ignores the receiver.
		    returnObj = invoke(classObject, getStaticMethod(classObject, classes, FACTORY_METHOD), params);
		    if(returnObj == null)
		        throw new RuntimeException("unabel to create object, both constructor and factory method have attempted.");
		}
		return returnObj;
	}
	
	public Object invoke(Object obj, Method method, Object [] args)
	{
	    if(obj == null)
	        throw new NullPointerException("no object to invoke the method on!");
	    // Returning null for a missing method lets create treat an absent factory method as a
	    // failure and report it.
	    if(method == null)
	        return null;
	    try
		{
			return method.invoke(obj, args);
		}
		catch(IllegalArgumentException iae)
		{
			iae.printStackTrace(System.out);
			throw new RuntimeException("ReflectionObjectCreator.invoke unable to create object with method since the params are illegal. " + iae + " " + iae.getMessage() );
		}
		catch(InvocationTargetException ite)
		{
			// The target exception is the one the called code threw, so it supplies the message;
			// the else branch covers an exception with no wrapped cause.
			if(ite.getTargetException() != null)
			{
				ite.getTargetException().printStackTrace(System.out);
				throw new RuntimeException("ReflectionObjectCreator.invoke unable to create object with method since the method throw exception. " + ite.getTargetException() + " " + ite.getTargetException().getMessage() );
			}
			else
			{
				ite.printStackTrace(System.out);
				throw new RuntimeException("ReflectionObjectCreator.invoke unable to create object with method since the method throw exception. " + ite + " " + ite.getMessage() );
			}
			
		}
	    catch(Exception e)
		{
			e.printStackTrace(System.out);
			throw new RuntimeException("ReflectionObjectCreator.invoke  unknown error " + e  + " " + e.getMessage());
		}
	}
	
	
	public Method getStaticMethod(Class classObj, Class [] parameterTypes, String methodName)
	{
	    if(classObj == null) 
	        throw new NullPointerException("class object is null when passing in  getStaticMethod() method!");
	    if(methodName == null || methodName.trim().length() <= 0) 
	        throw new NullPointerException("class object is null or empty when passing in  getStaticMethod() method!");
	    
	    try
		{
	        // Any lookup failure, such as NoSuchMethodException, becomes null so the caller
	        // decides what to do.
	        return classObj.getDeclaredMethod(methodName, parameterTypes) ;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public Constructor getContructor(Class classObj, Class [] parameterTypes)
	{
	    if(classObj == null) 
	        throw new NullPointerException("class object is null when passing in  getContructor() method!");
	    try
		{
			// A missing constructor yields null, which sends create to the getInstance path.
			return classObj.getDeclaredConstructor(parameterTypes);
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	public Object createWithConstructor(Constructor constructor, Object [] params)
	{
	    if(constructor == null)
	        return null;
	    try
		{
			return constructor.newInstance(params);
		}
	    catch(IllegalAccessException iaee)
		{
	    	// An inaccessible constructor, such as a private one, is treated like a missing one,
	    	// so create can fall back to a getInstance method.
	    	return null;
		}
		catch(IllegalArgumentException iae)
		{
			iae.printStackTrace(System.out);
			throw new RuntimeException("ReflectionObjectCreator.createWithConstructor unable to create object with constructor since the params are illegal. " + iae + " " + iae.getMessage() );
		}
		catch(InvocationTargetException ite)
		{
			if(ite.getTargetException() != null)
			{
				ite.getTargetException().printStackTrace(System.out);
				throw new RuntimeException("ReflectionObjectCreator.createWithConstructor unable to create object with constructor since the constructor throw exception. " + ite.getTargetException() + " " + ite.getTargetException().getMessage() );
			}
			else
			{
				ite.printStackTrace(System.out);
				throw new RuntimeException("ReflectionObjectCreator.createWithConstructor unable to create object with constructor since the constructor throw exception. " + ite + " " + ite.getMessage() );
			}
		}
	    catch(Exception e)
		{
			e.printStackTrace(System.out);
			throw new RuntimeException("ReflectionObjectCreator.createWithConstructor  unknown error " + e  + " " + e.getMessage());
		}
	}
	
	public Class createClass(String className)
	{
		try
        {
        	return Class.forName(className);
        }
        catch(ClassNotFoundException cnfe)
        {
        	throw new RuntimeException("className = " + className + ": Unable to load class, class not found " + cnfe.getMessage());
        }
	}
}
