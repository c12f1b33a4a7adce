package com.valbeza.runtime;

import com.valbeza.io.Log;

import java.io.File;

public class JRE {

    /**
     * Get the JRE that is actually running.
     */
    public static String getActiveJavaHome() {
        // The canonical path resolves links and relative parts; the absolute path is the fallback
        // when canonicalization fails.
        String activeJavaHome = System.getProperty("java.home");
        File f = new File(activeJavaHome);
        try {
            activeJavaHome = f.getCanonicalPath();
        } catch (Exception e) {
            activeJavaHome = f.getAbsolutePath();
        }
        // Callers append "bin" or "lib" directly, so the home always ends with a separator.
        if(!activeJavaHome.endsWith(File.separator))
            activeJavaHome = activeJavaHome + File.separator;
        return activeJavaHome;
    }

    /** Default to the JRE loaded by the active default JVM.
     */
    public static String getJavaHome() {
        // Lazily defaults to the running JVM; an explicit setJavaHome call is kept because the
        // home is then non-empty.
        if((JRE.javaHome==null) || (JRE.javaHome.length()<=0)) {
            JRE.javaHome = getActiveJavaHome();
            JRE.javaVersion = System.getProperty("java.version");
        }
        return JRE.javaHome;
    }

    /** Get the version of the JRE whose home directory is set in getJavaHome().
     */
    public static String getJavaVersion() {
        getJavaHome();
        return JRE.javaVersion;
    }

    /** Set the root directory for a JRE installation to use when we launch a JVM.
     * This installation does not have to be the JVM that is already running.
     */
    public static void setJavaHome(String newJavaHome) {
        File f = new File(newJavaHome);
        // A path that is not an existing directory is ignored and the previous home stays in
        // effect.
        if(f.exists() && f.isDirectory()) {
            JRE.javaHome = newJavaHome;
            if(!JRE.javaHome.endsWith(File.separator))
                JRE.javaHome = JRE.javaHome + File.separator;
            // The version of an explicitly set home is unknown here, so it is cleared rather than
            // left describing another JRE.
            JRE.javaVersion = "";
        }
    }

    /** If we already know the JRE home directory and its version number,
     * we can set it here.
     * This merely tells our application which JRE to use.
     */
    public static void setJavaHome(String newJavaHome, String newJavaVersion) {
        File f = new File(newJavaHome);
        if(f.exists() && f.isDirectory()) {
            JRE.javaHome = newJavaHome;
            JRE.javaVersion = newJavaVersion;
            if(!JRE.javaHome.endsWith(File.separator))
                JRE.javaHome = JRE.javaHome + File.separator;
        }
    }

    /** Find an executable like jrew.exe or jre.exe.
     */
    public static String getNativeExecutable(String baseName) {
        boolean UseJavaConsole = false;
        return getNativeExecutable(baseName,UseJavaConsole);
    }

    public static String getNativeExecutable(String baseName,boolean useJavaConsole) {
        String executable;

        // The default base name is jre
        if((baseName==null) || (baseName.length()<=0)) {
            baseName = "jre";
        }

        // Get the base name for the executable
        executable = getNativeExecBaseName(baseName);

        // Fall back to java if there is no jre executable
        if(((executable==null) || (executable.length()<=0)) && baseName.equalsIgnoreCase("jre")) {
            executable = getNativeExecBaseName("java");
            if((executable==null) || (executable.length()<=0)) {
                executable = baseName;
            }
        }

        if(OS.isWindows()) {
            // On Windows, add a w to prevent opening a new console window.
            if(useJavaConsole == false) {
                // The windowed variant is used only if it exists next to the normal executable.
                String filename = executable+"w.exe";
                File f = new File(filename);
                if(f.exists())
                    executable = executable + 'w';
            }

            // On Windows, always make sure we have a .exe
            if(!executable.endsWith(".exe"))
                executable = executable + ".exe";
        }

        return executable;
    }

    static final String Quote = "\"";
    static final String Dot = ".";
    static final String Space = " ";
    static final String ClasspathSwitch = "-cp";

    public static String getNativeExecBaseName(String baseName) {
        String executable;

        // The default base name is jre
        if((baseName==null) || (baseName.length()<=0)) {
            baseName = "jre";
        }

        // Tries the name as given, then with .exe, then with .bin; an empty string means none was
        // found.
        executable = getJavaHome() + "bin" + File.separator + baseName;

        // Also try the .exe and .bin extensions
        File f = new File(executable);
        if(f.exists() == false) {
            String filename = executable + ".exe";
            f = new File(filename);
            if(f.exists() == false) {
                filename = executable + ".bin";
                f = new File(filename);
                if(f.exists() == false)
                    executable = "";
                else
                    executable = filename;
            }
        }

        return executable;
    }

