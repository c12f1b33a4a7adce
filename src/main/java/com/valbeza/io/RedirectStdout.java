package com.valbeza.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Copies the given stream, such as a process' output, line by line to stdout until it ends.
 */
public class RedirectStdout extends Thread {

    InputStream inputStream;

    // Where the lines go; RedirectStderr sends them to stderr instead.
    PrintStream printStream = System.out;

    /**
     * Ends when the stream ends. A read error prints its stack trace and stops the copying.
     */
    public void run() {
        try {
            // Read from the process' output
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            // Bytes are decoded with the platform default charset and split at line ends; println
            // adds the platform separator back.
            BufferedReader bufferedReader = new BufferedReader( inputStreamReader );

            String line = null;

            while ((line = bufferedReader.readLine()) != null) {
                printStream.println(line);
            }

            bufferedReader.close();
            inputStreamReader.close();

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public RedirectStdout(InputStream inputStream) {
        this.inputStream = inputStream;
    }

}
