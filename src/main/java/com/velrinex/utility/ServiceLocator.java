package com.velrinex.utility;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class ServiceLocator {

private static ServiceLocator INSTANCE = new ServiceLocator();
/**
 * cachedManipulation and currentCache are never read in this class; cacheHomes keeps the data
 * sources found by getDataSource.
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

    /**
     * Looks the data source up by its JNDI name, once; later calls get it from cacheHomes.
     */
    public synchronized DataSource getDataSource(String name) throws ServiceLocatingException {
        DataSource dataSource = (DataSource) cacheHomes.get(name);
        if (dataSource == null) {
            try {
                if (ctx == null) {
                    ctx = new InitialContext();
                }
                dataSource = (DataSource) ctx.lookup(name);
                cacheHomes.put(name, dataSource);
            } catch (NamingException ne) {
                throw new ServiceLocatingException("Cannot look up data source " + name + " " + ne.getMessage(), ne);
            }
        }
        return dataSource;
    }

}