    /** Build the command prefix needed to launch a JVM (JRE).
     */
    public static String getCommandPrefix(String baseName) {
        return getCommandPrefix(baseName,null);
    }

    public static String getCommandPrefix(String baseName,String localClasspath) {
        boolean UseJavaConsole = false;
        return getCommandPrefix(baseName,localClasspath,UseJavaConsole);
    }

    public static String getCommandPrefix(String baseName,String localClasspath,boolean useJavaConsole) {
        String JvmParameters = null;
        boolean UseSwing = false;
        return getCommandPrefix(baseName,localClasspath,JvmParameters,useJavaConsole,UseSwing);
    }

    static String swingPath = null;

    public static void setSwingPath(String path) {
        swingPath = path;
    }

    public static String getSwingPath() {
        // Computed once and cached, including an empty result when the jar is missing, until
        // setSwingPath replaces it.
        if (swingPath == null) {
            swingPath = getJavaHome() + "lib" + File.separator + SwingJarFilename;
            File f = new File(swingPath);
            if (f.exists()) {
                if(OS.isWindows()) {
                    WindowsOS windowsOS = new WindowsOS();
                    String shortSwingPath = windowsOS.getAncientShortPath(swingPath);
                    if (shortSwingPath != null && shortSwingPath.length() > 0) {
                        swingPath = shortSwingPath;
                    }
                }
            }
            else {
                swingPath = "";
            }
            if (swingPath.length() > 0) {
                if (swingPath.indexOf(Space) != -1)
                    swingPath = Quote + swingPath + Quote;
            }
        }
        return swingPath;
    }

    public static final String SwingJarFilename = "swingall.jar";

    public static String getCommandPrefix(String baseName,String localClasspath,String jvmParameters,boolean useJavaConsole,boolean useSwing) {
        String cmd;
        int index;
        String path;
        String additionalPath;

        String swingPathname = getSwingPath();

        String executablePathname = getNativeExecutable(baseName,useJavaConsole);
        log("executable: " + executablePathname);
        // A pathname with spaces is quoted whole so the command line keeps it as one token.
        if(executablePathname.indexOf(Space)!=-1) {
            // Enclose whole string in quotes for DOS.
            cmd = Quote + executablePathname + Quote;
        } else {
            cmd = executablePathname;
        }

        // Optional JVM parameters:
        if((jvmParameters!=null) && (jvmParameters.length()>0)) {
            jvmParameters = jvmParameters.trim();
            cmd = cmd + Space + jvmParameters;
        }

        // The -cp switch tells the JVM where to find the classes; with no classes to give it, it
        // is left out.
        if(useSwing || ((localClasspath!=null) && (localClasspath.length()>0))) {
            cmd = cmd + Space + ClasspathSwitch + Space;
        }

        if(useSwing) {
            cmd = cmd + swingPathname;
            cmd = cmd + File.pathSeparator;
        }

        // Add to the classpath.
        if((localClasspath!=null) && (localClasspath.length()>0)) {
            if(localClasspath.startsWith(Quote) && localClasspath.endsWith(Quote)) {
                // A surrounding pair of quotes is stripped first so each entry can be quoted on
                // its own below; lastIndexOf finds the closing quote, so ".;C:\a b\x.jar" in
                // quotes becomes .;C:\a b\x.jar before splitting.
                index = localClasspath.lastIndexOf(Quote);
                localClasspath = localClasspath.substring(1,index);
            }

            // Put each individual path that contains spaces in quotes
            path = "";
            index = localClasspath.indexOf(File.pathSeparator);
            while(index!=-1) {
                additionalPath = localClasspath.substring(0, index);
                if(additionalPath.indexOf(Space)!=-1) {
                    additionalPath = Quote + additionalPath + Quote;
                }
                if(path.length()>0)
                    path = path + File.pathSeparator;
                path = path + additionalPath;
                // A trailing separator ends the loop with nothing left over, so "a;b;" yields
                // "a;b;".
                if((index+1) < localClasspath.length()) {
                    localClasspath = localClasspath.substring(index+1);
                    index = localClasspath.indexOf(File.pathSeparator);
                } else {
                    localClasspath = "";
                    index = -1;
                }
            }
            // Whatever follows the last separator (or the whole classpath when there is none) is
            // quoted and appended here, since the loop only handles entries that end in a
            // separator.
            if(localClasspath.indexOf(Space)!=-1) {
                localClasspath = Quote + localClasspath + Quote;
            }
            if(path.length()>0)
                path = path + File.pathSeparator;
            path = path + localClasspath;

            cmd = cmd + path;
        }

        // Separate the prefix from whatever follows it.
        cmd = cmd + Space;

        log("command prefix: " + cmd);
        return cmd;
    }

