/*
 * Translates application codes into names from a code-to-name table read from a fixed file when
 * the object is built; unknown codes map to themselves and null or empty codes map to "Others".
 */
package com.velrinex.utility;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SourceName {
    private Hashtable sourceName = new Hashtable();
    
    public SourceName(){
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/home/notifly/sourceNameConvention.txt"));
            String inputLine = "";
            StringTokenizer st;
            
            // each line holds "code,name" pairs
            while((inputLine = br.readLine()) != null){
                st = new StringTokenizer(inputLine, ",");
                
                while(st.hasMoreTokens()){
                    // Tokens are paired in order, so "A,Alpha,B,Beta" stores A to Alpha and B to
                    // Beta; a later duplicate code overwrites the earlier name.
                    sourceName.put(st.nextToken(), st.nextToken());
                }
            }
        } catch(FileNotFoundException fnfe) {
            System.out.println("File not found!!");
        } catch(Exception e){
            System.out.println("Exception Error: " + e);
        } finally {
            try { if (br != null) br.close(); } catch (Exception e) { }
        }
    }   // end Constructor
    
    public String getSourceName(String applCode){
        String applName = null;
        
        if (applCode == null || applCode.equals("")){
            applName = "Others";
        } else {
            applName = (String)sourceName.get(applCode);
            if (applName == null){
                applName = applCode;
            }
        }
        
        return applName;
    }   // end getSourceName method
}   // end SourceName class
