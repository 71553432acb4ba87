/*
 * Loads a properties file once, in the constructor, and answers key lookups from that in-memory
 * copy.
 */
package com.velrinex.utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesReader {

    private Properties info;

    public PropertiesReader(String fileName) throws IOException {

           info = new Properties();
             FileInputStream fileinputstream = new FileInputStream(fileName);
           info.load(fileinputstream);

           if (fileinputstream != null) {
               fileinputstream.close();
               
           }

    }
    
    /**
     * Returns null for any key the file did not define.
     */
    public String getProperty(String key){
    
           return info.getProperty(key);
    
    }

}
