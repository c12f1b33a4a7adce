/*
 * Checks the uninstaller end to end by running it the way its users do. Each test writes files
 * into a temporary folder, then writes an instructions file of tab-separated commands. It runs
 * AnsweringUser in a child JVM with -q and that file, and then inspects what is left in the
 * folder. The child gets its own user.home under the temporary folder. The parent waits up to
 * sixty seconds for the child's exit code. AnsweringUser closes every dialog that shows, so a note
 * from the uninstaller can't stall the run.
 */
package com.valbeza.JExpress.Uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the uninstaller as its users do, in a child JVM with -q.
 */
public class JUninstallTest {

    /** Starts the uninstaller and answers each note it shows, as a user would. */
    public static class AnsweringUser {
        /**
         * A Swing timer fires every 200 ms on the event thread and disposes each showing JDialog.
         * It is started before JUninstall.main, so it is already running when the first note
         * appears.
         */
        public static void main(String[] args) {
            new Timer(200, e -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        w.dispose();
                    }
                }
            }).start();
            JUninstall.main(args);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates any missing parent folders, so nested names such as "app/META-INF/MANIFEST.MF" work.
     * The text is written with the platform's default charset.
     */
    File file(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    String text(String name) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()));
    }

    boolean exists(String name) {
        return new File(tmp.getRoot(), name).exists();
    }

    /**
     * Joins the lines with "\n" and ends the last one too, then runs them from a file named
     * "uninstall" in the temporary folder.
     */
    int uninstall(String... lines) throws Exception {
        return run(file("uninstall", String.join("\n", lines) + "\n"));
    }

    int run(File instructions) throws Exception {
        // TemporaryFolder.newFolder throws if "home" already exists, so run can be called only
        // once per test.
        File home = tmp.newFolder("home");
        // Starts the running JVM's own java binary with the test's class path, so the child sees
        // the same classes. inheritIO sends its output to the test's console.
        Process p = new ProcessBuilder(
              System.getProperty("java.home") + "/bin/java",
              "-Duser.home=" + home,
              "-cp", System.getProperty("java.class.path"),
              AnsweringUser.class.getName(), "-q", instructions.getPath())
              .inheritIO().start();
        // waitFor returns false if the child is still running after sixty seconds, and that fails
        // the test.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return p.exitValue();
    }

    @Test
    public void eachCommandDoesItsJob() throws Exception {
        String root = tmp.getRoot().getPath();
        // The manifest has two entry sections. keep.txt is in app but not listed, so it must
        // survive.
        file("app/META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n\nName: lib/deep/a.jar\n\nName: lib/b.txt\n\n");
        file("app/lib/deep/a.jar", "a");
        file("app/lib/b.txt", "b");
        file("app/keep.txt", "not listed");
        file("bin/prog", "p");
        file("old.cfg", "cfg");
        file("from.txt", "new");
        file("kept.txt", "old");
        file("replaced.txt", "old");
        file("tree/sub/t", "t");
        new File(root, "empty").mkdir();

        // A line that names no command, here /bin/touch, is expected to be run as a program.
        // copyfile must leave the existing kept.txt alone, while overwritefile replaces
        // replaced.txt.
        int exitCode = uninstall(
              "title\tTest Program",
              "delmanifest\t" + root + "/app",
              "delfile\t" + root + "/bin/prog",
              "renfile\t" + root + "/old.cfg\t" + root + "/new.cfg",
              "copyfile\t" + root + "/from.txt\t" + root + "/kept.txt",
              "copyfile\t" + root + "/from.txt\t" + root + "/copy.txt",
              "overwritefile\t" + root + "/from.txt\t" + root + "/replaced.txt",
              "deltree\t" + root + "/tree",
              "deldirifempty\t" + root + "/empty",
              "/bin/touch\t" + root + "/touched");

        assertEquals(0, exitCode);
        // Beyond the listed files, the test expects the emptied lib and META-INF folders to be
        // removed, and bin as well once prog is gone.
        assertFalse(exists("app/lib"));
        assertFalse(exists("app/META-INF"));
        assertEquals("not listed", text("app/keep.txt"));
        assertFalse(exists("bin"));
        assertFalse(exists("old.cfg"));
        assertEquals("cfg", text("new.cfg"));
        assertEquals("old", text("kept.txt"));
        assertEquals("new", text("copy.txt"));
        assertEquals("new", text("replaced.txt"));
        assertFalse(exists("tree"));
        assertFalse(exists("empty"));
        assertTrue(exists("touched"));
    }

    @Test
    public void theInstallDirIsSweptAtTheEnd() throws Exception {
        String root = tmp.getRoot().getPath();
        file("app/JExpress/uninstall.jar", "u");
        new File(root, "app/docs/empty").mkdirs();
        file("app/data/keep.txt", "k");
        new File(root, "other/empty").mkdirs();

        // The install dir is expected to lose its JExpress folder and its empty folders but keep
        // folders that hold files. Only the first installdir line takes effect, so other/empty
        // stays.
        assertEquals(0, uninstall("installdir\t" + root + "/app", "installdir\t" + root + "/other"));

        assertFalse(exists("app/JExpress"));
        assertFalse(exists("app/docs"));
        assertTrue(exists("app/data/keep.txt"));
        // only the first installdir counts
        assertTrue(exists("other/empty"));
    }

    @Test
    public void aMissingInstructionsFileExitsWithMinusOne() throws Exception {
        // The uninstaller's exit code of -1 is seen as 255, because a process exit status keeps
        // only its low 8 bits.
        assertEquals(255, run(new File(tmp.getRoot(), "missing")));
    }
}
