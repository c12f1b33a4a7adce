package com.valbeza.io;

import java.io.InputStream;

/**
 * Copies the given stream, such as a process' errors, line by line to stderr until it ends.
 */
public class RedirectStderr extends RedirectStdout {

    public RedirectStderr(InputStream inputStream) {
        super(inputStream);
        // Replaces the System.out default that the superclass field initializer set.
        printStream = System.err;
    }

}
