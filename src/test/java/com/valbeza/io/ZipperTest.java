/*
 * Checks Zipper and ZipEntryInputStream using small archives built on the spot. It covers an entry
 * that points outside the target folder, an archive or entry that doesn't exist, and reading that
 * stops at the entry's size.
 */
package com.valbeza.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a new temporary archive holding one entry with the given name and text, which is
     * enough to reach each path below.
     */
    File zip(String entryName, String text) throws Exception {
        File f = tmp.newFile();
        ZipOutputStream zOut = new ZipOutputStream(new FileOutputStream(f));
        zOut.putNextEntry(new ZipEntry(entryName));
        zOut.write(text.getBytes());
        zOut.close();
        return f;
    }

    @Test
    public void anEntryOutsideTheTargetFolderThrows() throws Exception {
        File out = tmp.newFolder("out");
        try {
            // "../evil.txt" would land in the temporary root, one level above out. The unzip is
            // expected to throw IOException rather than write there.
            Zipper.unzipFilesToDirectory(zip("../evil.txt", "x").getPath(), out);
            fail();
        } catch (IOException expected) {
        }
        // Checks that nothing was written outside before the exception.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void missingArchivesAndEntriesGiveNull() throws Exception {
        // getZipFile gives null for a path with no file instead of throwing, and getZipEntry gives
        // null for a name the archive lacks.
        ZipFile zipFile = Zipper.getZipFile(zip("a.txt", "x").getPath());

        assertNull(Zipper.getZipFile(new File(tmp.getRoot(), "none.zip").getPath()));
        assertNull(Zipper.getZipEntry(zipFile, "b.txt"));
    }

    @Test
    public void zipEntryInputStreamStopsAtTheEntrySize() throws Exception {
        ZipFile zipFile = new ZipFile(zip("a.txt", "hello"));
        ZipEntryInputStream in = new ZipEntryInputStream(zipFile, zipFile.getEntry("a.txt"));

        byte[] buffer = new byte[100];
        // A request for 100 bytes yields only the 5 bytes of "hello". After that, available is 0
        // and both forms of read return -1.
        assertEquals(5, in.read(buffer, 0, 100));
        assertArrayEquals("hello".getBytes(), java.util.Arrays.copyOf(buffer, 5));
        assertEquals(0, in.available());
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buffer, 0, 100));
    }
}
