package com.valbeza.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers for copying files and streams and for removing directory trees.
 */
public class FileSystem {
    
    /**
     * Replaces toFilename with a copy of fromFilename; copyStreamToFile closes the input, even
     * when the copy fails.
     */
    public static void copyFile(String fromFilename, String toFilename) throws IOException {
        copyStreamToFile(new FileInputStream(fromFilename), toFilename);
    }
    
    /**
     * Copies the rest of the stream into the file, replacing it, then closes the stream.
     */
    public static void copyStreamToFile(InputStream in, String filename) throws IOException {
        // The nested finally blocks close the output before the input, and close the input even
        // when the output file can't be opened.
        try {
            OutputStream out = new FileOutputStream(filename);
            try {
                copyStream(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
    
    /**
     * Writes fromFile to the zip stream as the entry name, with '/' separators. A directory is
     * written as a directory entry followed by each file below it.
     */
    public static void copyFileToZipStream(File fromFile, String name, File dir, ZipOutputStream zOut) throws IOException {
        // Zip entry names always use '/', so on Windows a name like a\b becomes a/b.
        name = name.replace(File.separatorChar, '/');
        if (fromFile.isDirectory()) {
            // The trailing '/' marks a directory entry, so an empty directory still appears in the
            // archive.
            zOut.putNextEntry(new ZipEntry(name + '/'));
            zOut.closeEntry();
            String[] files = fromFile.list();
            for (int i = 0; i < files.length; i++) {
                // Each child's entry name is built on its parent's name, e.g. 'sub' and 'b.txt'
                // give 'sub/b.txt'.
                copyFileToZipStream(new File(fromFile, files[i]), name + '/' + files[i], dir, zOut);
            }
        } else {
            zOut.putNextEntry(new ZipEntry(name));
            InputStream in = new FileInputStream(fromFile);
            try {
                copyStream(in, zOut);
            } finally {
                in.close();
            }
            zOut.closeEntry();
        }
    }
    
    public static void removeDirectory(String dirName) {
        removeDirectory(new File(dirName));
    }
    
    /**
     * Deletes the directory with everything below it. A symbolic link is removed itself, never
     * followed.
     */
    public static void removeDirectory(File dir) {
        // Files.isSymbolicLink is checked because isDirectory follows links; without it, the
        // contents of a linked directory elsewhere would be deleted.
        if (dir.isDirectory() && !Files.isSymbolicLink(dir.toPath())) {
            String[] files = dir.list();
            // list() returns null on an I/O error, and then the loop does nothing.
            for (int i = 0; files != null && i < files.length; i++) {
                removeDirectory(new File(dir, files[i]));
            }
        }
        // This runs after the children are gone, since File.delete removes a directory only when
        // it is empty; its false result is ignored.
        dir.delete();
    }
    
    /**
     * True for the root of a file system, such as "/" or "C:\".
     */
    public static boolean isRootDirectory(File dir) {
        File f;
        try {
            // The canonical form resolves '..' and links, so a path that climbs to the top counts
            // as a root. If that fails, the absolute path is used as it is.
            f = dir.getCanonicalFile();
        } catch (IOException e) {
            f = dir.getAbsoluteFile();
        }
        // Only a root has no parent in its path.
        return f.getParent() == null;
    }
    
    /**
     * Copies everything left in `in` to `out`, at most 50000 bytes per read, until read returns
     * -1; neither stream is closed here.
     */
    static void copyStream(InputStream in, OutputStream out) throws IOException {
        int MaxBytes = 50000;
        byte[] buffer = new byte[MaxBytes];
        int byteCount = in.read(buffer, 0, MaxBytes);
        while (byteCount >= 0) {
            out.write(buffer, 0, byteCount);
            byteCount = in.read(buffer, 0, MaxBytes);
        }
    }
    
}
