package com.velrinex.utility;

import java.io.IOException;

/**
 * Description :
 * Convenience class for reading the properties file for LDAP values
 */
public class LDAPProperties extends PropertiesReader {

    private static LDAPProperties instance;
    /**
     * Define the path and file name for the properties file
     */
    private static final String LDAP_FILE_PATH = "/repos/prop/ldap/";
    private static final String LDAP_FILE_NAME = "ldap.properties";

    public LDAPProperties() throws IOException {
        super(LDAP_FILE_PATH + LDAP_FILE_NAME);
    }

    /**
     * Singleton pattern Method
     * @return the shared instance, or null if the properties file could not be read
     */
    public static LDAPProperties getInstance() {
        // The check and assignment are not synchronized, so two threads arriving at once may each
        // build an instance.
        if (instance == null) {
            try {
                // On failure instance stays null, so each later call tries to read the file again.
                instance = new LDAPProperties();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Error: e");
            }
        }
        // Callers must handle null when the file could not be read.
        return instance;
    }
}
