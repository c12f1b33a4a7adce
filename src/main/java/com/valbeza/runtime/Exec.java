package com.valbeza.runtime;

import com.valbeza.io.Log;
import com.valbeza.io.RedirectStderr;
import com.valbeza.io.RedirectStdin;
import com.valbeza.io.RedirectStdout;
import com.valbeza.io.TempFiles;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

/*
 * Exec runs system commands and returns status codes and output.
 *
 * @see Runtime
 */
public class Exec {


    public Exec() {
    }


    //
    // Exec command
    //

    public static int execCommand(String programCommand)
            throws Exception {
        String[] commandArray = getCommandArray(programCommand);
        return execCommand(commandArray);
    }

    public static int execCommand(String[] commandArray)
            throws Exception {

        Runtime rt = Runtime.getRuntime();
        // The array goes to exec as is, with no quoting of arguments containing spaces, unlike
        // runExec.
        Process proc = rt.exec(commandArray);

        // Any error message?
        RedirectStderr stderrRedirector = new RedirectStderr(proc.getErrorStream());

        // Any output?
        RedirectStdout stdoutRedirector = new RedirectStdout(proc.getInputStream());

        // Any input?
        RedirectStdin stdinRedirector = new RedirectStdin(proc.getOutputStream());

        // kick them off
        stderrRedirector.start();
        stdoutRedirector.start();
        stdinRedirector.start();

        // any error???
        int exitVal = proc.waitFor();

        return exitVal;

    }


    //
    // Run commands
    //

    public static void runCommand(String command, String directory)
            throws Exception {
        runCommand(command, new File(directory));
    }

    public static void runCommand(String command, File directory)
            throws Exception {

        log("runCommand: " + command);
        log("      from: " + directory.getPath());

        // The command runs through a generated script that first changes into the directory, then
        // runs the command.
        if (OS.isWindows()) {
            String batchCommand = getWindowsCommand(command, directory.getPath());
            log("batchCommand: " + batchCommand);
            runCommand(batchCommand);
            // Deletes the script by its fixed name, so two overlapping calls share and can remove
            // the same file.
            removeCommandFile();
        } else if (OS.isUnix()) {
            String batchCommand = getUnixCommand(command, directory.getPath());
            log("batchCommand: " + batchCommand);
            runCommand(batchCommand);
            removeCommandFile();
        } else {
            log("batchCommand: " + command);
            runCommand(command); // will need work for other platforms
            removeCommandFile();
        }

    }

    public static void runCommand(String command)
            throws Exception {
        String[] cmdArray = getCommandArray(command);
        if (cmdArray != null && cmdArray.length > 0) {
            runCommand(cmdArray);
        }
    }

    public static void runCommand(String[] command)
            throws Exception {

        Process p = runExec(command);
        // Copy the output and errors while waiting, so a chatty child never fills the pipes.
        new RedirectStderr(p.getErrorStream()).start();
        new RedirectStdout(p.getInputStream()).start();
        log("about to waitFor process");
        p.waitFor();
        log("finished waiting for process");
        log("Custom command process result: " + p.exitValue());

    }


    //
    // getCommandOutput
    //

    public static String getCommandOutput(String command)
            throws Exception {

        String result = null;
        String[] cmdArray = getCommandArray(command);
        if (cmdArray != null && cmdArray.length > 0) {
            result = getCommandOutput(cmdArray);
        }
        return result;

    }

    public static String getCommandOutput(String[] command)
            throws Exception {

        Process p = runExec(command);
        new RedirectStderr(p.getErrorStream()).start();

        int MaxChars = 50000;
        char[] chars = new char[MaxChars];
        StringBuffer output = new StringBuffer(MaxChars);
        InputStreamReader in = new InputStreamReader(p.getInputStream());
        // Read before waitFor, so a child whose output fills the pipe buffer is never blocked.
        // Output is read in chunks of up to 50000 characters until end of stream; the total
        // length is not limited.
        int charsRead = in.read(chars);
        while (charsRead >= 0) {
            output.append(chars, 0, charsRead);
            charsRead = in.read(chars);
        }
        in.close();
        log("about to waitFor process");
        p.waitFor();
        log("finished waiting for process");
        log("Custom command process result: " + p.exitValue());

        return output.toString();

    }


    //
    // Launch commands
    //

