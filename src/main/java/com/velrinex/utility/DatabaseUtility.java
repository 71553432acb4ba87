/*
 * Hands out JDBC connections for an application, reading its settings from
 * <sys.propFolder><appCode>_db.prop on every call. getConnection reads keys built as dbID, the
 * sys.platform value and a suffix, then uses a cached Oracle pool, a JNDI data source under
 * java:comp/env/jdbc, or a plain DriverManager connection; getWASConnection instead resolves a
 * data source through ServiceLocator. Data sources are cached in the static datasourceMap shared
 * by these paths, and the system properties connection.pool and connection.pool.size steer the
 * path taken and the Oracle cache size. Failures are wrapped in DatabaseUtilityException with the
 * settings read so far.
 */
package com.velrinex.utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

/** This class is responsible for obtaining database connection */
public class DatabaseUtility {

	/**
	 * Cached data sources, shared across threads with no locking. getOracleConnection keys it by
	 * username; getMySQLConnection and getWASConnection key it by data source name.
	 */
	public static HashMap datasourceMap = new HashMap();
	private static final String CLASS_NAME ="com.cathaypacific.utility.DatabaseUtility";
	private static String DBINFO_FILE_PREFIX = "/repos/dbProp/";
	private static String DBINFO_FILE_SUFFIX = "_db.prop";
	private static String DRIVER_SUFFIX = "_driver";
	private static String URL_SUFFIX = "_url";
	private static String USERNAME_SUFFIX = "_username";
	private static String PASSWORD_SUFFIX = "_password";
	private static String DSNAME_SUFFIX = "_dsname";
        private static String DB_TYPE = "_dbtype";
	private static String OS_NAME = System.getProperty("os.name");
	private static ServiceLocator serviceLocator;
        
        private static String ORACLE_CONNECTION_POOL = "ORACLE";
        private static String MYSQL_CONNECTION_POOL = "MYSQL";
    private static final int DEFAULT_CONNECTION_POOL_SIZE=2;

	/** To obtain database connection
	* @param appCode Application code which the databse connection is configured
	* @param dbID Database ID which is configure in the properties file
	* @return Connection Returned connection, if any
	* @throws DatabaseUtilityException when exception occur
	*/
	public static Connection getConnection(String appCode, String dbID) throws DatabaseUtilityException {
		Properties dbinfo=null;
		Connection con=null;
		String driver=null;
		String dbURL=null;
		String username=null;
		String password=null;
		String dsName=null;       
                String dbtype = null;

                // Optional infix for every key: dbID MAIN with sys.platform _UAT reads
                // MAIN_UAT_url, while an unset property reads MAIN_url.
                String platform_id = (System.getProperty("sys.platform") != null) ? System.getProperty("sys.platform") : "";
                
                try {
					dbinfo=loadDbProperty(appCode);
                    System.out.println("Reading DB driver: " + dbID + platform_id + DRIVER_SUFFIX + " -> " + dbinfo.getProperty(dbID + platform_id + DRIVER_SUFFIX));
                    driver = dbinfo.getProperty(dbID + platform_id + DRIVER_SUFFIX);

                    System.out.println("Reading DB URL: " + dbID + platform_id + URL_SUFFIX + " -> " + dbinfo.getProperty(dbID + platform_id + URL_SUFFIX));
                    dbURL = dbinfo.getProperty(dbID + platform_id + URL_SUFFIX);

                    System.out.println("Reading DB UserName: " + dbID + platform_id + USERNAME_SUFFIX + " -> " + dbinfo.getProperty(dbID + platform_id + USERNAME_SUFFIX));
                    username = dbinfo.getProperty(dbID + platform_id + USERNAME_SUFFIX);

                    // Only the password is kept out of the log.
                    System.out.println("Reading DB Password: " + dbID + platform_id + PASSWORD_SUFFIX + " -> ******");
                    password = dbinfo.getProperty(dbID + platform_id + PASSWORD_SUFFIX);

                    System.out.println("Reading DB datasource name: " + dbID + platform_id + DSNAME_SUFFIX + " -> " + dbinfo.getProperty(dbID + platform_id + DSNAME_SUFFIX));
                    dsName = dbinfo.getProperty(dbID + platform_id + DSNAME_SUFFIX);

                    dbtype = dbinfo.getProperty(dbID + platform_id + DB_TYPE);
                    
                    // Overwrites the JVM-wide connection.pool property with MYSQL, so the Oracle
                    // test just below does not match and the choice falls to dbtype; later
                    // getDSConnection calls read this same value.
                    System.setProperty("connection.pool",MYSQL_CONNECTION_POOL);

                    if (ORACLE_CONNECTION_POOL.equals(System.getProperty("connection.pool"))){  
                    	System.out.println("ORACLE POOL");
                        return getOracleConnection(dbURL,username,password);
                    }else if (MYSQL_CONNECTION_POOL.equals(dbtype)){
                    	System.out.println("MYSQL POOL");
                        return getMySQLConnection(dsName,username);
                    }else {
                    	System.out.println("JDBC Connection");
                        return getJDBCConnection(driver,dbURL,username,password);
                    }                                
		} catch (Throwable t) {                       
			// Any failure, including a missing properties file, is wrapped with whatever settings
			// were read before it; a failure before dsName is read gives a dbId such as MAIN:null.
			DatabaseUtilityException dbue=new DatabaseUtilityException(t.getMessage(), t);
			dbue.setApplicationCode(appCode);
			dbue.setDbId(dbID + ":" + dsName);
			dbue.setDriver(driver);
			dbue.setURL(dbURL);
			dbue.setUsername(username);                    
			throw dbue;
		}
	}  


