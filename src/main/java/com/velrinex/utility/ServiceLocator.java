package com.velrinex.utility;

import java.util.Hashtable;

import javax.naming.Context;

public class ServiceLocator {

private static ServiceLocator INSTANCE = new ServiceLocator();
/**
 * These fields are never read in this class.
 */
private final static String cachedManipulation = "com.ibm.websphere.naming.jndicache.cacheobject";
private static Hashtable cacheHomes = new Hashtable();
private Context ctx;
private boolean currentCache = true;

/**
 * It never throws in practice, despite the declared exception.
 */
public static ServiceLocator getInstance() throws ServiceLocatingException {
       return INSTANCE;
 }
    

	
    private ServiceLocator() {

    }


}
