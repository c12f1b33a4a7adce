/*
 * Extracts zip archives into a directory and builds archives from the top-level entries of a
 * directory. Every extracted file and created directory goes into a shared static list, which
 * cleanupFiles deletes newest first. Opened ZipFile objects are cached by name, and entry lookup
 * tries both separators. Messages go to a lazily created log and to an optional text display. Each
 * chain of unzip and zip overloads ends in the stream version; the InputStream and OutputStream
 * overloads close their streams in a finally block.
 */
package com.valbeza.io;

import com.valbeza.lang.TimeSharer;
import com.valbeza.ui.TextDisplayable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Zipper {
    
    public static void unzipFiles(String filename) throws Exception {
        unzipFilesToDirectory(filename, System.getProperty("user.dir"));
    }
    
    public static void unzipFilesToDirectory(String filename, File directory) throws Exception {
        unzipFilesToDirectory(filename, directory.getPath());
    }
    
    public static void unzipFilesToDirectory(String filename, String directory) throws Exception {
        unzipFilesToDirectory(new FileInputStream(filename), directory);
    }
    
    /**
     * The finally block closes the raw stream even when extraction throws, because the
     * ZipInputStream overload closes zIn only after its loop finishes normally.
     */
    public static void unzipFilesToDirectory(InputStream in, String directory) throws Exception {
        try {
            unzipFilesToDirectory(new ZipInputStream(in), directory);
        } finally {
            in.close();
        }
    }
    
    public static void unzipFilesToDirectory(ZipInputStream zIn, String directory) throws Exception {
        ZipEntry zEntry = zIn.getNextEntry();
        while (zEntry != null) {
            // Read the entire entry.
            int MaxBytes = 50000;
            // Zip entry names use '/', which is changed to the platform separator before the path
            // is built and checked.
            String name = zEntry.getName().replace('/', File.separatorChar);
            log("Unzipping " + name);
            File f = entryFile(directory, name);
            if (f.getParent() != null) {
                makeDirs(f.getParent());
            }
            if (zEntry.isDirectory()) {
                makeDirs(f.getPath());
            } else if (!f.isDirectory()) {
                addToCleanupFiles(f);
                FileOutputStream fOut = new FileOutputStream(f);
                try {
                    byte[] buffer = new byte[MaxBytes];
                    int byteCount = zIn.read(buffer, 0, MaxBytes);
                    // ZipInputStream.available() stays at 1 until a read reaches the end of the
                    // entry, so the loop normally ends when read returns -1; each chunk is at most
                    // 50000 bytes.
                    while (byteCount >= 0) {
                        fOut.write(buffer, 0, byteCount);
                        if (zIn.available() > 0) {
                            byteCount = zIn.read(buffer, 0, MaxBytes);
                        } else {
                            byteCount = 0;
                        }
                    }
                } finally {
                    fOut.close();
                }
            }
            zIn.closeEntry();
            zEntry = zIn.getNextEntry();
            
            // Let other threads run
            TimeSharer.yield();
        }
        zIn.close();
    }

    /**
     * Canonical paths drop '.' and '..' parts, and the entry is accepted only if it is the
     * directory itself or lies below it. The trailing separator in prefix matters: with base
     * /tmp/out, an entry resolving to /tmp/outer passes startsWith("/tmp/out") but fails
     * "/tmp/out/". An entry named ../x resolves to /tmp/x and throws, which ends the extraction.
     */
    private static File entryFile(String directory, String name) throws IOException {
        File f = new File(directory, name);
        String base = new File(directory, ".").getCanonicalPath();
        String path = f.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Archive entry is outside of the target directory: " + name);
        }
        return f;
    }

    public static void zipFilesFromDirectory(String filename, File directory) throws Exception {
        zipFilesFromDirectory(filename, directory.getPath());
    }
    
    public static void zipFilesFromDirectory(String filename, String directory) throws Exception {
        zipFilesFromDirectory(new FileOutputStream(filename), directory);
    }
    
    public static void zipFilesFromDirectory(OutputStream out, String directory) throws Exception {
        try {
            zipFilesFromDirectory(new ZipOutputStream(out), directory);
        } finally {
            out.close();
        }
    }
    
    public static void zipFilesFromDirectory(ZipOutputStream zOut, String directory) throws Exception {
        zipFilesFromDirectory(zOut, directory, true);
    }
    
    /**
     * Only the names directly inside directory are passed on, each with dir as its base. With
     * close false, zOut stays open so the caller can add more entries.
     */
    public static void zipFilesFromDirectory(ZipOutputStream zOut, String directory, boolean close) throws Exception {
        File dir = new File(directory);
        String[] files = dir.list();
        for (int i=0; i<files.length; i++) {
            String filename = files[i];
            File fromFile = new File(dir, filename);
            FileSystem.copyFileToZipStream(fromFile, filename, dir, zOut);
        }
        if (close) {
            zOut.close();
        }
    }
    
    public static void setTextDisplay(TextDisplayable td) {
        textDisplay = td;
    }
    
    public static TextDisplayable getTextDisplay() {
        return textDisplay;
    }
    
    
    
    static void makeDirs(String dirName) {
        File dir = new File(dirName);
        // Only missing directories are recorded, each after its missing parents, so cleanupFiles
        // can delete in reverse order.
        if (!dir.exists()) {
            // Create the parent directories first
            String parentDirName = dir.getParent();
            if (parentDirName != null) {
                makeDirs(parentDirName);
            }
            addToCleanupFiles(dir);
            // Create this directory
            dir.mkdir();
        }
    }
    
    /**
     * The cache is keyed by the exact name string, and every caller with that name gets the same
     * open ZipFile. An archive is opened only if the file exists. A missing or unreadable archive
     * yields null and is logged once through logBadZipFile.
     */
    public static ZipFile getZipFile(String zipFilename) {
        ZipFile zipFile = null;
        try {
            zipFile = (ZipFile)zipFileCache.get(zipFilename);
            if (zipFile == null) {
                // Only try to open zip files which exist
                File f = new File(zipFilename);
                if (f.exists()) {
                    zipFile = new ZipFile(zipFilename);
                }
            }
            if (zipFile != null) {
                zipFileCache.put(zipFilename, zipFile);
            } else {
                logBadZipFile(zipFilename);
            }
        } catch (Exception e) {
            logBadZipFile(zipFilename);
            log(e);
        }
        return zipFile;
    }
    
    /**
     * On Windows, com\a\B.class is retried as com/a/B.class; where the separator is already '/',
     * the retry asks for the same name. A missing entry gives null after logging, and a null
     * zipFile gives null with no message.
     */
    public static ZipEntry getZipEntry(ZipFile zipFile, String entryName) {
        ZipEntry zipEntry = null;
        try {
            if (zipFile != null) {
                zipEntry = zipFile.getEntry(entryName);
                if (zipEntry == null) {
                    // Try again with '/' as the separator character
                    String altClassFilename = entryName.replace(File.separatorChar, '/');
                    zipEntry = zipFile.getEntry(altClassFilename);
                }
                if (zipEntry == null) {
                    log("Unable to get entry from archive: " + entryName + " from " + zipFile.getName());
                }
            }
        } catch (Exception e) {
            String msg = "Error getting entry from archive: " + entryName + " from " + zipFile.getName();
            log(msg);
            log(e);
        }
        return zipEntry;
    }
    
    static void logBadZipFile(String filename) {
        // Keep a running list of the bad zip files we've encountered,
        // so each one is logged only once.
        if (!badZipFileCache.contains(filename)) {
            badZipFileCache.addElement(filename);
            log("Unable to open zip file: " + filename);
        }
    }
    
    public static void addToCleanupFiles(String filename) {
        File f = new File(filename);
        addToCleanupFiles(f);
    }
    
    /**
     * The list is created again on demand because cleanupFiles sets it to null after each pass.
     */
    public static void addToCleanupFiles(File f) {
        if (files == null) {
            files = new Vector();
        }
        files.addElement(f);
    }
    
    /**
     * The results of File.delete() are ignored, and the list is dropped afterwards either way.
     * Example: extracting a/b/c.txt when neither a nor a/b exists records a, then a/b, then
     * a/b/c.txt; the reverse loop deletes c.txt, then b, then a.
     */
    public static void cleanupFiles() {
        if (files != null) {
            // Newest first, so files and subdirectories go before the directories holding them.
            for (int i = files.size() - 1; i >= 0; i--) {
                File f = (File)files.elementAt(i);
                f.delete();
                
                // Let other threads run
                TimeSharer.yield();
            }
            files = null;
        }
    }
    
    /**
     * The display gets every message, but the Log writes only if its file already exists or
     * logging has been turned on.
     */
    private static final void log(String text) {
        startLog();
        zipLog.write(text);
        if (textDisplay != null) {
            textDisplay.displayText(text);
        }
    }

    private static final void log(Exception exception) {
        startLog();
        zipLog.write(exception);
    }

    /**
     * The log is created on first use in TempFiles' default directory, under the name zipper,
     * which Log turns into zipper.log.
     */
    private static final void startLog() {
        if (zipLog == null) {
            File tempDir = TempFiles.getDefaultDirectory();
            if (tempDir != null) {
                zipLog = new Log(tempDir.toString(), "zipper");
            } else {
                zipLog = new Log("zipper");
            }
        }
    }

    static Hashtable zipFileCache = new Hashtable();
    /**
     * Names already reported as unopenable; contains scans this Vector linearly.
     */
    static Vector badZipFileCache = new Vector();
    static Log zipLog;
    /**
     * Files and directories to delete, in creation order; it is null between a cleanupFiles pass
     * and the next addToCleanupFiles.
     */
    static Vector files = new Vector();
    static TextDisplayable textDisplay;

}
