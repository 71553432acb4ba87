/*
 * Builds zip archives from a file or a whole directory tree, and extracts zip or jar archives into
 * a folder. Zipping checks both paths, records the input path, then walks the tree recursively,
 * adding each regular file as an entry to one ZipOutputStream that is opened for the first file
 * and kept in a field. unsetAll then closes that stream and clears the paths, whether or not the
 * walk succeeded. Entry names for directory contents come from stripping the recorded input path,
 * so that path must be set before the walk. Extraction checks the suffix, then writes each entry
 * only after a path check keeps it inside the output directory; public methods are synchronized
 * because the fields are shared across calls.
 */
package com.velrinex.utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class NormalZipWorker implements ZipWorker {

    /**
     * This stream is opened by the first doZipFile call of a zip run and reused for every later
     * entry; it is null between runs.
     */
    private ZipOutputStream zipOutputStream = null;
    /**
     * convertValidArchiveName reads this during a run to compute relative entry names.
     */
    private String inputFile = null;
    private String outputfile = null;
    private static final String zipSuffix = ".zip";
    private static final String jarSuffix = ".jar";

    NormalZipWorker() {
    }

    public synchronized String getInputFile() {
        return inputFile;
    }

    /**
     * set the file that needs to be zipped
     * @param inFile the file to be zipped
     */
    public synchronized void setInputFile(String inFile) {
        inputFile = inFile;
    }

    public synchronized void setOutputFile(String outFile) {
        outputfile = outFile;
    }

    public synchronized String getOutputFile() {
        return outputfile;
    }

    @Override
    public synchronized void zip(String inputFile, String outputFile) throws IOException {
        // Passing null lets zipImpl choose names: the file's own name for a single file, or
        // relative paths for directory contents.
        zip(inputFile, outputFile, null);
    }

    @Override
    public synchronized void unZip(String inputFile, String outputPath) throws IOException {
        unZipImpl(inputFile, outputPath);
    }

    private void unZipImpl(String inputFile, String outputPath) throws IOException {
        if (inputFile == null) {
            throw new IOException("INPUT FILE IS NULL");
        }

        // The check is by name only and is case-sensitive, so "a.ZIP" is rejected, while a non-zip
        // file named "a.zip" reaches ZipFile, which throws when it cannot read it as an archive.
        if (!(inputFile.endsWith(zipSuffix) || inputFile.endsWith(jarSuffix))) {
            throw new IOException("INPUT FILE IS NOT A ZIP ENTRY");
        }

        ZipFile zipFile = new ZipFile(new File(inputFile));
        // The archive is closed even if an entry fails partway, and files already extracted stay
        // on disk.
        try {
            doUnzip(zipFile, outputPath);
        } finally {
            zipFile.close();
        }
    }

    private void doUnzip(ZipFile zipFile, String outputPath) throws IOException {
        // get all the entries
        Enumeration allZipEntries = zipFile.entries();
        // One buffer is reused for every entry rather than allocated per entry.
        byte[] bytes = new byte[8092];
        while (allZipEntries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) (allZipEntries.nextElement());
            getFileFromEntry(entry, bytes, zipFile, outputPath);
        }
    }

    // rejects entry names that would resolve outside the output directory
    private File resolveEntryFile(String outputPath, String entryName) throws IOException {
        // Both paths are made canonical so ".." segments and symbolic links are resolved before
        // the comparison; Path.startsWith compares whole name elements, so "/out2" does not count
        // as inside "/out". Example: outputPath "/out/" with entry "../etc/x" resolves to
        // "/etc/x", which is outside "/out" and is refused.
        File base = new File(trimLastFileSeparator(outputPath), ".").getCanonicalFile();
        File f = new File(trimLastFileSeparator(outputPath), entryName);
        if (!f.getCanonicalFile().toPath().startsWith(base.toPath())) {
            throw new IOException("ENTRY IS OUTSIDE THE OUTPUT PATH: " + entryName);
        }
        return f;
    }

    private void getFileFromEntry(ZipEntry entry, byte[] bytes, ZipFile zipFile, String outputPath) throws IOException {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            String entryName = entry.getName();
            // A trailing "/" marks a directory entry in zip archives, which sends it to the mkdirs
            // branch below.
            if (!entryName.endsWith("/")) {
                System.out.println("entryName=" + entryName);
                File f = resolveEntryFile(outputPath, entryName);
                // Archives need not hold directory entries, so the entry's folder is made here.
                f.getParentFile().mkdirs();
                fileOutputStream = new FileOutputStream(f);
                System.out.println("dead");
                inputStream = zipFile.getInputStream(entry);
                System.out.println("dead2");
                int n = 0;
                while ((n = inputStream.read(bytes)) > 0) {
                    fileOutputStream.write(bytes, 0, n);
                }
            } else {
                // make a dir.
                File f = resolveEntryFile(outputPath, entryName);
                f.mkdirs();
                System.out.println("ends with");
            }
        } finally {
            // The entry's streams are closed in finally so a failed copy does not keep file
            // handles open; the ZipFile itself is closed by unZipImpl.
            if (inputStream != null) {
                inputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /*
     * fileArchiveName is used as the entry name when inputFile is a single file;
     * files of a directory are stored relative to inputFile.
     */
    @Override
    public synchronized void zip(String inputFile, String outputFile, String fileArchiveName) throws IOException {
        // Null or blank paths are rejected with an IOException before any file is opened.
        if (inputFile == null || "".equals(inputFile.trim())) {
            throw new IOException("Input File is null or empty");
        }
        // This must come before zipImpl, because convertValidArchiveName strips this path from
        // each file path.
        setInputFile(inputFile);

        if (outputFile == null || "".equals(outputFile.trim())) {
            throw new IOException("Output File is null or empty");
        }
        setOutputFile(outputFile);

        try {
            zipImpl(inputFile, outputFile, fileArchiveName);
        } finally {
            // Closing the shared stream writes the archive's central directory; it is closed
            // on failure too, so the next call starts a new archive.
            unsetAll();
        }
    }

    /**
     * Setting the field to null makes the next run's first doZipFile open a new output file.
     */
    private void unsetAll() throws IOException {
        setInputFile(null);
        setOutputFile(null);
        if (zipOutputStream != null) {
            zipOutputStream.close();
        }
        zipOutputStream = null;
    }

    private void doZipDirectory(File inFile, String outputFile) throws IOException {
        if (inFile.isDirectory()) {
            // list returns null if the folder cannot be read, and such folders are skipped; empty
            // folders add no entry, since only files become entries.
            String[] fileNames = inFile.list();
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    File tmpFile = new File(inFile.toString(), fileNames[i]);
                    System.out.println(tmpFile.toString());
                    doZipDirectory(tmpFile, outputFile);
                }
            }
        } else {
            doZipFile(inFile, outputFile);
        }
    }

    private void doZipFile(File inFile, String outputName) throws IOException {
        doZipFile(inFile, outputName, null);
    }

    /**
     * Removes one trailing separator, and null becomes "". Example with "/" as separator:
     * "/data/in/" gives "/data/in".
     */
    private String trimLastFileSeparator(String tmp) {
        if (tmp == null) {
            return "";
        }

        if (tmp.endsWith(File.separator)) {
            return tmp.substring(0, tmp.length() - File.separator.length());
        } else {
            return tmp;
        }
    }

    /**
     * strips the input file path from the given file name to get its name inside the archive
     * @param fileName
     * @return
     */
    private String convertValidArchiveName(String fileName) {
        if (fileName == null || "".equals(fileName.trim())) {
            return "";
        }

        String inputName = trimLastFileSeparator(getInputFile());
        if (inputName == null) {
            inputName = "";
        }

        fileName = trimLastFileSeparator(fileName);

        // Example: input "/data/in/" trims to "/data/in", which is 8 characters, so
        // "/data/in/a/b.txt" becomes "a/b.txt" once the separator at index 8 is skipped; this
        // holds only for files under the input path.
        return fileName.substring(inputName.length() + 1);
    }

    private void doZipFile(File inFile, String outputName, String archiveName) throws IOException {
        BufferedInputStream bufferInputStream = null;
        FileInputStream fileInputStream = null;
        ZipEntry zipEntry = null;
        try {
            fileInputStream = getFileInput(inFile);

            bufferInputStream = getBufferInput(fileInputStream);
            // The archive file is created only when the first file has been opened, so a tree with
            // no files leaves no output file.
            if (zipOutputStream == null) {
                zipOutputStream = getZipOutput(getFileOutput(new File(outputName)));
            }

            if (archiveName == null) {
                zipEntry = getZipEntry(convertValidArchiveName(inFile.toString()));
            } else {
                zipEntry = getZipEntry(archiveName);
            }
            int len = 0;
            final byte[] buf = new byte[1024];

            zipOutputStream.putNextEntry(zipEntry);

            while ((len = bufferInputStream.read(buf)) >= 0) {
                zipOutputStream.write(buf, 0, len);
            }
        } finally {
            // The entry is closed even after a failed copy, so the shared stream can take the next
            // entry or be closed; errors here are printed rather than thrown, so they do not
            // replace an exception from the copy.
            try {
                if (bufferInputStream != null) {
                    bufferInputStream.close();
                }

                if (zipOutputStream != null) {
                    zipOutputStream.closeEntry();
                }
            } catch (IOException ignore) {
                ignore.printStackTrace();
            }
        }
    }

    private void zipImpl(String inputFile, String outputFile, String fileArchiveName) throws IOException {
        File inFile = new File(inputFile);
        System.out.println("zipImpl=" + inFile.toString());
        // isDirectory is false for a missing path, so a nonexistent input goes to doZipFile and
        // fails when its FileInputStream is opened.
        if (inFile.isDirectory()) {
            doZipDirectory(inFile, outputFile);
        } else {
            // With no archive name, a single file is stored under its own file name.
            doZipFile(inFile, outputFile, fileArchiveName != null ? fileArchiveName : inFile.getName());
        }
    }

    private ZipEntry getZipEntry(String zipEntryName) {
        return new ZipEntry(zipEntryName);
    }

    private ZipOutputStream getZipOutput(OutputStream outStream) throws IOException {
        return new ZipOutputStream(outStream);
    }

    private FileOutputStream getFileOutput(File file) throws IOException {
        return new FileOutputStream(file);
    }

    private BufferedInputStream getBufferInput(InputStream inStream) throws IOException {
        return new BufferedInputStream(inStream);
    }

    private FileInputStream getFileInput(File inputFile) throws IOException {
        return new FileInputStream(inputFile);
    }
}