    public static void launchCommand(String command, String directory)
            throws Exception {

        File dir = new File(directory);
        log("launchCommand: " + command);
        log("         from: " + dir.getPath());

        // Makes getWindowsCommand append the end-of-stream echo, and makes launchCommand(String)
        // poll for output instead of waiting. It is reset even when the launch throws.
        Exec.launchBatchCommand = true;
        try {
            if (OS.isWindows()) {
                String batchCommand = getWindowsCommand(command, dir.getPath());
                launchCommand(batchCommand);
                removeCommandFile();
            } else if (OS.isUnix()) {
                String batchCommand = getUnixCommand(command, dir.getPath());
                launchCommand(batchCommand);
                removeCommandFile();
            } else {
                launchCommand(command); // will need work for other platforms
                removeCommandFile();
            }
        } finally {
            Exec.launchBatchCommand = false;
        }

    }

    public static void launchCommand(String command)
            throws Exception {
        String[] cmdArray = getCommandArray(command);
        if (cmdArray != null && cmdArray.length > 0) {

            Process p = runExec(cmdArray);

            // Polls once a second until either stream has bytes; if the process never writes
            // anything, this loop never ends.
            if (Exec.launchBatchCommand && OS.isWindows()) { // get any output, wait before process is gone

                log("finished getRuntime. exec; waiting for process output");
                int milliseconds = 1000;
                while (p.getErrorStream().available() <= 0
                        && p.getInputStream().available() <= 0) {
                    Thread.sleep(milliseconds);
                    Thread.yield();
                }

                // Extra pause lets more output arrive before it is logged; the end token stops the
                // read later.
                Thread.sleep(milliseconds);
                Thread.yield();
                log("about to get process output");
                // Only the first word of the split command is used as the name in log lines.
                logProcessOutput(p, cmdArray[0]);

            } else {

                new RedirectStderr(p.getErrorStream()).start();
                new RedirectStdout(p.getInputStream()).start();
                log("about to waitFor process");
                p.waitFor();
                log("Custom command process result: " + p.exitValue());
            }

        }
    }

    /*
     * Starts the command without waiting for it to finish.
     */
    public static void startAppWithoutWaiting(String command)
            throws Exception {
        String[] cmdArray = getCommandArray(command);
        if (cmdArray != null && cmdArray.length > 0) {
            runExec(cmdArray);
        }
    }


    //
    // Class methods
    //

    /*
     * Parse command into words
     */
    static public String[] getCommandArray(String command)
            throws Exception {
        // Splits on single spaces only; tabs stay inside words and runs of spaces produce no empty
        // words. Quote characters are kept in the word on Windows, so 'a "b c" d' yields a, "b c",
        // d; on Unix no shell removes them, so they are dropped there and it yields a, b c, d.
        Vector cmdVector = new Vector();
        int i = 0;
        while (i < command.length()) {
            StringBuffer s = new StringBuffer();
            char c = ' ';
            boolean insideQuote = false;
            boolean done = false;
            for (; i < command.length() && !done; ++i) {
                boolean quote = false;
                if (insideQuote) {
                    // Only the same quote character that opened the quote closes it, so "it's"
                    // stays one quoted span.
                    if (command.charAt(i) == c) {
                        insideQuote = false;
                        quote = true;
                    }
                } else {
                    if (command.charAt(i) == ' ') {
                        // The loop still increments i past the space, so the next word starts
                        // after it.
                        done = true;
                    } else if (command.charAt(i) == '\"' || command.charAt(i) == '\'') {
                        insideQuote = true;
                        c = command.charAt(i);
                        quote = true;
                    }
                }
                if (!done && !(quote && OS.isUnix())) {
                    s.append(command.charAt(i));
                }
            }
            if (s != null && s.toString().length() > 0) {
                cmdVector.addElement(s.toString());
            }
        }
        String cmdArray[] = new String[cmdVector.size()];
        cmdVector.copyInto(cmdArray);

        // fix up the program's path
        if (cmdArray.length > 0 && OS.isUnix()) {

            String program = cmdArray[0];
            // On Unix a bare program name is resolved to ./name, or else to the first of /bin,
            // /usr/bin, /sbin, /usr/sbin that has it.
            if (program.indexOf(File.separator) < 0) { // only program name supplied?

                File f = new File(program);
                if (f.exists()) { // in the current directory?
                    // program is already in the current directory, so reference it directly
                    program = "." + File.separator + program;
                } else { // look in the bin directories
                    String dir = File.separator + "bin";
                    f = new File(dir, program);
                    if (!f.exists()) {
                        dir = File.separator + "usr" + File.separator + "bin";
                        f = new File(dir, program);
                        if (!f.exists()) {
                            dir = File.separator + "sbin";
                            f = new File(dir, program);
                            if (!f.exists()) {
                                dir = File.separator + "usr" + File.separator + "sbin";
                                f = new File(dir, program);
                            }
                        }
                    }

                    // If none of the four directories has it, the name is left unchanged for exec
                    // to resolve.
                    if (f.exists()) {
                        program = f.getPath();
                    }
                } // done searching for the program's path

                // remember the updated path
                cmdArray[0] = program;

            } // done fixing up the program's path

        }

        return cmdArray;

    }