    public static void execJRE(String javaClassname,String localClasspath,String jvmParameters,File directory,boolean useJavaConsole,boolean useSwing) throws Exception {
        String cmd;

        log("Classname: " + javaClassname);
        if(localClasspath!=null) {
            log("Local classpath: " + localClasspath);
        }
        cmd = getCommandPrefix("jre",localClasspath,jvmParameters,useJavaConsole,useSwing) + javaClassname;
        log("Command: " + cmd);
        int exitValue;
        if(directory == null) {
            exitValue = Exec.execCommand(cmd);
        } else {
            log("Directory: " + directory.getPath());
            // With a working directory, dots in the classpath become that directory so relative
            // entries resolve there.
            String unixCmd = adjustJreClasspath(cmd,directory.getPath(),true,useSwing);
            log("Command after classpath adjustment: " + unixCmd);
            exitValue = Exec.execCommand(unixCmd);
        }
        log("Exit value: " + exitValue);
    }

    public static String getClasspath(String javaCommand) {
        String classpath = "";
        try {
            String[] cmdArray = Exec.getCommandArray(javaCommand);
            if((cmdArray!=null) && (cmdArray.length>0)) {
                boolean found = false;
                int index = 0;
                while((index<cmdArray.length) && !found) {
                    if(cmdArray[index].equals(ClasspathSwitch)) {
                        found = true;
                    }
                    index++;
                }
                // The classpath is the token after -cp; a -cp at the very end yields an empty
                // result.
                if(found && (index<cmdArray.length)) {
                    classpath = cmdArray[index];
                }
            }
        } catch(Exception e) {
            log(e);
        }
        log("getClasspath() = " + classpath);
        return classpath;
    }

    public static String adjustJreClasspath(String command,String currentDir,boolean changeDots) {
        final boolean UseSwing = true;
        return adjustJreClasspath(command,currentDir,changeDots,UseSwing);
    }

    /** Rebuild a jre or java command with an adjusted -cp classpath:
     * dots are changed to the current directory if requested,
     * swing is appended if requested,
     * and the classpath's slashes are converted to the local file separator.
     * Words holding a space are quoted, since getCommandArray drops quotes on Unix.
     */
    public static String adjustJreClasspath(String command,String currentDir,boolean changeDots,boolean useSwing) {
        log("command before adjustment: \"" + command + Quote);

        String cmdName = "";
        String[] commandArray;
        try {
            commandArray = Exec.getCommandArray(command);
            if((commandArray!=null) && (commandArray.length>0)) {
                cmdName = commandArray[0];
                File f = new File(cmdName);
                if(f!=null) {
                    cmdName = f.getName().toLowerCase();
                    // Only commands whose executable name starts with jre or java are rewritten;
                    // others come back unchanged.
                    if(cmdName.startsWith("jre") || cmdName.startsWith("java")) {
                        command = adjustJreClasspath(commandArray,cmdName,currentDir,changeDots,useSwing);
                    }
                } else {
                    cmdName = "";
                }
            }
        } catch(Exception e) {
            log(e);
        }

        log("command after adjustment: \"" + command + Quote);
        return command;
    }

