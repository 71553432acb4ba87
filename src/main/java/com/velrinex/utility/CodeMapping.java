/*
 * Translates codes between applications using a properties table loaded once when the class
 * initialises. Keys take the form fromApp_toApp_code, so getCode("CLS","CX","CT") reads key
 * CLS_CX_CT and returns the given default, or null, when it is absent. On Windows the file is read
 * as a classpath resource; elsewhere from a fixed folder.
 */
package com.velrinex.utility;

import java.io.FileInputStream;
import java.util.Map;
import java.util.Properties;

public class CodeMapping {
    /**
     * Shared by all lookups; calling load again adds or overwrites entries without clearing old
     * ones.
     */
    private static Properties codeMap = new Properties();

    static {
        load();
    }

    private CodeMapping() {}

    public static String getCode(String fromApp, String toApp, String code) {
        return getCode(fromApp, toApp, code, null);
    }

    public static String getCode(String fromApp, String toApp, String code, String defaultCode) {
        return codeMap.getProperty(fromApp + "_" + toApp + "_" + code, defaultCode);
    }

    public static Map getCodeMap() {
        // Read-only view over the live table, so later loads show through it.
        return java.util.Collections.unmodifiableMap(codeMap);
    }

    public static void load() {
        FileInputStream fis = null;
        String defaultFile = "code_mapping.prop";
        String osName = System.getProperty("os.name");
        try {              
            if ( osName != null && osName.indexOf("Windows") >= 0 ) {
                fis = (FileInputStream)Class.forName("CodeMapping").getResourceAsStream("/" + defaultFile);                  
            } else {
            	String defaultLocation = "/repos/prop/utility/";
                fis = new FileInputStream(defaultLocation + defaultFile);
            }
            codeMap.load(fis);           
        } catch(Throwable th) {
            // Any failure, including a missing file, becomes a RuntimeException; raised from the
            // static block it fails class initialisation.
            throw new RuntimeException("Cannot load properties file - " + defaultFile);
        } finally {
            try { if (fis != null) fis.close(); } catch (Exception e) { }
        }
    }   
    
    public static void main(String[] arg) {
    	System.out.println(getCode("CLS","CX","CT"));
    }
}
