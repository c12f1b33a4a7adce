/*
 * Removes a program that was installed with JExpress by replaying a tab-delimited instructions
 * file. The constructor opens the log and locale, then parseCommands turns each file line into a
 * Command kept in order in commands, noting the title and install directory on the way. Unless the
 * run is silent, the user is asked to confirm. A Swing window is then built and run() starts
 * uninstallProgram on a new thread. uninstall executes each command either as an external process
 * or as an internal file operation, prunes empty directories, and leaves the result in ok, which
 * exit turns into the process exit code.
 */
package com.valbeza.JExpress.Uninstaller;

import com.valbeza.JExpress.JExpressConstants;
import com.valbeza.io.FileSystem;
import com.valbeza.io.JarManifest;
import com.valbeza.io.Log;
import com.valbeza.io.TempFiles;
import com.valbeza.lang.TimeSharer;
import com.valbeza.runtime.Exec;
import com.valbeza.runtime.WindowsConstants;
import com.valbeza.ui.AutoProgressBar;
import com.valbeza.ui.GridBagControl;
import com.valbeza.ui.LocaleTranslator;
import com.valbeza.ui.UiUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * This class is a swing window to uninstall a program that was installed using JExpress. The
 * program simply reads an instructions file, which contains the tab delimited commands
 * necessary to remove a program.
 **/