    private static final Process runExec(String[] command)
            throws Exception {

        // on Windows, quote each argument word that contains a space, and log it
        for (int i = 0; i < command.length; ++i) {
            // Changes the caller's array in place. A word is wrapped only if it neither starts nor
            // ends with a double quote. Elsewhere the words reach the program as they are.
            if (OS.isWindows() && command[i].indexOf(" ") != -1
                    && !command[i].startsWith("\"") && !command[i].endsWith("\"")) {
                command[i] = "\"" + command[i] + '\"';
            }
            log("Command arg [" + i + "]: " + command[i]);
        }

        log("about to getRuntime.exec ");
        Process p = Runtime.getRuntime().exec(command);
        log("returned from getRuntime.exec ");

        return p;

    }


    //
    // Get commands
    //

    /*
     * Get a Windows batch command
     */
    static String getWindowsCommand(String command, String directory)
            throws Exception {

        File cmdFile = new File(TempFiles.getDefaultDirectory(), getCommandFilename());
        try {

            // Create a batch file to get the output
            log("begin batch file");
            FileWriter fw = new FileWriter(cmdFile.getPath());
            PrintWriter p = new PrintWriter(fw);

            // Use the drive letter to go to the drive,
            // and then cd to the directory.
            if (directory.indexOf(":") == 1) { // drive letter?
                // goto the drive
                p.println(directory.substring(0, 2));
                // remove the drive letter specifier
                directory = directory.substring(2);
            }
            // Switch to the install directory
            p.println("cd \"" + directory + '\"');
            log("cd \"" + directory + '\"');

            p.println(command);
            log(command);
            if (launchBatchCommand) {
                // Output a magic word, so we can stop looking for output
                p.println("echo " + EndOfStreamToken);
                log("echo " + EndOfStreamToken);
            }
            p.flush();
            fw.flush();
            p.close();
            fw.close();
            log("end batch file");
            TempFiles.add(cmdFile.getPath());

            // Format the command
            String commandLauncher = null;
            // Windows 95 and 98 use command.com; all other Windows versions use CMD.exe.
            if (OS.isWindows95() || OS.isWindows98()) {
                commandLauncher = "command.com";
            } else {
                commandLauncher = "CMD.exe";
            }
            command = commandLauncher + " /c \"" + cmdFile.getPath() + '\"';

        } catch (Exception e) {
            log(e);
            cmdFile.delete();
            throw e;
        }
        return command;
    }

    /*
     * Get a Unix shell command
     */
    static String getUnixCommand(String command, String directory)
            throws Exception {

        String programName = getProgramName(command);
        File programFile = new File(directory, programName);
        // A program found in the target directory is prefixed with ./ so the shell runs it from
        // there instead of searching PATH.
        if (programName.length() > 0 && programFile.exists()) {
            command = "./" + command;
        }

        // Create a batch file to get the output
        File f = new File(TempFiles.getDefaultDirectory(), getCommandFilename());
        try {

            log("begin shell script");
            FileOutputStream out = new FileOutputStream(f);
            PrintWriter p = new PrintWriter(out);

            // Switch to the directory, quoted when it holds a space and isn't quoted already
            directory = JRE.quoteWord(directory);
            p.println("cd " + directory);
            log("cd " + directory);

            p.println(command);
            log(command);

            p.flush();
            out.flush();
            p.close();
            out.close();
            log("end shell script");
            TempFiles.add(f.getPath());

            // The chmod calls run through runCommand, so the flag is cleared and then restored for
            // the outer launch.
            boolean oldBatchCommand = launchBatchCommand;
            launchBatchCommand = false;
            runCommand("chmod 0755 \"" + f.getPath() + '\"');
            log("chmod 0755 " + f.getPath());
            if (programFile.exists()) {
                runCommand("chmod 0755 \"" + programFile.getPath() + '\"');
                log("chmod 0755 " + programFile.getPath());
            }
            launchBatchCommand = oldBatchCommand;

            // Pause after the chmod calls before the script is run with sh.
            Thread.sleep(1000);
            Thread.yield();

            // Run via sh, so the script itself does not need to be executable.
            command = "sh \"" + f.getPath() + '\"';

        } catch (Exception e) {
            log(e);
            f.delete();
            if (programName.length() > 0 && programFile.exists()) {
                try {
                    runCommand("chmod 0755 \"" + programFile.getPath() + '\"');
                    log("chmod 0755 " + programFile.getPath());
                } catch (Exception e2) {
                    log(e2);
                }
            } // if execute permissions are set
            throw e;
        }
        return command;
    }