    public static Connection getOracleConnection(String url, String username, String password) throws Throwable {
    		System.out.println("DatabaseUtility, it's using Oracle connection pool");        
            // Cached per username, so a second URL under the same username reuses the first data
            // source.
            if (!datasourceMap.containsKey(username)) {
               OracleDataSource ocpds=new OracleDataSource();
               ocpds.setURL(url);
               ocpds.setUser(username);
               ocpds.setPassword(password);
               ocpds.setConnectionCachingEnabled(true);

               Properties prop=new Properties();
               prop.setProperty("MinLimit", "1");
               // If connection.pool.size is unset, setProperty receives null, which Properties
               // rejects with a NullPointerException.
               prop.setProperty("MaxLimit", System.getProperty("connection.pool.size"));
               prop.setProperty("InitialLimit", "3");
               prop.setProperty("InactivityTimeout", "1800");
               prop.setProperty("AbandonedConnectionTimeout", "900");
               prop.setProperty("MaxStatementsLimit", "10");
               prop.setProperty("PropertyCheckInterval", "60");
               ocpds.setConnectionCacheProperties(prop);
               datasourceMap.put(username, ocpds);                                                    
            }
          return ((OracleDataSource)datasourceMap.get(username)).getConnection();
    }

    //For MySQL
    public static Connection getMySQLConnection(String dsName, String username) throws Throwable  {
    	// Cached by data source name, so the JNDI lookups run only on a miss.
    	if (!datasourceMap.containsKey(dsName))
    	   {
    		     // Resolves java:comp/env/jdbc/<dsName>; dsName orders resolves jdbc/orders.
    		     Context envCtx =  (Context) new InitialContext().lookup("java:comp/env");
    			 DataSource ds=(DataSource) envCtx.lookup("jdbc/"+dsName);

                 try {
                     if (ds != null) { System.out.println("Datasource assigned"); } else { System.out.println("Datasource == null"); }
                 } catch(Exception e) {System.out.println(e); }
    			 datasourceMap.put(dsName,ds);
    	   }
    	return ((DataSource)datasourceMap.get(dsName)).getConnection();
    }

    //For JDBC
    public static Connection getJDBCConnection(String driver, String dbURL, String username, String password) throws Throwable {
      // Loading the driver class registers it with DriverManager; a null or unknown name throws
      // here.
      Class.forName(driver);
      // An empty or missing username connects with the URL alone.
      if (username!=null && !"".equals(username)) {
          return DriverManager.getConnection(dbURL, username,password);
      }else{
          return DriverManager.getConnection(dbURL);
      }
     }

	/** To obtain database connection
	* @param appCode Application code which the databse connection is configured
	* @param dbID Database ID which is configure in the properties file
	* @param out PrintWriter object that will print exception if any
	* @return Connection Returned connection, if any
	*/
	public static Connection getConnection(String appCode, String dbID, PrintWriter out) {
		Connection con=null;
		try {
			// Returns null instead of throwing; details are printed to out.
			return getConnection(appCode,dbID);     
		}catch(DatabaseUtilityException dbue){
			// toString of DatabaseUtilityException prints the connection context before the stack
			// trace.
			out.println(dbue.toString());
			dbue.printStackTrace(out);
		}catch(Throwable t){
			t.printStackTrace(out);
		}
		return con;
	}

