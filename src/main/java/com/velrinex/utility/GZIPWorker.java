/*
 * Compresses one file into gzip format and expands a gzip file back, copying 1024-byte chunks
 * between streams built by small factory methods. zip opens the output chain first and then the
 * input chain, streams the whole input through the gzip stream, and closes the input, gzip and
 * file streams in that order; unZip reads through a buffered gzip decoder and writes raw bytes to
 * the output file. The streams used by zip live in instance fields, so one instance handles one
 * call at a time.
 */
package com.velrinex.utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPWorker implements ZipWorker {
    
    private FileInputStream fileInputStream = null;
    private BufferedInputStream bufferInputStream = null;
    private GZIPOutputStream gzipOutputStream = null;
    private FileOutputStream fileOutputStream = null;
    private static final String suffix = ".gzip";

    GZIPWorker() {
    }

    @Override
    public void zip(String inputFile, String outputFile) throws IOException {
        zipImpl(inputFile, outputFile);
    }

    private FileOutputStream getFileOutputStream(File file) throws IOException {
        return new FileOutputStream(file);
    }

    private GZIPOutputStream getGzipOutputStream(OutputStream out) throws IOException {
        return new GZIPOutputStream(out);
    }

    private FileInputStream getFileInputStream(File file) throws IOException {
        return new FileInputStream(file);
    }

    private BufferedInputStream getBufferInput(InputStream in) throws IOException {
        return new BufferedInputStream(in);
    }

    private void zipImpl(String inputFile, String outputFile) throws IOException {
        fileOutputStream = getFileOutputStream(new File(outputFile));
        // The gzip stream wraps the file stream, so bytes reach the file only after compression.
        gzipOutputStream = getGzipOutputStream(fileOutputStream);
        fileInputStream = getFileInputStream(new File(inputFile));
        bufferInputStream = getBufferInput(fileInputStream);
        final byte[] buf = new byte[1024];
        int len = 0;
        while ((len = bufferInputStream.read(buf)) >= 0) {
            gzipOutputStream.write(buf, 0, len);
        }

        bufferInputStream.close();
        // Closing the gzip stream before the file stream finishes compression and writes the gzip
        // trailer while the file is still open.
        gzipOutputStream.close();
        fileOutputStream.close();
    }

    @Override
    public void zip(String inputFile, String outputFile, String fileArchiveName) throws IOException {
        // The archive name is ignored, so the result is the same as the two-argument zip.
        zip(inputFile, outputFile);
    }

    @Override
    public void unZip(String inputFile, String outFile) throws IOException {
        // The wrapping order is file, then buffer, then gzip decoder, so the decoder reads
        // buffered compressed bytes; building the GZIPInputStream reads the gzip header at once
        // and throws if the input is not gzip data.
        GZIPInputStream gzipInputStream = new GZIPInputStream(getBufferInput(getFileInputStream(new File(inputFile))));
        fileOutputStream = getFileOutputStream(new File(outFile));
        final byte[] buf = new byte[1024];
        int len = 0;
        while ((len = gzipInputStream.read(buf)) >= 0) {
            fileOutputStream.write(buf, 0, len);
        }

        gzipInputStream.close();
        fileOutputStream.close();
    }
}
