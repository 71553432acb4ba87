/*
 * Zips and unzips through the workers from ZipWorkerFactory, for a single file, a nested folder
 * and gzip. It also checks that a failed zip does not spoil the next one. Unzip must refuse a name
 * that is not .zip and any entry that would land outside the output folder.
 */
package com.velrinex.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipWorkerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Looks through this process's open descriptors under /proc/self/fd, which exists only on
     * Linux, for one that points at the file.
     */
    private static boolean isOpen(File file) throws IOException {
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void zipsAndUnzipsFileAndNestedFolder() throws Exception {
        ZipWorker worker = ZipWorkerFactory.getZipWorker(ZipWorkerFactory.WorkerType.ZIP);
        File single = write(new File(folder.getRoot(), "one/single.txt"), "single file");
        File archive = new File(folder.getRoot(), "single.zip");
        // A single file is stored under its own name, so it unzips to single.txt at the top of the
        // output folder.
        worker.zip(single.getPath(), archive.getPath());
        File out = folder.newFolder("out1");
        worker.unZip(archive.getPath(), out.getPath());
        assertArrayEquals(read(single), read(new File(out, "single.txt")));
        // The archive must not stay open after unzipping.
        assertFalse(isOpen(archive));

        File dir = folder.newFolder("dir");
        File a = write(new File(dir, "a.txt"), "top");
        File b = write(new File(dir, "sub/b.txt"), "nested");
        archive = new File(folder.getRoot(), "dir.zip");
        // Zipping a folder keeps paths relative to it, so sub/b.txt comes back nested.
        worker.zip(dir.getPath(), archive.getPath());
        out = folder.newFolder("out2");
        worker.unZip(archive.getPath(), out.getPath());
        assertArrayEquals(read(a), read(new File(out, "a.txt")));
        assertArrayEquals(read(b), read(new File(out, "sub/b.txt")));
    }

    @Test
    public void zipAfterFailedZipWritesItsOwnArchive() throws Exception {
        ZipWorker worker = ZipWorkerFactory.getZipWorker(ZipWorkerFactory.WorkerType.ZIP);
        try {
            // opens, but reading it fails
            worker.zip("/proc/self/mem", new File(folder.getRoot(), "failed.zip").getPath());
            fail("an unreadable file was zipped");
        } catch (IOException expected) {
        }
        File single = write(new File(folder.getRoot(), "next.txt"), "next");
        File archive = new File(folder.getRoot(), "next.zip");
        // The next zip must write only its own entry, next.txt, into its own archive.
        worker.zip(single.getPath(), archive.getPath());
        File out = folder.newFolder("out");
        worker.unZip(archive.getPath(), out.getPath());
        assertArrayEquals(read(single), read(new File(out, "next.txt")));
    }

    @Test
    public void unZipRefusesOtherNamesAndEscapingEntries() throws Exception {
        ZipWorker worker = ZipWorkerFactory.getZipWorker(ZipWorkerFactory.WorkerType.ZIP);
        File out = folder.newFolder("out");
        try {
            // A file with a .tar name is refused before anything is extracted.
            worker.unZip(write(new File(folder.getRoot(), "x.tar"), "x").getPath(), out.getPath());
            fail("a .tar name was unzipped");
        } catch (IOException expected) {
        }
        File evil = new File(folder.getRoot(), "evil.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(evil));
        // The entry name "../x" would resolve to the parent of the output folder.
        zip.putNextEntry(new ZipEntry("../x"));
        zip.write('x');
        zip.close();
        try {
            worker.unZip(evil.getPath(), out.getPath());
            fail("an entry outside the output folder was written");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("OUTSIDE"));
        }
        // Nothing may be written next to the output folder.
        assertTrue(!new File(folder.getRoot(), "x").exists());
    }

    @Test
    public void gzipWorkerFromFactoryRoundTrips() throws Exception {
        // The GZIP worker writes a standard gzip stream, so a plain GZIPInputStream reads it back.
        ZipWorker worker = ZipWorkerFactory.getZipWorker(ZipWorkerFactory.WorkerType.GZIP);
        File plain = write(new File(folder.getRoot(), "plain.txt"), "gzip me, gzip me");
        File gz = new File(folder.getRoot(), "plain.txt.gz");
        worker.zip(plain.getPath(), gz.getPath());

        InputStream in = new GZIPInputStream(new FileInputStream(gz));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0; c = in.read()) {
            bytes.write(c);
        }
        in.close();
        assertArrayEquals(read(plain), bytes.toByteArray());

        File restored = new File(folder.getRoot(), "restored.txt");
        // For gzip the target is a file path, not a folder.
        worker.unZip(gz.getPath(), restored.getPath());
        assertArrayEquals(read(plain), read(restored));
    }
}