    static String getProgramName(String command) {

        String programName = "";

        int i = 0;
        if (i < command.length()) {
            StringBuffer s = new StringBuffer();
            // Only a quote at index 0 starts a quoted name; an unclosed quote takes the rest of
            // the string.
            char c = command.charAt(i);
            boolean insideQuote = false;
            if (c == '\"' || c == '\'') {
                insideQuote = true;
            }
            if (insideQuote) {
                c = command.charAt(i);
                ++i;
                for (; i < command.length() && command.charAt(i) != c; ++i) {
                    s.append(command.charAt(i));
                }
                ++i; // skip the end quote
            } else { // no quotes, so just get the text up till the next space or tab
                for (; i < command.length()
                        && command.charAt(i) != ' ' && command.charAt(i) != '\t'; ++i) {
                    s.append(command.charAt(i));
                }
                // i is advanced but unused afterwards; only the first word is returned.
                ++i; // skip the space or tab
            }
            if (s != null && s.toString().length() > 0) {
                programName = s.toString();
            }
        }

        return programName;
    }

    /**
     * Remove temporary file
     */
    static boolean removeCommandFile() {

        boolean ok = false;

        try {
            // Remove the temporary file that we created
            File f = new File(TempFiles.getDefaultDirectory(), getCommandFilename());
            f.delete();
            ok = true;
        } catch (Exception e) {
            ok = false;
        }

        return ok;

    }

    /**
     * Get filename
     */
    private static final String getCommandFilename() {
        String filename = "";
        if (OS.isWindows()) {
            filename = WindowsCommandFilename;
        } else {
            filename = UnixCommandFilename;
        }
        return filename;
    }

    /**
     * Drains the error stream first and then reads stdout line by line until end of stream or a
     * line ending with EndOfStreamToken.
     */
    static void logProcessOutput(Process p, String command)
            throws Exception {

        int MaxBytes = 50000;
        byte[] bytes = new byte[MaxBytes];
        boolean gotErrors = false;

        log("entered logProcessOutput");

        // Log any process errors
        while (p.getErrorStream().available() > 0) {
            log("Error executing " + command + ": ");
            gotErrors = true;
            int bytesRead = p.getErrorStream().read(bytes);

            // Show the error
            ByteArrayInputStream in = new ByteArrayInputStream(bytes, 0, bytesRead);
            logStream(in);
        }

        // Log any process output
        if (p.getInputStream().available() > 0 || !gotErrors) {

            log("Output from " + command + ": ");

            try {
                boolean done = false;
                BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                while (!done) {
                    String line = in.readLine();
                    if (line == null || line.endsWith(EndOfStreamToken)) {
                        done = true;
                    } else {
                        log(line);
                    }
                    Thread.yield();
                }
            } catch (Throwable t) {
                log(t);
            }
        }

        log("exiting logProcessOutput");

    }


    //
    // Logging
    //

    static void log(String s) {
        // The log is created lazily on first use.
        startLogging();
        execLog.write(s);
    }

    static void log(Throwable e) {
        startLogging();
        execLog.write(e);
    }

    static void logStream(InputStream inStream) {
        try {
            String line = null;
            BufferedReader in = new BufferedReader(new InputStreamReader(inStream));
            while ((line = in.readLine()) != null) {
                log(line);
                Thread.yield();
            }
            in.close();
        } catch (Throwable t) {
            log(t);
        }
    }

    static void startLogging() {
        if (execLog == null) {
            execLog = new Log("exec");
        }
    }


    //
    // Main method
    //

    /*
     * For testing
     */
    public static void main(String args[]) {

        try {

            Exec.runCommand("dir >test.zos");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //
    // Data
    //

    static Log execLog = null;

    public static final String WindowsCommandFilename = "_tempcmd.bat";

    public static final String UnixCommandFilename = ".tmpjcmd";

    /**
     * Marks the end of a launched batch command's output
     */
    static final String EndOfStreamToken = "qzEOSqz";

    static boolean launchBatchCommand = false;

    static final boolean debugging = false;

}
