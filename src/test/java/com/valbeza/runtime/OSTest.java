/*
 * Checks the OS name predicates by setting os.name, and checks that getSystemPath matches PATH. It
 * also checks UnixOS: adding and deleting a launch script with its GNOME menu entry, and running
 * chmod and ln. Before each test, TempFiles points at a fresh folder, so anything written to the
 * temp directory stays with that test.
 */
package com.valbeza.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbeza.io.TempFiles;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OSTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void useTemporaryFolder() throws Exception {
        TempFiles.setDefaultDirectory(tmp.newFolder("temp"));
    }

    @Test
    public void osNameChecks() {
        // The predicates are expected to read os.name on each call, so the answers change after
        // each setProperty. The real name is restored in finally, so later tests see the real
        // platform.
        String osName = System.getProperty("os.name");
        try {
            System.setProperty("os.name", "Windows XP");
            // "Windows XP" must count as Windows and XP, but not NT and not Unix.
            assertTrue(OS.isWindows() && OS.isWindowsXP() && !OS.isWindowsNT() && !OS.isUnix());
            System.setProperty("os.name", "Mac OS X");
            // "Mac OS X" is expected to count as Unix as well as Mac.
            assertTrue(OS.isMacOsX() && OS.isMac() && OS.isUnix() && !OS.isWindows());
            System.setProperty("os.name", "SunOS");
            assertTrue(OS.isSolaris() && OS.isUnix() && !OS.isLinux());
            System.setProperty("os.name", "Linux");
            assertTrue(OS.isLinux() && OS.isUnix() && !OS.isMac() && !OS.isWindowsXP());
        } finally {
            System.setProperty("os.name", osName);
        }
    }

    @Test
    public void getSystemPathGivesThePath() {
        // Compares against the PATH environment variable of the test's own process.
        assertEquals(System.getenv("PATH"), OS.getSystemPath());
    }

    @Test
    public void launchScriptsAndTheirGnomeMenusAreAddedAndDeleted() throws Exception {
        String home = System.getProperty("user.home");
        File dir = tmp.newFolder("my app");
        // This creates home/.gnome-desktop. user.home is then set to home, so the menu entry is
        // written inside the temporary folder.
        File menus = tmp.newFolder("home", ".gnome-desktop");
        File script = new File(dir, "myprog");
        File entry = new File(menus, "My Menu/My Program.desktop");
        System.setProperty("user.home", menus.getParent());
        try {
            UnixOS unixOS = new UnixOS();
            // The expected script changes to the quoted folder, then runs the program with its
            // argument followed by $*, which passes on whatever the launcher was given. It must
            // also be executable.
            unixOS.addLaunchScript("My Menu", dir.getPath(), "My Program", "myprog", "/bin/echo", "hi", "icon.png");

            assertTrue(script.canExecute());
            assertEquals("cd \"" + dir + "\"\n/bin/echo hi $*\n", new String(Files.readAllBytes(script.toPath())));
            // The menu entry is written to My Menu/My Program.desktop, and its Exec line points at
            // the script.
            assertTrue(Files.readAllLines(entry.toPath()).contains("Exec=" + script));

            // Deleting must remove the script, the .desktop entry and the now-empty My Menu
            // folder.
            unixOS.deleteLaunchScript(script.getPath(), "My Menu", "My Program");

            assertFalse(script.exists());
            assertFalse(entry.getParentFile().exists());
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void chmodChangesTheModeAndLnMakesASymbolicLink() throws Exception {
        File f = tmp.newFile("my file");
        File link = new File(tmp.getRoot(), "link");
        UnixOS unixOS = new UnixOS();

        // The file name "my file" checks that a path with a space survives. The mode 0700 gives
        // the owner rwx and nobody else any rights.
        unixOS.chmod("0700", f.getPath());
        unixOS.ln(f.getPath(), link.getPath());

        assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
        assertTrue(Files.isSymbolicLink(link.toPath()));
    }
}
