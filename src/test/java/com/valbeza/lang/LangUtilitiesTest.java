/*
 * Checks that getResourceAsFile writes a class-path resource to the given path and returns true.
 * It uses the class file of LangUtilities itself, which is sure to be on the class path. The copy
 * is compared byte for byte with the resource of the same name beside LangUtilities.
 */
package com.valbeza.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LangUtilitiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void getResourceAsFileCopiesTheResource() throws Exception {
        File copy = new File(tmp.getRoot(), "LangUtilities.class");

        assertTrue(LangUtilities.getResourceAsFile(copy.getPath()));

        byte[] original = LangUtilities.class.getResourceAsStream("LangUtilities.class").readAllBytes();
        assertArrayEquals(original, Files.readAllBytes(copy.toPath()));
    }
}