    public static String adjustJreClasspath(String[] commandArray,String cmdName,String currentDir,boolean changeDots,boolean useSwing) {
        String command;
        command = "";
        String prefix = "";
        String remainder = "";
        String classpath = "";
        int index = 0;
        boolean usingJava2 = cmdName.startsWith("java");

        boolean found = false;
        while((index<commandArray.length) && !found) {
            // The prefix keeps every token up to and including -cp; the token right after -cp is
            // taken as the classpath and all later tokens form the remainder.
            if(commandArray[index].equals(ClasspathSwitch)) {
                found = true;
            }
            prefix = prefix + quoteWord(commandArray[index]);
            prefix = prefix + ' ';
            index++;
        }
        // When there is no -cp, the whole command ends up in the prefix and the classpath stays
        // empty, so the rebuilt command gains a bare classpath slot before the remainder.
        if(index < commandArray.length) {
            if(found) {
                classpath = commandArray[index];
                index++;
            }
            while(index < commandArray.length) {
                remainder = remainder + ' ';
                remainder = remainder + quoteWord(commandArray[index]);
                index++;
            }
        }
        prefix = prefix.trim();
        remainder = remainder.trim();

        if(changeDots) {
            // Adjust the classpath - remove Dot and insert the current directory instead.
            classpath = changeDotsToCurrentDirectory(classpath,currentDir);
        }

        // Insert swing into the classpath if requested.
        if(useSwing) {
            String swingPathname = getSwingPath();
            if(swingPathname.length()>0) {
                // Checking for the swing path first keeps repeated adjustment from appending the
                // same jar twice.
                if(classpath.indexOf(swingPathname) == -1) {
                    log("classpath before swing: \"" + classpath + Quote);
                    classpath = classpath.trim() + File.pathSeparator + swingPathname;
                    log("classpath after swing: \"" + classpath + Quote);
                } else {
                    log("classpath already contains swing");
                }
            } else if(!usingJava2) {
                log("no swing path found");
            }
        }

        // On Windows, use short names for the classpath entries.
        if(OS.isWindows()) {
            String winClasspath = "";
            String filename;
            int startIndex = 0;
            int endIndex = classpath.indexOf(File.pathSeparatorChar);
            // Each entry that is followed by a path separator is shortened here; the last entry
            // has no trailing separator and is handled after the loop.
            while((endIndex != -1) && (startIndex>=0) && (startIndex<classpath.length()) && (endIndex<classpath.length())) {
                filename = getWinShortName(classpath.substring(startIndex,endIndex));
                if(winClasspath.length()>0)
                    winClasspath = winClasspath + File.pathSeparator + filename;
                else
                    winClasspath = filename;
                startIndex = endIndex + 1;
                if(startIndex < classpath.length()) {
                    endIndex = classpath.indexOf(File.pathSeparatorChar,startIndex);
                } else {
                    endIndex = -1;
                }
            }
            // startIndex stays 0 when the classpath has no separator, so a single-entry classpath
            // is never shortened and is left as it was.
            if((startIndex>0) && (startIndex<classpath.length())) {
                filename = getWinShortName(classpath.substring(startIndex));
                if(winClasspath.length()>0)
                    winClasspath = winClasspath + File.pathSeparator + filename;
                else
                    winClasspath = filename;
            }
            // An empty result means nothing was rebuilt, so the original classpath is kept rather
            // than dropped.
            if(winClasspath.length()>0)
                classpath = winClasspath;
        } else {
            // Otherwise quote a classpath that contains spaces.
            if((classpath.indexOf(' ' )!=-1) && (classpath.indexOf('"')==-1)) {
                classpath = Quote + classpath + Quote;
            }
        }

        // Convert the classpath's slashes to the local file separator; arguments such as URLs
        // are kept as they are.
        classpath = convertFileSeparator(classpath);

        // Splice it all back together.
        prefix = prefix + ' ' + classpath + ' ';
        prefix = prefix + remainder;
        command = prefix;
        return command;
    }

    public static String convertFileSeparator(String command) {
        log("command before convertFileSeparator: \"" + command + Quote);
        StringBuffer commandBuffer = new StringBuffer();
        for(int index=0; index<command.length(); index++) {
            if(command.charAt(index) == '\\') {
                // A backslash directly before a slash acts as an escape: "\/" keeps a literal "/"
                // that would otherwise become the local separator.
                if(((index+1) < command.length()) && (command.charAt(index+1) == '/')) {
                    // Keep the /, but drop the backslash.
                    index++;  // skip the next bit
                    commandBuffer.append(command.charAt(index));
                } else {
                    commandBuffer.append(File.separatorChar);
                }
            } else if(command.charAt(index) == '/') {
                commandBuffer.append(File.separatorChar);
            } else {
                commandBuffer.append(command.charAt(index));
            }
        }
        // An empty buffer only arises from an empty input, so the input is returned unchanged in
        // that case.
        if(commandBuffer.length()>0)
            command = commandBuffer.toString();
        log("command after conversion: \"" + command + Quote);
        return command;
    }

