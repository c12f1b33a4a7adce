/*
 * Classifies the host operating system by lowercasing the os.name system property and testing it
 * for substrings, and adds thin wrappers over Thread and over the per-platform helpers. Nothing is
 * cached, so every check reads the system properties again. The 2000 and XP checks also look at
 * the Windows directory reported by WindowsOS. isUnix combines several of the other checks, and
 * getSystemPath uses the results to choose between UnixOS and WindowsOS.
 */
package com.valbeza.runtime;

import java.util.Locale;

public class OS {

    public static boolean isWindows() {
        String osname = System.getProperty("os.name").toLowerCase();
        // A prefix test, so any name that begins with "win", such as "windows 10", counts as
        // Windows.
        return osname.startsWith("win");
    }

    public static boolean isWindows2000() {
        boolean win2000 = false;
        String osname = System.getProperty("os.name").toLowerCase();
        // The test is > 0, not >= 0, so the substring must appear after the first character; for
        // "windows 2000", "2000" is at index 8 and passes.
        if(isWindows() && osname.indexOf("2000") > 0) {
            WindowsOS winOS = new WindowsOS();
            String winDir = winOS.windowsDirectory();
            winDir = winDir.toLowerCase();
            // The same > 0 rule applies here: "c:\winnt" gives index 3 and passes.
            if(winDir.indexOf("winnt") > 0) {
                win2000 = true;
            }
        }
        return win2000;
    }

    public static boolean isWindowsNT() {
        String osname = System.getProperty("os.name").toLowerCase();
        boolean result = false;
        // "nt" may appear anywhere after index 0; "windows nt" gives index 8.
        if(isWindows() && osname.indexOf("nt") > 0) {
            result = true;
        }
        return result;
    }

    public static boolean isWindowsXP() {
        boolean winXP = false;
        String osname = System.getProperty("os.name").toLowerCase();
        if(isWindows()) {
            osname = osname.toLowerCase();
            if(osname.indexOf("xp") > 0) {
                winXP = true;
            } else if(osname.indexOf("2000") > 0) {
                WindowsOS winOS = new WindowsOS();
                String winDir = winOS.windowsDirectory();
                winDir = winDir.toLowerCase();
                if(winDir.indexOf("windows") > 0) {
                    winXP = true;
                }
            }
        }
        return winXP;
    }

    public static boolean isWindows98() {
        String osname = System.getProperty("os.name").toLowerCase();
        boolean result = false;
        if(isWindows() && osname.indexOf("98") > 0) {
            result = true;
        }
        return result;
    }

    public static boolean isWindows95() {
        String osname = System.getProperty("os.name").toLowerCase();
        boolean result = false;
        if(isWindows() && osname.indexOf("95") > 0) {
            result = true;
        }
        return result;
    }

    public static boolean isUnix() {
        String osname = System.getProperty("os.name").toLowerCase();
        boolean result = false;
        // Any name containing "unix", or any of the listed families, counts as Unix, including Mac
        // OS X and MPE/iX.
        if( osname.indexOf("unix") >= 0 ||
            isLinux() || isAix() || isHpUnix() || isSolaris() || isMpeUnix() || isMacOsX() ) {
            result = true;
        }
        return result;
    }

    public static boolean isLinux() {
        String osname = System.getProperty("os.name").toLowerCase();
        boolean result = false;
        if(osname.indexOf("linux") >= 0) {
            result = true;
        }
        return result;
    }

    public static boolean isAix() {
        // Only this check lowercases with Locale.ENGLISH. The others use the default locale, where
        // a Turkish locale would not lowercase "I" to the plain "i".
        String osname = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
        boolean result = false;
        if( osname.indexOf("aix") >= 0 ) {
            result = true;
        }
        return result;
    }

    public static boolean isHpUnix() {
        String osname = System.getProperty("os.name").toLowerCase();
        boolean result = false;
        if( osname.indexOf("hp-ux") >= 0 ||
            osname.indexOf("hpux") >= 0 ||
            osname.indexOf("irix") >= 0 ) {
            result = true;
        }
        return result;
    }

    public static boolean isSolaris() {
        String osname = System.getProperty("os.name").toLowerCase();
        boolean result = false;
        if( osname.indexOf("solaris") >= 0 ||
            osname.indexOf("sunos") >= 0 ) {
            result = true;
        }
        return result;
    }

    public static boolean isMacOsX() {
        String osname = System.getProperty("os.name").toLowerCase();
        String mrjVersion = System.getProperty("mrj.version");
        boolean result = false;
        // Any non-null mrj.version makes this true whatever os.name says.
        if( mrjVersion != null || osname.indexOf("mac os x") >= 0 ) {
            result = true;
        }
        return result;
    }

    public static boolean isMac() {
        String osname = System.getProperty("os.name").toLowerCase();
        boolean result = false;
        // "mac os" is also a prefix of "mac os x", so this is true on Mac OS X as well.
        if( osname.indexOf("mac os") >= 0 ||
            osname.indexOf("macos") >= 0 ) {
            result = true;
        }
        return result;
    }

    public static boolean isOs2() {
        String osname = System.getProperty("os.name").toLowerCase();
        boolean result = false;
        if(osname.indexOf("os/2") >= 0) {
            result = true;
        }
        return result;
    }

    public static boolean isNetware() {
        String osname = System.getProperty("os.name").toLowerCase();
        boolean result = false;
        if(osname.indexOf("netware") >= 0) {
            result = true;
        }
        return result;
    }

    public static boolean isMpeUnix() {
        String osname = System.getProperty("os.name").toLowerCase();
        boolean result = false;
        if(osname.indexOf("mpe/ix") >= 0) {
            result = true;
        }
        return result;
    }

    public static void sleep(long milliseconds) {
        // Exceptions, an interrupt included, are swallowed, so the caller gets no sign that the
        // sleep ended early.
        try {
            Thread.sleep(milliseconds);
        } catch(Exception e) {
        }
    }

    public static void yield() {
        Thread.yield();
    }

    public static String getSystemPath() {
        String path = null;
        // Unix is tested first, and Windows only when that fails. On any other system the result
        // stays null.
        if(isUnix()) {
            UnixOS unixOS = new UnixOS();
            path = unixOS.getSystemPath();
        } else if(isWindows()) {
            WindowsOS winOS = new WindowsOS();
            path = winOS.getSystemPath();
        }
        return path;
    }
}
