package com.valbeza.io;

import com.valbeza.runtime.OS;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Maintains a cache of temporary files so the files that were created
 * can be easily deleted afterwards.
 */
public class TempFiles {
    
    static Log log;
    
    public static void makeDirs(String path) {
        makeDirs(new File(path));
    }
    
    /**
     * Only directories that don't exist yet are recorded, so delete() never removes ones that
     * already existed. Each missing ancestor is recorded too.
     */
    public static void makeDirs(File dir) {
        if (!dir.exists()) {
            // Remember to delete the directory when we're done.
            add(dir);
            // Create the parent directories first
            String parentDirName = dir.getParent();
            if (parentDirName != null) {
                makeDirs(parentDirName);
            }
            // Create this directory
            dir.mkdir();
        }
    }
    
    /**
     * Add a temporary file which we will remove upon shutdown.
     */
    public static void add(String filename) {
        add(new File(filename));
    }
    
    /**
     * Add temporary files to the cleanup list.
     */
    public static void add(Vector newFiles) {
        // This skips the cleanupEnabled check. Every element must be a File, or the cast throws.
        Enumeration enumeration = newFiles.elements();
        while (enumeration.hasMoreElements()) {
            File f = (File)enumeration.nextElement();
            files.addElement(f);
        }
    }
    
    /**
     * Add a temporary file which we will remove upon shutdown.
     */
    public static void add(File f) {
        // While cleanup is disabled, nothing is recorded.
        if (cleanupEnabled) {
            debug("Added " + f.getPath());
            files.addElement(f);
        }
    }
    
    /**
     * Delete the temporary files and directories which have been added.
     * Any that can't be deleted are kept for a later attempt.
     */
    public static void delete() {
        // Create a Vector to keep any files we cannot delete, so we can
        // try to delete them again later.
        Vector undeleted = new Vector();
        
        // Attempt to delete any temp files, add undeleted onto the undeleted Vector
        Enumeration enumeration = files.elements();
        while (enumeration.hasMoreElements()) {
            File f = (File)enumeration.nextElement();
            // The first pass handles files only, so directory contents go before the directories.
            // Whatever fails stays in the list for a later delete() call.
            if (f.isDirectory()) {
                continue;
            }
            if (f.delete()) {
                debug("Deleted " + f.getPath());
            } else {
                debug("Unable to delete " + f.getPath());
                undeleted.addElement(f);
            }
        }
        
        // Now handle the directories, thus allowing files in directories to be deleted first, 
        // before the attempt is made to delete the directories.
        enumeration = files.elements();
        while (enumeration.hasMoreElements()) {
            File f = (File)enumeration.nextElement();
            if (f.isDirectory()) {
                // Empty subdirectories go first because File.delete fails on a non-empty
                // directory. A directory still holding files is kept in undeleted.
                deleteEmptySubdirs(f, undeleted);
                if (f.delete()) {
                    debug("Deleted directory " + f.getPath());
                } else {
                    debug("Unable to delete directory " + f.getPath());
                    undeleted.addElement(f);
                }
            }
        }
        
        // Now assume there's just the undeleted files left for the future
        files = undeleted;
    }
    
    public static void setDefaultDirectory(String d) {
        setDefaultDirectory(new File(d));
    }
    
    public static void setDefaultDirectory(File d) {
        defaultDirectory = d;
    }
    
    public static File getDefaultDirectory() {
        // Falls back to user.dir, and the result is kept for later calls.
        if (defaultDirectory == null) {
            // Fall back to the working directory
            defaultDirectory = new File(System.getProperty("user.dir", "."));
        }
        return defaultDirectory;
    }
    
    /**
     * Return a File.  But either use the filename as given, if it is a complete path,
     * or set the default temp dir for the File.
     */
    public static File getFile(File partial) {
        return getFile(partial.getPath());
    }
    
    /**
     * Return a File.  But either use the filename as given, if it is a complete path,
     * or set the default temp dir for the File.
     */
    public static File getFile(String path) {
        File f;
        // A path is absolute when it starts with the separator or, on Windows, has a drive colon
        // at index 1, as in "C:\tmp". Every returned File is recorded for cleanup.
        if (path.startsWith(File.separator)
            || (OS.isWindows() && (path.indexOf(":") == 1))
            ) {
            f = new File(path);
        } else {
            f = new File(getDefaultDirectory(), path);
        }
        add(f);
        return f;
    }
    
    /**
     * Delete all of the subdirectories that are empty.  Any which can't be deleted
     * are added to the undeleted Vector.
     */
    static void deleteEmptySubdirs(File dir, Vector undeleted) {
        // Delete any subdirectories
        String[] filenames = dir.list();
        for (int i = 0; i < filenames.length; i++) {
            File f = new File(dir, filenames[i]);
            if (f.isDirectory()) {
                deleteEmptySubdirs(f, undeleted);
                if (f.delete()) {
                    debug("Deleted directory " + f.getPath());
                } else {
                    debug("Unable to delete directory " + f.getPath());
                    undeleted.addElement(f);
                }
            }
        }
    }
    
    public static void setCleanupEnabled(boolean b) {
        cleanupEnabled = b;
    }
    
    public static boolean getCleanupEnabled() {
        return cleanupEnabled;
    }
    
    
    /** Add to this Vector any files we create which need to be removed later */
    static Vector files = new Vector();
    
    static boolean cleanupEnabled = true;
    
    static File defaultDirectory = null;
    
    
    static void debug(String text) {
        // Created on first use. Its messages are written only if a tempFiles log file already
        // exists.
        if (log == null) {
            log = new Log("tempFiles");
        }
        if (log != null) {
            log.write("TempFiles: " + text);
        }
    }
    
}
