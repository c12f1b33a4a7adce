/*
 * Copies or opens named resources, trying DataFinder first, then this class's classpath lookup,
 * then a stream opened from the resource URL. Failures are stored in two static fields instead of
 * being thrown, and every caller shares them. Callers check isError, read the message or
 * exception, and call clearError to reset.
 */
package com.valbeza.lang;

import com.valbeza.io.FileSystem;
import com.valbeza.util.DataFinder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class LangUtilities {

    public static boolean getResourceAsFile(String pathname) {

        boolean ok = false;
        try {

            File f = new File(pathname);
            // Only the last name component is looked up, so "data/x.txt" loads resource "x.txt"
            // and writes it to "data/x.txt".
            InputStream in = getResourceAsStream(f.getName());
            if (in != null) {

                FileSystem.copyStreamToFile(in, pathname);
                ok = true;

            } else {
                rememberError("Unable to get resource " + f.getName() + " as file " + pathname);
            }

        } catch (Exception e) {
            // A failed copy is recorded rather than thrown, and false is returned.
            rememberError(e);
        }
        return ok;

    }

    public static URL getResource(String name) {
        // Class.getResource resolves a name without a leading slash relative to this class's
        // package.
        return new LangUtilities().getClass().getResource(name);
    }

    /**
     * Get a resource from the classpath
     * Look first in the filesystem, then in the classpath.
     */
    public static InputStream getResourceAsStream(String name) {

        // look first in the filesystem
        InputStream in = DataFinder.getStream(name);

        // next try to get the resource directly from the classpath
        if (in == null) {
            try {
                in = new LangUtilities().getClass().getResourceAsStream(name);
            } catch (Exception e1) {
                in = null;
            }
        }

        // finally, try to open a stream to the resource
        if (in == null) {
            try {

                // This is the last fallback; if it also finds nothing, null is returned and no
                // error is recorded.
                URL url = getResource(name);
                if (url != null) {
                    in = url.openStream();
                }

            } catch (Exception e2) {
                in = null;
                rememberError(e2);
            }
        }

        return in;
    }


    //
    // Error handling
    //

    public static boolean isError() {
        boolean ok = false;

        // Either field set counts as an error. A successful call never clears them, so only
        // clearError resets the state.
        if (lastException != null || lastError != null) {
            ok = true;
        }

        return ok;
    }

    public static Exception getLastException() {
        return lastException;
    }

    public static String getLastError() {
        return lastError;
    }

    public static void clearError() {
        lastException = null;
        lastError = null;
    }

    public static void rememberError(Exception e) {
        // The exception must not be null, because e.toString() would throw.
        lastException = e;
        lastError = e.toString();
    }

    public static void rememberError(String s) {
        lastException = null;
        lastError = s;
    }

    public static void rememberError(String s, Exception e) {
        lastException = e;
        lastError = s;
    }

    static Exception lastException;
    static String lastError;

}
