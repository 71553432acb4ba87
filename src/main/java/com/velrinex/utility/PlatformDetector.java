/*
 * Gives domain names read from JVM system properties through one shared instance; each getter
 * reads its property anew on each call and returns null if it is unset.
 */
package com.velrinex.utility;

/**
 * PlatformDetector
 *
 * Utility to return platform specific info (eg. properties)
 */
 
public class PlatformDetector {

	/**
	 * Built at class load, so getInstance needs no lock.
	 */
	private static final PlatformDetector INSTANCE = new PlatformDetector();
	
	/* Avoid instantiation */
	private PlatformDetector() {
		
	}
	
	public static PlatformDetector getInstance() {
		
		return INSTANCE;
		
	}
		
	public String getIntraCXDomain(){
		return System.getProperty("_IntracxDomain");
	}
	
	public String getDevDragonetDomain(){
		return System.getProperty("_DragonetDomain_dev");
	}

	public String getDevIntraCXDomain(){
		return System.getProperty("_IntracxDomain_dev");
	}
	
	public String getDragonetDomain(){
		return System.getProperty("_DragonetDomain");
	}
	
}
