package com.valbeza.runtime;

import com.valbeza.io.Log;
import com.valbeza.io.TempFiles;
import com.valbeza.lang.LangUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * This class allows you to run commands common to Windows
 * operating systems, through the WinCmds.exe helper in the
 * temp directory.
 * 
 */
public class WindowsOS
    implements WindowsConstants
{
    /**
     * Null until the first WindowsOS is constructed.
     */
    static Log log = null;

    /**
     * Returns the Windows directory, such as C:\WINDOWS, or an empty string when it can't be
     * found.
     */
    public String windowsDirectory()
    {
        // The result is read from DirectoryResultsFilename in the temp directory, which is where
        // the command runs.
        return getCommandResult(WindowsCommandsFilename + ' ' + WindowsDirCommand,
                                DirectoryResultsFilename);
    }

    /**
     * Returns the short (8.3) form of a path, or an empty string when it can't be found.
     */
    public String getAncientShortPath(String path)
    {
        // The path is passed through JRE.quoteWord so that a path with spaces stays one argument.
        return getCommandResult(WindowsCommandsFilename + ' ' + WindowsPathShortenerCommand + ' ' + JRE.quoteWord(path),
                                ShortnameFilename);
    }

    /**
     * Get a list of directories searched to find a program
     * to execute.  The information is obtained by tracing
     * the PATH variable.
     */
    public String getSystemPath()
    {
        // The shell redirect writes PATH into zos.zos in the temp directory, and getCommandResult
        // then reads and deletes that file.
        String TempFilename = "zos.zos";
        return getCommandResult("echo %PATH% >" + TempFilename, TempFilename);
    }

    /**
     * Runs the command in the temp directory, then reads the first line of the results file it
     * leaves there and removes the file.
     */
    private final String getCommandResult(String command, String resultsFilename)
    {
        // Stays empty when any step fails or the file is empty, so callers get "" rather than an
        // exception.
        String result = "";
        try
        {
            log.write("running command: " + command);
            Exec.runCommand(command, TempFiles.getDefaultDirectory());
            File f = new File(TempFiles.getDefaultDirectory(), resultsFilename);
            BufferedReader in = new BufferedReader(new FileReader(f));
            // Only the first line counts, and it is trimmed, e.g. " C:\WINDOWS " gives
            // "C:\WINDOWS".
            String line = in.readLine();
            in.close();
            // Remove the file which contains the results.
            f.delete();
            if (line != null)
                result = line.trim();
            log.write("result: " + result);
        }
        catch (Exception e)
        {
            log.write("Unable to run " + command); //$NON-NLS-1$
            LangUtilities.rememberError("Unable to run " + command, e); //$NON-NLS-1$
        }
        return result;
    }

    public WindowsOS()
    {
        // The log is static, so each constructor replaces the log shared by every instance.
        log = new Log(WindowsOsLogFilename);
    }
}