    static String changeDotsToCurrentDirectory(String classpath,String currentDir) {
        // Change Dots to the actual path where we are spawning the actions.
        String currentDirectory = currentDir;

        // On Windows, use the short form of the current directory.
        if(OS.isWindows()) {
            WindowsOS windowsOS = new WindowsOS();
            String shortCurrentDir = windowsOS.getAncientShortPath(currentDirectory);
            if((shortCurrentDir != null) && (shortCurrentDir.length()>0))
                currentDirectory = shortCurrentDir;
        }

        // Only a leading dot is replaced, so ".;lib" with current dir C:\app becomes "C:\app;lib",
        // and "./x.jar" becomes "C:\app/x.jar". A leading ".." is kept after the directory, so
        // "../x.jar" becomes "C:\app\../x.jar".
        if(classpath.startsWith(Dot)) {
            // Add quotes around it.
            if(currentDirectory.indexOf(Space)!=-1) {
                currentDirectory = Quote + currentDirectory + Quote;
            }
            classpath = currentDirectory + afterDot(classpath);
        }

        int index = classpath.indexOf(File.pathSeparator);
        String rest;
        while(index>=0) {
            rest = classpath.substring(index+File.pathSeparator.length());
            if(rest.startsWith(Dot)) {
                classpath =
                    classpath.substring(0,index) + File.pathSeparator + currentDirectory +
                    afterDot(rest);
                // The search resumes after the inserted directory so a dot inside that directory
                // name is not replaced again.
                index = index + currentDirectory.length() + File.pathSeparator.length();
                index = classpath.indexOf(File.pathSeparator,index);
            } else {
                index = index + File.pathSeparator.length();
                index = classpath.indexOf(File.pathSeparator,index);
            }
        }
        return classpath;
    }

    /** Rest of a classpath entry after its leading dot; a ".." stays, behind a separator.
     */
    private static final String afterDot(String entry) {
        if(entry.startsWith(Dot + Dot))
            return File.separator + entry;
        return entry.substring(Dot.length());
    }

    /** Quote a command word that holds a space and isn't quoted already.
     */
    static final String quoteWord(String word) {
        if((word.indexOf(Space)!=-1) && !word.startsWith(Quote))
            word = Quote + word + Quote;
        return word;
    }

    private static final String getWinShortName(String filename) {
        int index;
        // Entries beginning with a dot are not shortened, since they are relative to a directory
        // not known here.
        if((filename.length()>0) && (filename.indexOf(Dot)!=0)) {
            if(filename.startsWith(Quote) && filename.endsWith(Quote)) {
                index = filename.length() - 1;
                if((index<filename.length()) && (index>=0))
                    filename = filename.substring(1,index);
            }
            // An entry that still starts with a quote after stripping, such as one with a quote
            // only at the start, is left unshortened.
            if(filename.length()>0 && !filename.startsWith(Quote)) {
                WindowsOS windowsOS = new WindowsOS();
                String shortFilename = windowsOS.getAncientShortPath(filename);
                if((shortFilename != null) && (shortFilename.length()>0))
                    filename = shortFilename;
            }
        }
        // Add quotes back in if necessary.
        if(filename.indexOf(Space)!=-1) {
            filename = Quote + filename + Quote;
        }
        return filename;
    }

    static String getSwingpathname() {
        String swingPathname = "";
        File swingFile = new File(swingPathname);
        if(!swingFile.exists()) {
            swingPathname = swingFile.getPath();
        }
        return swingPathname;
    }

    static Log jreLog = null;

    static void log(String s) {
        String logMessage;

        logMessage = "JRE: " + s;
        startLogging();
        jreLog.write(logMessage);
        debug(logMessage);
    }

    static void log(Throwable e) {
        startLogging();
        jreLog.write(e);
    }

    static void startLogging() {
        if(jreLog==null) {
            jreLog = new Log("jre");
        }
    }

    static final boolean debugging = false;

    static void debug(String s) {
    }

    /** Test the routines.
     */
    public static void main(String[] args) {
        try {
            boolean UseSwing;

            File dir =
                new File("\"C:\\Archivos de programa\\JavaSoft\\JRE1.3\\1.3\\bin\\install\"");

            String classname = "com.valbeza.JExpress.Installer.JExpressInstaller -a http://10.0.0.2:10637/Hello/platforms/PureJava/Web/jex.control";
            String classpath = "\".;C:\\Archivos de programa\\JavaSoft\\JRE1.3\\1.3\\bin\\install\\JExpressInstaller.jar\"";
            String jvmParameters = "";
            boolean useJavaConsole = false;
            UseSwing = true;
            JRE.execJRE(classname,classpath,jvmParameters,dir,useJavaConsole,UseSwing);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    static String javaHome = null;
    static String javaVersion = null;

}
