/*
 * Tests how resources are located: in a directory added with DataFinder.addDirectory, at a plain
 * file path, and as an entry in a jar named on java.class.path, with null returned for names found
 * nowhere. Also checks that PathEnumeration splits a path-separator list and gives no empty entry
 * after a trailing separator.
 */
package com.valbeza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.valbeza.lang.LangUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataFinderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Decodes with the platform default charset. The test strings are plain ASCII, so the choice
     * of charset does not change the result.
     */
    static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes());
    }

    @Test
    public void resourcesAreFoundInTheDatapathAsFilesAndInJarsOnTheClassPath() throws Exception {
        File dir = tmp.newFolder("data");
        Files.write(new File(dir, "datapath.txt").toPath(), "from the datapath".getBytes());
        File plain = tmp.newFile("plain.txt");
        Files.write(plain.toPath(), "a plain file".getBytes());
        File jar = new File(tmp.getRoot(), "res.jar");
        ZipOutputStream zOut = new ZipOutputStream(new FileOutputStream(jar));
        zOut.putNextEntry(new ZipEntry("injar.txt"));
        zOut.write("from the jar".getBytes());
        zOut.close();

        DataFinder.addDirectory(dir);
        String classpath = System.getProperty("java.class.path");
        // The class path is swapped for the temp folder and the jar so that injar.txt can be found
        // inside the jar. The finally block restores the old class path for later tests.
        System.setProperty("java.class.path", tmp.getRoot() + File.pathSeparator + jar);
        try {
            // LangUtilities.getResourceAsStream is expected to search the directory added to
            // DataFinder above.
            assertEquals("from the datapath", read(LangUtilities.getResourceAsStream("datapath.txt")));
            assertEquals("a plain file", read(DataFinder.getStream(plain.getPath())));
            assertEquals("from the jar", read(DataFinder.getStream("injar.txt")));
            assertNull(DataFinder.getStream("missing.txt"));
            assertNull(LangUtilities.getResourceAsStream("missing.txt"));
        } finally {
            System.setProperty("java.class.path", classpath);
        }
    }

    @Test
    public void pathEnumerationSplitsAPathListWithoutATrailingEmptyEntry() {
        String sep = File.pathSeparator;
        // The trailing separator would leave an empty third element if it were kept. The space in
        // "b c" checks that only the separator splits entries.
        PathEnumeration path = new PathEnumeration("a" + sep + "b c" + sep);

        assertEquals("a", path.nextElement());
        assertEquals("b c", path.nextElement());
        assertFalse(path.hasMoreElements());
    }
}
