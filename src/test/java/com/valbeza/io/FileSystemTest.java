/*
 * Checks that Zipper gives back the same tree it packed, and checks FileSystem.removeDirectory and
 * isRootDirectory, all inside a temporary folder.
 */
package com.valbeza.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipAndUnzipGiveTheSameTreeBack() throws Exception {
        File from = tmp.newFolder("from");
        Files.write(new File(from, "a.txt").toPath(), "top".getBytes());
        new File(from, "sub").mkdir();
        Files.write(new File(from, "sub/b.txt").toPath(), "below".getBytes());
        String zip = new File(tmp.getRoot(), "tree.zip").getPath();

        // Zips from/ and unzips into an empty folder. The file in sub/ shows that the nested path
        // survives the round trip.
        Zipper.zipFilesFromDirectory(zip, from);
        File to = tmp.newFolder("to");
        Zipper.unzipFilesToDirectory(zip, to);

        assertArrayEquals("top".getBytes(), Files.readAllBytes(new File(to, "a.txt").toPath()));
        assertArrayEquals("below".getBytes(), Files.readAllBytes(new File(to, "sub/b.txt").toPath()));
    }

    @Test
    public void removeDirectoryDeletesTheTreeAndRootsAreKnown() throws Exception {
        File dir = tmp.newFolder("tree");
        new File(dir, "sub/deeper").mkdirs();
        new File(dir, "sub/deeper/f").createNewFile();
        File outside = tmp.newFolder("outside");
        new File(outside, "kept").createNewFile();
        // removeDirectory stops recursing at a symbolic link and only deletes the link itself. So
        // outside/kept must still exist after the tree is gone.
        Files.createSymbolicLink(new File(dir, "sub/link").toPath(), outside.toPath());

        FileSystem.removeDirectory(dir.getPath());

        assertFalse(dir.exists());
        assertTrue(new File(outside, "kept").exists());
        assertTrue(FileSystem.isRootDirectory(new File("/")));
        // getCanonicalFile resolves the "..", and steps above the root stay at the root. For
        // example, /tmp/junit123 with six ".." resolves to "/", whose getParent is null.
        assertTrue(FileSystem.isRootDirectory(new File(tmp.getRoot(), "../../../../../..")));
        assertFalse(FileSystem.isRootDirectory(tmp.getRoot()));
    }
}
