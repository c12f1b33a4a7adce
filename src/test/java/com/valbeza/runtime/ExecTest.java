/*
 * Runs real shell commands through Exec and checks several things: exit codes, how a command line
 * is split into words, that arguments arrive as given, that large outputs don't hang, the working
 * folder, and the captured output. A Unix-like system with sh, printf, head and touch is needed.
 */
package com.valbeza.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valbeza.io.TempFiles;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExecTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void execCommandReturnsTheExitCode() throws Exception {
        InputStream stdin = System.in;
        // Any read of System.in during the call ends at once. The real stdin is restored in
        // finally, even if the assertion fails.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            // The command writes to both stdout and stderr and exits with 3, which execCommand
            // must return.
            assertEquals(3, Exec.execCommand(new String[] {"sh", "-c", "echo out; echo err >&2; exit 3"}));
        } finally {
            System.setIn(stdin);
        }
    }

    @Test
    public void getCommandArraySplitsOnSpacesKeepsQuotedWordsAndFindsBarePrograms() throws Exception {
        // Runs of spaces separate words. Double and single quotes keep inner spaces and are
        // themselves removed. A bare "sh" becomes /bin/sh, a path that contains a slash is left as
        // it is, and a trailing space adds no empty word.
        assertArrayEquals(new String[] {"/bin/sh", "-c", "echo  a", "b c"},
              Exec.getCommandArray("sh   -c \"echo  a\" 'b c'"));
        assertArrayEquals(new String[] {"/opt/x/prog"}, Exec.getCommandArray("/opt/x/prog "));
    }

    @Test
    public void argumentsReachTheProgramAsGiven() throws Exception {
        // printf with %s prints its argument without a newline, so "a b" shows that the argument
        // arrived as one word.
        assertEquals("a b", Exec.getCommandOutput(new String[] {"printf", "%s", "a b"}));
    }

    /**
     * 200000 bytes is more than a Linux pipe holds (64 KiB). A child whose output isn't drained
     * would block, and the 30-second timeout turns that into a failure.
     */
    @Test(timeout = 30000)
    public void commandsWithMuchOutputDoNotHang() throws Exception {
        TempFiles.setDefaultDirectory(tmp.newFolder("temp"));
        assertEquals(200000, Exec.getCommandOutput("head -c 200000 /dev/zero").length());

        PrintStream out = System.out;
        // Output copied to stdout goes to a null stream, so the test log doesn't get flooded. The
        // real stream is restored in finally.
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        try {
            Exec.runCommand(new String[] {"head", "-c", "200000", "/dev/zero"});
            Exec.launchCommand("head -c 200000 /dev/zero", tmp.getRoot().getPath());
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void runCommandRunsInTheGivenFolder() throws Exception {
        TempFiles.setDefaultDirectory(tmp.newFolder("temp"));
        // The space in "my work" checks that the folder is passed as one path.
        File dir = tmp.newFolder("my work");

        Exec.runCommand("touch made", dir.getPath());

        assertTrue(new File(dir, "made").exists());
    }

    @Test
    public void getCommandOutputReturnsWhatTheProgramPrinted() throws Exception {
        // The captured text keeps the newline that echo prints.
        assertEquals("hello world\n", Exec.getCommandOutput("echo hello world"));
    }
}
