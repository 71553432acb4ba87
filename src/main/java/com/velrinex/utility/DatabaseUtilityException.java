/*
 * SQLException subtype carrying the context of a failed connection attempt: application code,
 * database id, driver, URL, username, data source name and whether the data source path was used.
 * toString prints the wrapped cause together with each context field and the SQL error code.
 */
package com.velrinex.utility;

import java.sql.SQLException;

public class DatabaseUtilityException extends SQLException {

	/**
	 * Held apart from the superclass cause, so getCause does not return it.
	 */
	private Throwable t;

	private String applicationCode;

	private String dbId;
	
	private boolean isDSConnection;
	
	private String driver;
	
	private String dbURL;
	
	private String username;
	
	private String dataSourceName;

	/**
	 * This constructor leaves the message null.
	 */
	public DatabaseUtilityException(Throwable t) {
		setThrowable(t);
	}

	public Throwable getTargetException() {
		return t;
	}

	public DatabaseUtilityException(String reason, Throwable t) {
		super(reason);
		setThrowable(t);
	}

	public void setThrowable(Throwable t) {
		this.t=t;
	}
	
	public void setDSConnection(boolean inIsDSConnection){
		isDSConnection=inIsDSConnection;
	}
	
	public boolean isDSConnection(){
		return isDSConnection;
	}

	public void setApplicationCode(String appCode) {
		applicationCode=appCode;
	}

	public String getApplicationCode() {
		return applicationCode;
	}
	
	public void setDbId(String inDbId) {
		dbId=inDbId;
	}
	
	public String getDbId() {
		return dbId;
	}
	
	public void setDriver(String inDriver){
		driver = inDriver;
	}
	
	public String getDriver(){
		return driver;
	}
	
	public void setURL(String inURL) {
		dbURL=inURL;
	}
	
	public String getURL() {
		return dbURL;
	}
	
	public void setUsername(String inUsername) {
		username=inUsername;
	}
	
	public String getUsername() {
		return username;
	}

	public void setDataSourceName(String dsName) {
		dataSourceName = dsName;
	}
	
	public String getDataSourceName() {
		return dataSourceName;
	}
	
	public String toString() {
		StringBuffer exStr=new StringBuffer("DatabaseUtilityException -\n");
		// The cause is dereferenced, so an exception built with a null cause throws
		// NullPointerException here.
		exStr.append(getTargetException().toString());
		exStr.append("\nIs using datasource: ");
		exStr.append(isDSConnection());
		exStr.append("\nApplication Code: ");
		exStr.append(getApplicationCode());
		exStr.append("\nDatabase Id: ");
		exStr.append(getDbId());
		exStr.append("\nDriver: ");
		exStr.append(getDriver());
		exStr.append("\nDataSourceName: ");
		exStr.append(getDataSourceName());
		exStr.append("\nDatabase URL: ");
		exStr.append(getURL());
		exStr.append("\nUsername: ");
		exStr.append(getUsername());
		exStr.append("\nDatabase Error Code: ");
		// No constructor here sets an error code, so this reports the SQLException default of 0.
		exStr.append(getErrorCode());
		exStr.append("\n");
		return exStr.toString();
	}
}
