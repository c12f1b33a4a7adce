/*
 * Checks that Log appends only to a log file that already exists, and that it stamps each line. It
 * also checks that lines are copied to a second log and that writing stops after stopLogging.
 */
package com.valbeza.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    String text(String name) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()));
    }

    @Test
    public void nothingIsWrittenWhileTheFileIsMissing() {
        // The name "missing" is expected to become missing.log. Since that file doesn't exist, the
        // write is dropped and no file is created.
        new Log(tmp.getRoot(), "missing").write("lost");

        assertFalse(new File(tmp.getRoot(), "missing.log").exists());
    }

    @Test
    public void linesAreAppendedWithATimestampAlsoToTheSecondLogUntilStopped() throws Exception {
        // Both logs are created beforehand, because Log only appends to files that exist. One is
        // given as "main.log" with a String folder, the other as "second" with a File folder.
        Files.write(new File(tmp.getRoot(), "main.log").toPath(), "earlier\n".getBytes());
        new File(tmp.getRoot(), "second.log").createNewFile();
        Log log = new Log(tmp.getRoot().getPath(), "main.log");
        log.setAlsoLogTo(new Log(tmp.getRoot(), "second"));

        log.write("first line");
        log.stopLogging();
        log.write("after the end");

        String main = text("main.log");
        assertTrue(main.startsWith("earlier\n"));
        // (?s) lets .* cross newlines. The pattern needs a line starting with a non-space stamp
        // and ending in ": first line", and a last line ending in ": Ended logging", which comes
        // from stopLogging.
        assertTrue(main.matches("(?s).*\n\\S.*: first line\n.*: Ended logging\n"));
        assertFalse(main.contains("after the end"));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one equals the number
        // of matches. For example, "x first line\n" gives 2 pieces, which is one copy.
        assertEquals(1, text("second.log").split("first line", -1).length - 1);
    }
}
