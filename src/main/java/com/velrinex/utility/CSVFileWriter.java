/*
 * Appends comma-joined rows to a file, opening it anew for each row and closing it afterwards, so
 * no handle is held between writes. openFile records whether the file existed just before opening,
 * and writeLog uses that flag to print the header only as the first line of a file it creates.
 * Opening is retried with a one-second pause before giving up with a RuntimeException.
 */
package com.velrinex.utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class CSVFileWriter{
    /**
     * Retries allowed after the first failed open: with 5, openFile makes up to six attempts and
     * sleeps five times before throwing.
     */
    public static final int OPEN_FILE_MAX_TRY=5;
    /**
     * Pause in milliseconds between open attempts.
     */
    public static final int RETRY_INTERVAL=1000;
    private String header=null;
    private String fileName=null;
    private PrintWriter out;
    /**
     * Set by openFile on every call; true only when the file did not exist just before this open.
     */
    boolean isNewFile;

    public CSVFileWriter(String inFile){
        this.fileName=inFile;
    }

    public CSVFileWriter(String inFile,String inHeader){
        this.fileName=inFile;
        this.header=inHeader;
    }

    public void setHeader(String inHeader){
        this.header=inHeader;
    }

    private void openFile(String outfilename) {
        int i=0;
        boolean cont=true;
        
        while(cont) {
            try {
                File f= new File(outfilename);
                if (!f.exists()) {
                    isNewFile=true;
                    // Parent folders are created only for absolute paths, so a relative path whose
                    // folder is missing keeps failing through every retry.
                    if (f.isAbsolute() && f.getParent()!=null) {  
                        File pf=new File(f.getParent());
                        pf.mkdirs();
                    }
                } else {
                    isNewFile=false;
                }
                // Append mode keeps earlier rows.
                out=new PrintWriter(new BufferedWriter(new FileWriter(outfilename, true)));
                cont=false;
            }catch (IOException e){
                if (i < this.OPEN_FILE_MAX_TRY) {
                    try {
                        Thread.sleep(RETRY_INTERVAL);
                    }catch(InterruptedException e1){}
                }else {
                    cont=false;
                    e.printStackTrace(System.out);
                    // After the last attempt the stack trace goes to standard output and only the
                    // message is carried into the unchecked exception.
                    throw new RuntimeException(e.getMessage());
                }
                i++;
            }catch(Exception ex){
                if (i < this.OPEN_FILE_MAX_TRY) {
                    try{
                        Thread.sleep(RETRY_INTERVAL);
                    }catch(InterruptedException e){}
                }else{
                    cont=false;
                    ex.printStackTrace(System.out);
                    throw new RuntimeException(ex.getMessage());
                }
                i++;
            }
        }
    }

    private void closeFile() {
        out.close();
    }
    
    public void writeLog(String[] values){
        this.openFile(this.fileName);
        StringBuffer outLine = new StringBuffer();
        String lastChar=null;
        // Values are joined with commas and no quoting, so a value containing a comma adds a
        // column: {"a","b,c"} writes a,b,c, and an empty array writes an empty line.
        for (int i=0;i<values.length;i++){
            outLine.append(values[i]);
            if (i==values.length-1){
                lastChar = "";
            }else{
                lastChar = ",";
            }
            outLine.append(lastChar);
        }
        // The header is skipped once the file exists, so setting it after the first row has no
        // effect on that file.
        if (isNewFile && header!=null && !header.trim().equals(""))  out.println(header);
        out.println(outLine.toString());
        this.closeFile();
    }
}