	/** To obtain database connection
	* @param appCode Application code or servlet path which the databse connection is configured
	* @param dbID Database ID which is configure in the properties file
	* @return Connection Returned connection, if any
	* @throws DatabaseUtilityException when exception occur
	*/
	public static Connection getDSConnection(String appCode, String dbID) throws DatabaseUtilityException {

    // Any value other than ORACLE, including unset, goes through getConnection; once a
    // getConnection call has got past loading its properties the property reads MYSQL, so this
    // branch is taken from then on.
    if (!ORACLE_CONNECTION_POOL.equals(System.getProperty("connection.pool"))){
      return getConnection(appCode,dbID);
    }else {
		return getWASConnection(appCode,dbID);
    }
	}
        
        
        public static Connection getWASConnection(String appCode, String dbID) throws DatabaseUtilityException {
		Properties dbinfo=null;
		Connection dbCon=null;
		String dataSourceName = null;
		String username=null;
        String password=null;
        DataSource dataSource=null;
			
		try {
			dbinfo=loadDbProperty(appCode);
			// Unlike getConnection, keys here have no platform infix, and the name comes from the
			// _datasource key, not _dsname.
			dataSourceName = dbinfo.getProperty(dbID + "_datasource");
			username = dbinfo.getProperty(dbID + USERNAME_SUFFIX);
			password = dbinfo.getProperty(dbID + PASSWORD_SUFFIX);

			
			dataSource = (DataSource)datasourceMap.get(dataSourceName);
			if (dataSource==null){
				// The locator is fetched once and kept in a static field for later misses.
				if (serviceLocator == null) {
					serviceLocator = ServiceLocator.getInstance();
				}			
				dataSource = serviceLocator.getDataSource(dataSourceName);
				datasourceMap.put(dataSourceName, dataSource);			
			}
			// A configured username is passed explicitly; otherwise the no-argument getConnection
			// is used.
			if (username!=null && !"".equals(username)) {
				dbCon = dataSource.getConnection(username, password);	
			}else{
				dbCon = dataSource.getConnection();
			}
			return dbCon;
		}catch(Throwable t){	
			try {
				// Dropping the entry makes the next call look the data source up again; a null
				// name is accepted by HashMap.remove.
				datasourceMap.remove(dataSourceName);
			} catch (Throwable t2) {}
			
			DatabaseUtilityException dbue=new DatabaseUtilityException(t.getMessage(), t);
			// Marks the failure as coming from the data source path, which toString reports.
			dbue.setDSConnection(true);
	    	dbue.setApplicationCode(appCode);
	    	dbue.setDbId(dbID);
	    	dbue.setUsername(username);
			dbue.setDataSourceName(dataSourceName);
                    System.err.println("DatabaseUtilityException, unable to connect datasource. Exception=" + dbue);
			throw dbue;
		}
		
	}

	/**
	* Loads the database properties file of an application from the folder given by the system property sys.propFolder.
	* 
	* @param appCode Application code which the databse connection is configured
	* @return the loaded database properties
	* @throws IOException when the file cannot be loaded
	*/
	private static Properties loadDbProperty(String appCode) throws IOException{
      InputStream dbInfo = null;
      try {
          Properties p = new Properties();

				System.out.println("Loading DB Properties: " + System.getProperty("sys.propFolder") + appCode + DBINFO_FILE_SUFFIX);
			// The folder is concatenated as is, so it must end with a separator: /repos/dbProp/
			// and app ABC give /repos/dbProp/ABC_db.prop; an unset property makes the path start
			// with the text null.
			dbInfo = new FileInputStream(System.getProperty("sys.propFolder") + appCode + DBINFO_FILE_SUFFIX);

          
          p.load(dbInfo);
          return p;
      } catch(Throwable t) {
		System.out.println("DEBUG: loadDbProperty Exception" + appCode);
        // Only the cause's text is kept; the original exception object is not attached.
        throw new IOException("Cannot load database properties file - " + t.toString());
      } finally {
        if (dbInfo != null)
          try { 
              dbInfo.close();
          } catch(Throwable e) { }
      }
	}

	public static void main(String[] args) {
	}

}
