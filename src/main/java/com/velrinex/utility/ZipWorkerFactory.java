/*
 * Hands out ZipWorker implementations chosen by a WorkerType constant. A main method runs a sample
 * unzip.
 */
package com.velrinex.utility;

import java.io.IOException;

public class ZipWorkerFactory
{
    /**
     * ZIP gives a NormalZipWorker and GZIP a GZIPWorker; any other type throws
     * IllegalArgumentException. A new worker is returned on every call.
     */
    public  static synchronized ZipWorker getZipWorker(WorkerType type) {
        // Types are compared by reference; the private constructor limits instances to the two
        // constants. A null type falls through to IllegalArgumentException.
        if (type == WorkerType.ZIP)
        {
            return new NormalZipWorker();
        }
        else if (type == WorkerType.GZIP)
        {
            return new GZIPWorker();
        }
        else
        {
          throw new IllegalArgumentException("Unknown ZipWorkerfactory's type");
        }
    }


    /**
     * class for inner use.
     */
    public static class WorkerType
    {
        private String name;

        private WorkerType(String typeName)
        {
            name = typeName;
        }


        public String getName()
        {
            return name;
        }

        public static final WorkerType GZIP = new WorkerType("GZIP");
        public static final WorkerType ZIP = new WorkerType("ZIP");


    }

    /**
     * Unzips a fixed archive into a fixed directory, printing any IOException.
     */
    public static void main(String[] args) {
          ZipWorker worker = null;
          try {
              worker = ZipWorkerFactory.getZipWorker(ZipWorkerFactory.WorkerType.ZIP);
              worker.unZip("C:\\zip-src\\t.zip", "C:\\tmp");

        }
        catch (IOException ioe) {
                ioe.printStackTrace();
         }
    }
}
