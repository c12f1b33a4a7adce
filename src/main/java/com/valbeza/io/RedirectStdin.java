/*
 * Runs as a thread that copies lines from standard input to the given output stream, such as a
 * child process's input, flushing after each line so the reader sees it at once. It stops at the
 * end of standard input, or on an IOException, which it prints.
 */
package com.valbeza.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class RedirectStdin extends Thread {

    OutputStream outputStream;

    public void run() {
        try {
            // Read from stdin
            InputStreamReader inputStreamReader = new InputStreamReader(System.in);
            BufferedReader bufferedReader = new BufferedReader( inputStreamReader );
            
            // Write to the process' stdin
            PrintWriter printWriter = new PrintWriter(outputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(printWriter);
                        
            String line = null;
            
            while ((line = bufferedReader.readLine()) != null) {
                bufferedWriter.write(line);
                // readLine() drops the line terminator
                bufferedWriter.newLine();
                bufferedWriter.flush();
            }
            
            // Closing the writers also closes outputStream, which tells its reader that input has
            // ended; closing the reader closes System.in.
            bufferedWriter.close();
            printWriter.close();            
            bufferedReader.close();
            inputStreamReader.close();
        
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public RedirectStdin(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

}
