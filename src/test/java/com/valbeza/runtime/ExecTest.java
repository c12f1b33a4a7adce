package com.valbeza.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valbeza.io.TempFiles;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExecTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void execCommandReturnsTheExitCode() throws Exception {
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            assertEquals(3, Exec.execCommand(new String[] {"sh", "-c", "echo out; echo err >&2; exit 3"}));
        } finally {
            System.setIn(stdin);
        }
    }

    @Test
    public void getCommandArraySplitsOnSpacesKeepsQuotedWordsAndFindsBarePrograms() throws Exception {
        assertArrayEquals(new String[] {"/bin/sh", "-c", "\"echo  a\"", "'b c'"},
              Exec.getCommandArray("sh   -c \"echo  a\" 'b c'"));
        assertArrayEquals(new String[] {"/opt/x/prog"}, Exec.getCommandArray("/opt/x/prog "));
    }

    @Test
    public void runCommandRunsInTheGivenFolder() throws Exception {
        TempFiles.setDefaultDirectory(tmp.newFolder("temp"));
        File dir = tmp.newFolder("work");

        Exec.runCommand("touch made", dir.getPath());

        assertTrue(new File(dir, "made").exists());
    }

    @Test
    public void getCommandOutputReturnsWhatTheProgramPrinted() throws Exception {
        assertEquals("hello world\n", Exec.getCommandOutput("echo hello world"));
    }
}