public class JUninstall
      extends JFrame
      implements JExpressConstants, Runnable {

    final boolean debug;

    final int Margin;

    /**
     * Created in the constructor before any status is set, because every setStatus call also
     * writes its message here.
     */
    Log uninstallLog;
    /**
     * programName and installDir start empty. parseCommands fills each from the first matching
     * command that has an argument, and later ones are ignored because only an empty value is
     * replaced.
     */
    String programName = "";
    String installDir = "";
    String instructionsFilename;
    String[] programArgs;
    /**
     * Overall result. exit maps false to exit code -1; it is set from parseCommands in the
     * constructor and from uninstall's return in uninstallProgram.
     */
    boolean ok = true;
    boolean silentUninstall = false;

    /**
     * Filled by deleteManifest from the manifest file found under the directory it is given.
     */
    JarManifest localManifest;

    Thread programThread;
    /**
     * Created lazily by startAutoProgress and shared by every command that animates
     * summaryProgressBar.
     */
    AutoProgressBar autoProgress = null;

    LocaleTranslator locale;

    /**
     * Command objects in file order; filled by parseCommands and consumed by uninstall.
     */
    Vector commands;

    // the label that shows the final result of the uninstall
    JLabel action;

    // the status description on the second row of the summary progress panel
    JLabel status;

    JButton finishedButton;
    JProgressBar summaryProgressBar;
    /**
     * When true, each displaySummaryProgress call advances the bar by one. It is true only while
     * deleteManifestFiles runs.
     */
    boolean summaryProgressCountUpdates;
    int summaryProgressCount;
    /**
     * Set to the manifest entry count by deleteManifestFiles; uninstallProgram pushes the bar to
     * this value at the end, so it stays 0 if no manifest is processed.
     */
    int maxProgress;

    /**
     * Runs on the thread started by the constructor, so the file work happens off the thread that
     * built the window.
     */
    public void run() {
        uninstallProgram();
    }

    boolean readyToUninstall() {

        String uninstallNowPart2 = getLocalizedString("UninstallNow2");
        // The second text is optional. With programName "Foo" and both texts present, the question
        // is UninstallNow1 + " Foo " + UninstallNow2 + "?"; when UninstallNow2 is null or empty it
        // is "UninstallNow1 Foo?".
        if (uninstallNowPart2 != null && uninstallNowPart2.length() > 0) {
            uninstallNowPart2 = new StringBuffer(" ").append(uninstallNowPart2).toString();
        } else {
            uninstallNowPart2 = "";
        }

        String question = new StringBuffer()
              .append(getLocalizedString("UninstallNow1"))
              .append(' ')
              .append(programName)
              .append(uninstallNowPart2)
              .append('?')
              .toString();

        // True when the user chooses the Yes button; the constructor exits without uninstalling
        // otherwise.
        return (UiUtilities.ask(
                question,
                getLocalizedString("Question"),
                getLocalizedString("Yes"),
                getLocalizedString("No")));
    }

    void createPanels() {

        int margin = UiUtilities.getDefaultMargin();
        EmptyBorder emptyBorder = new EmptyBorder(margin, margin, margin, margin);

        GridBagConstraints textConstraints = GridBagControl.getDefaultConstraints();
        textConstraints.weightx = 1;
        textConstraints.fill = GridBagConstraints.HORIZONTAL;

        Container c = getContentPane();
        c.setLayout(new BorderLayout());

        // The main panel that is added to the frame
        JPanel uninstallerPanel = new JPanel();
        uninstallerPanel.setLayout(new BorderLayout());

        // The inner panel that holds the notices, progress and button
        JPanel mainPanel = new JPanel();

        // Now add all the components to this panel
        GridBagControl gc = new GridBagControl(mainPanel);

        // add the first label for the uninstaller
        gc.addVerticalSpace();

        gc.addCentered(createNoticesPanel());

        gc.addVerticalSpace();

        gc.endRow(textConstraints, createProgressPanel());

        action = new JLabel(" ", SwingConstants.CENTER);
        gc.addCentered(createLabelPanel(action));

        finishedButton = new JButton(getLocalizedString("FinishedButton"));
        // Stays disabled until uninstallProgram finishes, so the user can't leave through the
        // button mid-run.
        finishedButton.setEnabled(false);

        gc.addCentered(finishedButton);

        gc.addBlankRow();

        gc.addVerticalSpace();
        gc.addCentered(createCopyrightPanel());

        gc.addBlankRow();
        //
        // Wraps the main panel in a bevel and an empty border.
        //
        JPanel borderedPanel = new JPanel();
        borderedPanel.setLayout(new BorderLayout());
        borderedPanel.setBorder(emptyBorder);
        borderedPanel.add(UiUtilities.addBevel(mainPanel, BevelBorder.LOWERED));

        uninstallerPanel.add(borderedPanel);
        c.add(uninstallerPanel, BorderLayout.CENTER);

        JUninstallAction lAction = new JUninstallAction();
        finishedButton.addActionListener(lAction);

        JUninstallWindow lWindow = new JUninstallWindow(this);
        addWindowListener(lWindow);

        // Layout the frame
        pack();

        setResizable(false);

        UiUtilities.centerOnScreen(this);

        // Show the status "preparing for uninstall"
        String message = new StringBuffer()
              .append(getLocalizedString("PreparingToUninstall"))
              .append(' ')
              .append(programName)
              .toString();
        // The first call after the status label exists, so from here status messages appear in the
        // window as well as in the log.
        setStatus(message);
    }

    /**
     * Two bold centered lines: the localized "Uninstalling" text above the program name read from
     * the instructions file.
     */
    JPanel createNoticesPanel() {

        JPanel noticesPanel = new JPanel(new BorderLayout());

        GridBagControl gc = new GridBagControl(noticesPanel);

        JLabel uninstallMessage =
              new JLabel(getLocalizedString("Uninstalling"), SwingConstants.CENTER);
        LocaleTranslator.setFont(uninstallMessage, new Font("Dialog", Font.BOLD, 12));

        JLabel product =
              new JLabel(programName, SwingConstants.CENTER);
        LocaleTranslator.setFont(product, new Font("Dialog", Font.BOLD, 12));

        gc.endRow(uninstallMessage);
        gc.endRow(product);

        gc.addBlankRow();

        return noticesPanel;
    }

    /**
     * Two small labels placed side by side on one row of the grid.
     */
    JPanel createCopyrightPanel() {

        JPanel copyrightPanel = new JPanel();

        Font smallFont = new Font("Dialog", Font.PLAIN, 10);

        GridBagControl gc = new GridBagControl(copyrightPanel);

        JLabel copyright =
              new JLabel(
                    "Copyright (c) 1997-2003 Example Vendor, Inc.",
                    SwingConstants.CENTER);
        LocaleTranslator.setFont(copyright, smallFont);

        JLabel rights =
              new JLabel(
                    getLocalizedString("RightsReserved"),
                    SwingConstants.CENTER);
        LocaleTranslator.setFont(rights, smallFont);

        gc.add(copyright);
        gc.endRow(rights);

        return (copyrightPanel);
    }

    /**
     * The GridLayout(2, 1) replaces the BorderLayout given to the constructor, so the CENTER
     * constraint has no effect. The bar takes the first row and the status label the second.
     */
    JPanel createProgressPanel() {

        int BorderMargin = 25;

        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.setBorder(new EmptyBorder(
              BorderMargin, BorderMargin, BorderMargin, BorderMargin));

        statusPanel.setLayout(new GridLayout(2, 1));
        summaryProgressBar = new JProgressBar();
        statusPanel.add(summaryProgressBar, BorderLayout.CENTER);

        status = new JLabel("");
        statusPanel.add(status);

        return statusPanel;
    }

    JPanel createLabel(String text) {

        return (createLabelPanel(new JLabel(text, SwingConstants.CENTER)));
    }

    /**
     * A one-cell GridLayout stretches the label across the panel, so its centered text is centered
     * over the whole row.
     */
    JPanel createLabelPanel(JLabel l) {

        JPanel p = new JPanel();
        p.setLayout(new GridLayout(1, 1));
        p.add(l);

        return p;
    }

    /**
     * Runs on the worker thread. On success the result label shows Done and the status line is
     * cleared; on failure the status line keeps the last message, so the user sees where the run
     * stopped.
     */
    public void uninstallProgram() {

        ok = uninstall();

        // Fills the bar to maxProgress whatever state the per-file or automatic progress left it
        // in.
        UiUtilities.update(summaryProgressBar, maxProgress);

        if (ok) {

            log("Program uninstalled");
            String msg = getLocalizedString("Done");

            setAction(msg);

            // clear the second label that showed files installed
            setStatus("");

        } else {

            String msg = getLocalizedString("UnableToUninstall");
            setAction(msg);

        }

        if (silentUninstall) {
            // don't allow silent installs to be interrupted by the user.
            finishedButton.setEnabled(false);
            exit();
        } else {
            // make the finishedButton the default button
            this.getRootPane().setDefaultButton(finishedButton);
            finishedButton.setEnabled(true);
        }

    }

    /**
     * Closing the window ends the process at once with the current ok value, even while the worker
     * thread is still running.
     */
    void JUninstall_WindowClosing(WindowEvent event) {

        exit();
    }

    /**
     * Exit code 0 when ok, -1 otherwise; System.exit also stops the worker thread.
     */
    void exit() {

        // set the Exit code here
        int result = 0;
        if (!ok) {
            result = -1;
        }

        setVisible(false);
        System.exit(result);
    }

    /**
     * Read the uninstall commands from the instructions file. Each line holds a command name
     * followed by its tab delimited arguments.
     * @return true if everything can be read, otherwise false
     **/
    boolean parseCommands() {

        // A local that shadows the field; the constructor copies a false result into the field.
        boolean ok = true;

        // Runs before createPanels, so status is still null here and the message only goes to the
        // log.
        setStatus(getLocalizedString("ParsingCommands"));

        try {

            // A missing file makes the FileReader throw, which goes to the outer catch and is
            // reported as NoInstructionsFile.
            BufferedReader in = new BufferedReader(
                    new FileReader(instructionsFilename));

            try {

                String line = in.readLine();
                // Parsing stops at the first bad line, and the method then returns false.
                while (ok && line != null) {

                    // StringTokenizer skips empty tokens, so runs of tabs collapse: "DelFile\t\tx"
                    // yields command DelFile with args [x]. A line made only of tabs yields no
                    // token and counts as an empty line.
                    StringTokenizer tokens = new StringTokenizer(line, "\t");
                    if (tokens.hasMoreTokens()) {

                        String commandName = tokens.nextToken();

                        Vector args = new Vector();
                        while (tokens.hasMoreTokens()) {
                            args.addElement(tokens.nextToken());
                        }

                        // Look for the title and install directory commands
                        try {

                            // Title and install-directory lines are still stored as commands
                            // below. Matching ignores case, and a line with no argument is stored
                            // without changing the fields.
                            if (commandName.equalsIgnoreCase(TitleCommand) && args.size() > 0) {

                                if (programName.length() <= 0) {
                                    programName = (String) args.firstElement();

                                }

                            } else if (commandName.equalsIgnoreCase(InstallDirCommand) && args.size() > 0) {

                                if (installDir.length() <= 0) {
                                    installDir = (String) args.firstElement();
                                }

                            }

                            commands.addElement(new Command(commandName, args));

                        } catch (Exception e) {
                            UiUtilities.note(new StringBuffer()
                                  .append(getLocalizedString("BadCommand"))
                                  .append(" \"")
                                  .append(line)
                                  .append("\": ")
                                  .append(e)
                                  .toString(), getLocalizedString("Ok"));
                            ok = false;
                        }

                    } else {

                        // An empty line in the instructions file is an error
                        UiUtilities.note(new StringBuffer()
                              .append(getLocalizedString("BadCommandInFile"))
                              .append(' ')
                              .append(instructionsFilename)
                              .toString(), getLocalizedString("Ok"));
                        ok = false;
                    }

                    line = in.readLine();

                    // allow the UI to work
                    TimeSharer.yield();
                } // end while there are lines in the file

            } catch (IOException e) {

                // the file can't be read
                UiUtilities.note(new StringBuffer()
                      .append(getLocalizedString("ErrorReadingFile"))
                      .append(' ')
                      .append(instructionsFilename)
                      .toString(), getLocalizedString("Ok"));
                ok = false;
            }

            // Reached after an IOException is handled too, so the reader is closed on that path.
            // An exception from close itself goes to the outer catch.
            in.close();

        } catch (Exception e) {

            // the instructions file is missing
            UiUtilities.note(new StringBuffer()
                  .append(getLocalizedString("NoInstructionsFile"))
                  .append(' ')
                  .append(instructionsFilename)
                  .toString(), getLocalizedString("Ok"));
            ok = false;
        }

        return (ok);
    }

    /**
     * Process the commands that were read from the instructions file. They must be processed
     * in order.
     **/
    boolean uninstall() {

        // Local result, separate from the field; uninstallProgram stores it in the field.
        boolean ok = true;

        Enumeration cmds = commands.elements();
        while (ok && cmds.hasMoreElements()) {

            Command command = (Command) cmds.nextElement();
            try {
                runCommand(command.name, command.args);
            } catch (Exception e) {
                ok = false;
                UiUtilities.note(
                      new StringBuffer()
                            .append(getLocalizedString("BadCommand"))
                            .append(' ')
                            .append(command.name)
                            .append(' ')
                            .append(e)
                            .toString(),
                      getLocalizedString("Ok"));
                // Besides the dialog, the stack trace goes to standard error.
                e.printStackTrace();
            }

            // allow the UI to work
            TimeSharer.yield();
        }

        // Remove the JExpress directory if it was found
        if (ok && installDir.length() > 0) {
            File dir = new File(installDir, UserJExpressDirectory);
            FileSystem.removeDirectory(dir);
            // Removes only the install directory's immediate children that are empty directories.
            deleteDirTreeIfEmpty(installDir);
        }

        // Delete any empty directories that were left around.
        if (installDir.length() > 0) {
            // deleteEmptyDir stops at root directories, so an install directory that is a
            // filesystem root is left alone.
            deleteEmptyDirs(installDir);
        }

        return (ok);
    }

    /**
     * Run a command, either as an external program or as an internal function.
     **/
    void runCommand(String command, Vector arguments)
          throws Exception {

        if (!isInternalCommand(command)) {

            // There are no step counts for an external process, so the bar is animated while it
            // runs.
            startAutoProgress();

            String message = new StringBuffer()
                  .append(getLocalizedString("ExecutingCommand"))
                  .append(' ')
                  .append(command)
                  .toString();

            // create the command args, adding on one to leave room for the command
            String[] commandArgs = new String[arguments.size() + 1];
            int index = 0;

            // The status defaults to ExecutingCommand plus the name. For the Windows commands
            // helper with arguments, the first argument selects a more specific message when it
            // names the registry editor or the programs-menu command.
            if (command.indexOf(WindowsConstants.WindowsCommandsFilename)!=-1 && arguments.size()>0) {
                // we're running WinCmds.exe, tell the user whether
                // the registry or the menus are being updated
                String arg = (String) (arguments.firstElement());
                if (arg.indexOf(WindowsConstants.WindowsRegistryEditorCommand) != -1) {
                    message = getLocalizedString("UpdatingRegistry");
                } else if (arg.indexOf(WindowsConstants.WindowsProgramsMenuCommand) != -1) {
                    message = getLocalizedString("RemovingMenus");
                }
            }

            setStatus(message);

            commandArgs[index] = command;

            Enumeration args = arguments.elements();
            while (args.hasMoreElements()) {

                String arg = (String) args.nextElement();
                index++;

                commandArgs[index] = arg;
            }

            // An exception from the process run propagates to uninstall before stopAutoProgress is
            // reached on this path.
            Exec.runCommand(commandArgs);

            stopAutoProgress();

        } else { // It's an internal command
            runInternalCommand(command, arguments);
        }
    }

    /**
     * Matching ignores case. Title and install-directory commands count as internal, so they are
     * never executed as programs.
     */
    boolean isInternalCommand(String command) {

        boolean internalCommand = false;

        if (command.equalsIgnoreCase(TitleCommand)
              || command.equalsIgnoreCase(DelManifestCommand)
              || command.equalsIgnoreCase(DelTreeCommand)
              || command.equalsIgnoreCase(DelDirIfEmptyCommand)
              || command.equalsIgnoreCase(DelFileCommand)
              || command.equalsIgnoreCase(InstallDirCommand)
              || command.equalsIgnoreCase(RenFileCommand)
              || command.equalsIgnoreCase(CopyFileCommand)
              || command.equalsIgnoreCase(OverwriteFileCommand)) {
            internalCommand = true;
        }

        return internalCommand;
    }

    /**
     * The first argument is required and the second defaults to "". A command with no arguments
     * does nothing, and title and install-directory commands match no branch here, so they also do
     * nothing.
     */
    void runInternalCommand(String command, Vector arguments) throws IOException {

        String param1;
        String param2;

        Enumeration args = arguments.elements();
        if (args.hasMoreElements()) {

            // Fetch the first and optional second argument
            param2 = "";
            param1 = (String) args.nextElement();
            if (args.hasMoreElements()) {
                param2 = (String) args.nextElement();
            }

            if (command.equalsIgnoreCase(DelManifestCommand)) {
                deleteManifest(param1);
            } else if (command.equalsIgnoreCase(DelTreeCommand)) {
                deleteTree(param1);
            } else if (command.equalsIgnoreCase(DelDirIfEmptyCommand)) {
                delDirIfEmpty(param1);
            } else if (command.equalsIgnoreCase(DelFileCommand)) {
                deleteFile(param1);
            } else if (command.equalsIgnoreCase(RenFileCommand)) {
                renameFile(param1, param2);
            } else if (command.equalsIgnoreCase(CopyFileCommand)) {
                copyFile(param1, param2);
            } else if (command.equalsIgnoreCase(OverwriteFileCommand)) {
                overwriteFile(param1, param2);
            }
        }
    }

    /**
     * Reads the manifest stored under dirName and deletes each file it lists, then removes the
     * manifest file, its directory and dirName when they are empty. The cleanup runs even if the
     * manifest can't be read, and a missing manifest only shows a note without failing the
     * uninstall.
     */
    void deleteManifest(String dirName) {

        // Records whether the automatic progress is still running, so it is stopped at the end
        // only on the path that did not already stop it.
        boolean updatingProgressBar = true;
        String deletingString = getLocalizedString("DeletingManifest");
        setStatus(deletingString);
        startAutoProgress();

        // Read the manifest file
        String pathname = JarManifest.getManifestPathname();
        // Convert filename to in-platform format
        pathname = pathname.replace('/', File.separatorChar);
        // Manifest paths use '/'; after the replace, "a/b" becomes "a\b" on Windows before being
        // resolved against dirName.
        File localManifestFile = new File(dirName, pathname);

        try {

            FileInputStream localInStream = new FileInputStream(localManifestFile);

            try {
                localManifest = new JarManifest(localInStream);
            } finally {
                localInStream.close();
            }

            // Stop updating the progress bar while we delete the files in the
            // manifest.
            stopAutoProgress();
            // From here deleteManifestFiles drives the bar with real per-file counts.
            updatingProgressBar = false;

            try {
                deleteManifestFiles(dirName, localManifest);
            } catch (Exception e) {
                log(e);
            }

        } catch (Exception e) {

            String message;
            File f = new File(dirName, pathname);
            message = new StringBuffer()
                  .append(getLocalizedString("ManifestMissing"))
                  .append(' ')
                  .append(f.getPath())
                  .toString();
            UiUtilities.note(message, getLocalizedString("Ok"));
        }

        // Delete the local manifest file and the empty manifest dir, if present
        pathname = JarManifest.getManifestPathname();
        // Convert filename to in-platform format
        pathname = pathname.replace('/', File.separatorChar);
        File f = new File(dirName, pathname);
        // The delete result is ignored, and this runs on both the success and the failure path.
        f.delete();

        f = new File(dirName, JarManifest.getManifestDirname());
        deleteDirIfEmpty(f.getPath());
        deleteDirIfEmpty(dirName);

        if (updatingProgressBar) {
            stopAutoProgress();
            updatingProgressBar = false;
        }
    }

    /**
     * Renames only when the source exists and the target does not, so an existing target is never
     * replaced. The result of renameTo is not checked.
     */
    void renameFile(String fromFile, String toFile) {

        startAutoProgress();

        String message = new StringBuffer()
              .append(getLocalizedString("Renaming"))
              .append(' ')
              .append(fromFile)
              .toString();
        setStatus(message);

        File f = new File(fromFile);
        if (f != null && f.exists()) {
            File t = new File(toFile);
            if (t != null && !t.exists()) {
                f.renameTo(t);
            }
        }

        stopAutoProgress();
    }

    /**
     * Same existence rule as renameFile. An IOException from the copy propagates to uninstall and
     * stops the remaining commands.
     */
    void copyFile(String fromFile, String toFile) throws IOException {

        startAutoProgress();

        String message = new StringBuffer()
              .append(getLocalizedString("Copying"))
              .append(' ')
              .append(fromFile)
              .toString();
        setStatus(message);

        // Only copy if the from file exists and the to file doesn't
        File f = new File(fromFile);
        if (f != null && f.exists()) {
            File t = new File(toFile);
            if (t != null && !t.exists()) {
                FileSystem.copyFile(fromFile, toFile);
            }
        }

        stopAutoProgress();
    }

    /**
     * Unlike copyFile, the target is written whether or not it already exists; only a missing
     * source skips the copy.
     */
    void overwriteFile(String fromFile, String toFile) throws IOException {

        startAutoProgress();

        String message = new StringBuffer()
              .append(getLocalizedString("Copying"))
              .append(' ')
              .append(fromFile)
              .toString();

        setStatus(message);

        // Only copy if the from file exists
        File f = new File(fromFile);
        if (f != null && f.exists()) {
            File t = new File(toFile);
            if (t != null) {
                FileSystem.copyFile(fromFile, toFile);
            }
        }

        stopAutoProgress();
    }

    /**
     * Deletes the file if it exists, then removes its parent directory only if that is now empty,
     * going one level up at most.
     */
    void deleteFile(String name) {

        startAutoProgress();

        String message = new StringBuffer()
              .append(getLocalizedString("Deleting"))
              .append(' ')
              .append(name)
              .toString();
        setStatus(message);

        File f = new File(name);
        if (f != null && f.exists()) {
            f.delete();
        }

        if (f != null && f.getParent() != null) {
            deleteDirIfEmpty(f.getParent());
        }


        stopAutoProgress();
    }

    /**
     * Removes the whole directory through FileSystem.removeDirectory, contents included.
     */
    void deleteTree(String dirName) {

        startAutoProgress();

        String message = new StringBuffer()
              .append(getLocalizedString("DeletingDirectory"))
              .append(' ')
              .append(dirName)
              .toString();
        setStatus(message);

        FileSystem.removeDirectory(dirName);

        stopAutoProgress();
    }

    /**
     * Status and progress wrapper for the DelDirIfEmpty command; the work is done by
     * deleteDirIfEmpty.
     */
    void delDirIfEmpty(String dirName) {

        startAutoProgress();

        String message = new StringBuffer()
              .append(getLocalizedString("DeletingDirectory"))
              .append(' ')
              .append(dirName)
              .toString();
        setStatus(message);

        deleteDirIfEmpty(dirName);

        stopAutoProgress();
    }

    /**
     * Status and progress wrapper around the recursive deleteEmptyDir.
     */
    void deleteEmptyDirs(String dirName) {
        startAutoProgress();

        String message = new StringBuffer()
              .append(getLocalizedString("DeletingDirectory"))
              .append(' ')
              .append(dirName)
              .toString();
        setStatus(message);

        deleteEmptyDir(dirName);

        stopAutoProgress();
    }

    /**
     * Depth-first pruning. Non-directories and root directories are left alone. Each subdirectory
     * is emptied of empty subdirectories, deleted if nothing remains, and the directory itself
     * goes last if it ends up empty.
     */
    void deleteEmptyDir(String dirName) {
        File directory = new File(dirName);
        if (!directory.isDirectory() || FileSystem.isRootDirectory(directory)) {
            return;
        }

        String[] files = directory.list();
        for (int i = 0; i < files.length; i++) {
            if (files[i].equals(".") || files[i].equals("..")) {
                continue;
            }
            File f = new File(directory, files[i]);
            if (f.isDirectory()) {
                // Only non-empty subdirectories are recursed into; an empty one is deleted
                // directly below. For a/b/c with c empty, the call on a recurses into b, which
                // deletes c and then b itself, so b no longer exists here and a is then deleted as
                // empty.
                String[] subFiles = f.list();
                if (subFiles != null && subFiles.length > 0) {
                    deleteEmptyDir(f.getPath());
                }
                if (f.exists()) { // might have been deleted
                    String[] subDirFiles = f.list();
                    if (subDirFiles != null && subDirFiles.length <= 0) {
                        f.delete();
                    }
                }
            }
        }

        // Listed again after the loop, because subdirectories removed above may have left the
        // directory empty.
        String[] dirFiles = directory.list();
        if (dirFiles.length <= 0) {
            ok = directory.delete();
        }
    }

    /**
     * Delete all files in the manifest from the specified directory
     **/
    void deleteManifestFiles(String dirName, JarManifest manifest) {

        Enumeration enumeration = manifest.getItems().elements();

        String deletingString = getLocalizedString("Deleting");
        String ofString = getLocalizedString("Of");

        int count = 0;

        int maxFiles = manifest.getItems().size();

        maxProgress = maxFiles;
        summaryProgressBar.setMaximum(maxProgress);
        summaryProgressCount = 0;
        summaryProgressCountUpdates = true;

        while (enumeration.hasMoreElements()) {

            Properties newSection = (Properties) enumeration.nextElement();

            // Load the filename of this manifest entry
            String filename = newSection.getProperty("Name");

            // Convert filename to in-platform format
            filename = filename.replace('/', File.separatorChar);
            File f = new File(dirName, filename);

            // Files already gone are skipped, and the delete result is ignored.
            if (f.exists()) {
                f.delete();
            }

            count++;
            // For the third of ten entries the status reads like "Deleting lib/a.jar 3 Of 10",
            // with the localized texts in place of the words.
            displaySummaryProgress(new StringBuffer()
                  .append(deletingString)
                  .append(' ')
                  .append(filename)
                  .append(' ')
                  .append(String.valueOf(count))
                  .append(' ')
                  .append(ofString)
                  .append(' ')
                  .append(String.valueOf(maxFiles))
                  .toString());
            // Delete any directories that are now empty
            File topLevelDir = new File(dirName);
            try {
                boolean dirEmpty = true;
                // Canonical paths make the stop test against dirName's canonical path work when an
                // entry name contains ".." or links. For dirName /app and entry lib/x/a.jar,
                // /app/lib/x is tried, then /app/lib, and the walk stops at /app or at the first
                // directory that is not empty. The comparison ignores case.
                f = new File(f.getCanonicalPath());
                String parent = f.getParent();
                while (dirEmpty
                      && parent != null
                      && !parent.equalsIgnoreCase(topLevelDir.getCanonicalPath())) {

                    dirEmpty = deleteDirIfEmpty(parent);
                    f = new File(parent);
                    parent = f.getParent();
                    // allow the UI to work
                    TimeSharer.yield();
                }

            } catch (Exception e) {
                // Sets the field, which suppresses the DeletedAllFiles status below.
                ok = false;
                log(e);
            }

            // allow the UI to work
            TimeSharer.yield();
        }

        if (ok) {
            setStatus(getLocalizedString("DeletedAllFiles"));
        }

        // Turns counting off, so displaySummaryProgress no longer moves the bar.
        summaryProgressCountUpdates = false;
    }

    /**
     * Returns true when dirName was an existing empty directory. The delete result is not checked,
     * so true reports emptiness rather than a successful delete.
     */
    boolean deleteDirIfEmpty(String dirName) {

        boolean dirEmpty = false;

        File dir = new File(dirName);
        if (dir.exists() && dir.isDirectory()) {

            String[] files = dir.list();
            // list returns null when the directory can't be read, and such a directory counts as
            // not empty.
            if (files != null && files.length <= 0) {
                dir.delete();
                dirEmpty = true;
            }
        }

        return (dirEmpty);
    }

    /**
     * Not recursive. Only the direct children that are empty directories are removed; files are
     * skipped because deleteDirIfEmpty checks isDirectory, and dirName itself stays.
     */
    void deleteDirTreeIfEmpty(String dirName) {

        File directory = new File(dirName);
        String[] files = directory.list();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                deleteDirIfEmpty(new File(directory, files[i]).getPath());
            }
        }
    }

    /**
     * Prints each element as "index: value", for example "0: prog" then "1: a".
     */
    void showCommand(String[] commandArgs) {

        for (int i = 0; i < commandArgs.length; i++) {
            System.out.println(new StringBuffer()
                  .append(String.valueOf(i))
                  .append(": ")
                  .append(commandArgs[i])
                  .toString());
        }
    }

    void centerOnScreen(Container c) {

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        Rectangle bounds = c.getBounds();
        // For a 1280x1024 screen and a 400x300 container the location is ((1280-400)/2,
        // (1024-300)/2) = (440, 362).
        c.setLocation((screenSize.width - bounds.width) / 2,
                (screenSize.height - bounds.height) / 2);

        c.paintAll(c.getGraphics());
    }

    /**
     * The null check lets the method be used before createPanels builds the label, as
     * parseCommands does. The message is logged in every case.
     */
    void setStatus(String msg) {
        if (status != null) {
            UiUtilities.update(status, msg);
        }
        log(msg);
    }

    void displaySummaryProgress(String text) {

        if (summaryProgressCountUpdates) {
            summaryProgressCount++;
            UiUtilities.update(summaryProgressBar, summaryProgressCount);
        }

        setStatus(text);
    }

    /**
     * The bold font is applied again on each call before the text changes.
     */
    void setAction(String msg) {
        if (action != null) {
            LocaleTranslator.setFont(action, new Font("Dialog", Font.BOLD, 12));
            UiUtilities.update(action, msg);
        }
    }

    /**
     * Sends clicks on the Finished button to finishedButton_Clicked and ignores any other source.
     */
    class JUninstallAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            Object object = event.getSource();
            if (object == finishedButton) {
                finishedButton_Clicked(event);
            }
        }
    }

    /**
     * Static, so it holds the frame it was built with and forwards the closing event only when
     * that frame is the source.
     */
    static class JUninstallWindow extends WindowAdapter {

        final JUninstall uninstaller;

        public void windowClosing(WindowEvent event) {

            Object object = event.getSource();
            if (object == uninstaller) {
                uninstaller.JUninstall_WindowClosing(event);
            }

        }

        JUninstallWindow(JUninstall uninstall) {

            uninstaller = uninstall;
        }

    }

    /**
     * The first call creates the bar, which starts it; later calls start it again.
     */
    void startAutoProgress() {
        if (autoProgress != null) {
            autoProgress.start();
        } else {
            autoProgress = new AutoProgressBar(summaryProgressBar);
        }
    }

    /**
     * Does nothing until startAutoProgress has been called once.
     */
    void stopAutoProgress() {
        if (autoProgress != null) {
            autoProgress.stop();
        }
    }

    String getLocalizedString(String key) {
        return locale.getString(key);
    }

    void log(String s) {
        uninstallLog.write(s);
    }

    void log(Throwable e) {
        uninstallLog.write(e);
    }

    void log(String s, Throwable e) {
        log(s);
        log(e);
    }

    /**
     * An optional leading argument equal to the uninstaller class name is skipped. Then "-q path"
     * means silent with that path, and any other argument is the path. The rest become
     * programArgs; for example "-q u.txt x" gives silent, u.txt and [x]. With no rest, programArgs
     * is a single "". If "-q" comes with no path, the usage note is shown and the process exits
     * with 0.
     */
    public static void main(String[] args) {

        String programName = null;
        String instructionsFilename = null;
        String[] programArgs = null;
        boolean silent = false;

        int argsIndex = 0;

        if (args.length > argsIndex && args[argsIndex].equals(JExpressUninstallerClassName)) {
            argsIndex++;
        }

        if (args.length > argsIndex) {

            String arg = args[argsIndex];
            argsIndex++;

            if (arg.equalsIgnoreCase("-q")) {

                silent = true;

                if (args.length > argsIndex) {
                    instructionsFilename = args[argsIndex];
                    argsIndex++;
                }

            } else {
                instructionsFilename = arg;
            }
        }

        if (args.length > argsIndex) {
            // Chop off the first arguments
            programArgs = new String[args.length - argsIndex];
            int j = 0;
            for (int i = argsIndex; i < args.length; i++) {
                programArgs[j++] = args[i];
            }

        } else {
            // Use a single empty argument
            programArgs = new String[1];
            programArgs[0] = "";
        }

        // The constructor does all the work. main returns, and the worker thread and window keep
        // the process running until exit is called.
        if (instructionsFilename != null) {
            new JUninstall(instructionsFilename, silent, programArgs);
        } else {
            UiUtilities.note("usage: java -cp <classpath> com.valbeza.JExpress.Uninstaller.JUninstall <path>uninstall");
            System.exit(0);
        }

    }

    /**
     * Exits with code 0 or -1 according to ok.
     */
    void finishedButton_Clicked(ActionEvent event) {
        exit();
    }

    /**
     * Puts the mutable fields back to their start values before the constructor sets anything
     * else.
     */
    private final void initFields() {
        programName = "";
        installDir = "";
        ok = true;
        autoProgress = null;
        silentUninstall = false;
    }

    /**
     * The log and locale must exist before parseCommands, which logs and looks up texts. A parse
     * failure exits with -1. Declining the question exits with 0, because ok is still true. A
     * silent run skips both the question and showing the window.
     */
    public JUninstall(String instructionsFilename, boolean silent, String[] programArgs) {

        debug = false;
        Margin = 20;
        initFields();

        // Setup when we are running in an installer
        TempFiles.setDefaultDirectory(System.getProperty("user.home"));
        Log.setUseTempDirectory(true);
        uninstallLog = new Log("JUninstall.log");
        locale = new LocaleTranslator(".resources");

        this.silentUninstall = silent;

        // Read all the commands from the file and store them in a vector
        commands = new Vector();

        // Whitespace around the given path is removed before the file is opened.
        this.instructionsFilename = instructionsFilename.trim();
        log(new StringBuffer("Instructions in ")
              .append(this.instructionsFilename)
              .toString());

        // Set before any component is created, so the dialogs and window all use it.
        UiUtilities.setLookAndFeel();

        if (parseCommands()) {

            // Give the user an option to exit cleanly without uninstalling
            if (silentUninstall || readyToUninstall()) {

                // Setup the main panel
                createPanels();

                setTitle("JExpress Uninstaller");

                if (!silentUninstall) {
                    show();
                }

                // Kick off the uninstall code
                new Thread(this).start();

            } else {
                exit();
            }

        } else {
            ok = false;
            exit();
        }
    }
}
