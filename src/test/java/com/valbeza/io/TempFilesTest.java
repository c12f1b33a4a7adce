/*
 * Checks how TempFiles cleans up the files and folders it recorded, and how it resolves names
 * against its default directory.
 */
package com.valbeza.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TempFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deleteRemovesTheRecordedFilesThenOnlyTheFoldersThatWereMissing() throws Exception {
        File existing = tmp.newFolder("existing");
        File deepest = new File(existing, "made/deeper");
        // Only "made" and "made/deeper" are new here, because "existing" was already there.
        TempFiles.makeDirs(deepest);
        File f = new File(deepest, "f.txt");
        f.createNewFile();
        TempFiles.add(f);

        // After delete, f and the two folders that makeDirs created are expected to be gone, while
        // the earlier folder "existing" stays.
        TempFiles.delete();

        assertFalse(new File(existing, "made").exists());
        assertTrue(existing.exists());
    }

    @Test
    public void getFilePutsARelativeNameInTheDefaultDirectory() {
        // The default directory is static, so it stays set for later tests.
        TempFiles.setDefaultDirectory(tmp.getRoot());

        assertEquals(new File(tmp.getRoot(), "a/b.txt"), TempFiles.getFile("a/b.txt"));
        // An absolute name is kept as it is, not joined to the default directory.
        assertEquals(new File("/abs/c.txt"), TempFiles.getFile("/abs/c.txt"));
    }
}
