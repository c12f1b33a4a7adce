/*
 * Writes Unix launch shell scripts and desktop menu entry files, and runs chmod, ln -s and PATH
 * lookups as command strings through Exec.runCommand. The addLaunchScript overloads fill in
 * defaults and all lead to the fullest overload. That overload picks the script directory, quotes
 * the executable, writes and chmods the script, then asks createKdeMenu and createGnomeMenu to
 * write a .desktop entry through the shared createDesktopMenu. The log is a static field replaced
 * by every constructor, so all instances share the log of the most recently built one, and a
 * constructor must run before any method that logs. Failures are caught, logged and stored through
 * rememberError, which delegates to LangUtilities, where isError and getLastError read them back.
 */
package com.valbeza.runtime;

import com.valbeza.io.Log;
import com.valbeza.io.TempFiles;
import com.valbeza.lang.LangUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;

/**
 * This class allows you to run commands common to Unix
 * operating systems.
 * 
 */
public class UnixOS
{
    /**
     * Log name the no-argument constructor passes to a new Log.
     */
    public static final String UnixOsLogFilename = "unixcmds";

    static final boolean debugging = false;

    public static final String StringType = "String";
    public static final String DWordType = "DWord";

    /**
     * Shared by every instance and null until a constructor has run; nearly every method writes to
     * it, so calling them before construction fails.
     */
    static Log log = null;

    /**
     * Static, so a value set through any instance affects launch scripts made by all of them; it
     * is used only when it names an existing directory.
     */
    static String launchDirName = "";

    final String Quote = "\"";

	/**
	 * Appended to the long or short name to form every menu entry file name, both when creating
	 * and when deleting.
	 */
	final String MenuExtension = ".desktop";
	
	/**
	 * Changes the static launch directory for every instance, not just this one.
	 */
	public void setLaunchDirName(String dirName)
	{
		launchDirName = dirName;
	}
	
	/**
	 * Plain executable with no Java prefix, console or Swing, both desktop menus added and no echo
	 * line.
	 */
	public void addLaunchScript(
		String menuName,
		String dir,
		String longName,
		String shortName,
		String executableFile,
		String commandLineArguments,
		String icon)
	{
	    addLaunchScript(
			menuName,
			dir,
			longName,
			shortName,
			false,
			false,
			false,
			"",
			executableFile,
			commandLineArguments,
			icon);
	}

	/**
	 * Adds both the KDE and GNOME menus and writes no echo line.
	 */
	public void addLaunchScript(
		String menuName,
		String dir,
		String longName,
		String shortName,
		boolean useJavaCommandPrefix,
		boolean useJavaConsole,
		boolean useSwing,
		String javaCommandPrefix,
		String executableFile,
		String commandLineArguments,
		String icon)
	{
		addLaunchScript(
			menuName,
			dir,
			longName,
			shortName,
			useJavaCommandPrefix,
			useJavaConsole,
			useSwing,
			javaCommandPrefix,
			executableFile,
			commandLineArguments,
			icon,
			true,
			true,
			"");
	}

	/**
	 * Same as the fullest overload with no echo line.
	 */
	public void addLaunchScript(
		String menuName,
		String dir,
		String longName,
		String shortName,
		boolean useJavaCommandPrefix,
		boolean useJavaConsole,
		boolean useSwing,
		String javaCommandPrefix,
		String executableFile,
		String commandLineArguments,
		String icon,
		boolean addKdeMenu,
		boolean addGnomeMenu)
	{
		addLaunchScript(
			menuName,
			dir,
			longName,
			shortName,
			useJavaCommandPrefix,
			useJavaConsole,
			useSwing,
			javaCommandPrefix,
			executableFile,
			commandLineArguments,
			icon,
			addKdeMenu,
			addGnomeMenu,
			"");
	}

	public void addLaunchScript(
		String menuName,
		String dir,
		String longName,
		String shortName,
		boolean useJavaCommandPrefix,
		boolean useJavaConsole,
		boolean useSwing,
		String javaCommandPrefix,
		String executableFilename,
		String commandLineArguments,
		String icon,
		boolean addKdeMenu,
		boolean addGnomeMenu,
		String echoMessage)
	{
		// The script goes into launchDirName when that names an existing directory, otherwise into
		// dir; the script still cds into dir either way.
		String launchScriptDir = dir;
		if ((launchDirName != null) && (launchDirName.length() > 0))
		{
			File testDir = new File(launchDirName);
			if (testDir.exists() && testDir.isDirectory())
				launchScriptDir = launchDirName;
		}
		// Only a native executable found under dir is made runnable; a Java command is not looked
		// up on disk.
		if (useJavaCommandPrefix == false)
		{
			File execFile = new File(dir, executableFilename);
			if (execFile.exists())
			{
				// A bare name gets "./" because the script first cds into dir, so for example
				// "myapp" becomes "./myapp", while "../x", "./x" and absolute paths stay as given.
				if ((executableFilename.startsWith("." + File.separator) == false) &&
					(executableFilename.startsWith(".." + File.separator) == false) &&
					(executableFilename.startsWith(File.separator) == false))
					executableFilename = "." + File.separator + executableFilename;
				chmod("0755", execFile.getPath());
			}
		}
		// If there's a space in the command and it's not enclosed in quotes,
		// surround it with quotes.
		int spaceIndex = executableFilename.indexOf(' ');
		// Quoting happens before any Java prefix is added, so only the executable part is quoted:
		// "./my app" becomes "\"./my app\"" and the prefix is prepended outside the quotes.
		if (((spaceIndex != -1) && (executableFilename.startsWith(Quote) == false)))
			executableFilename = Quote + executableFilename + '"';
		if (useJavaCommandPrefix)
		{
			// Prefix the command with the adjusted java command.
			executableFilename = JRE.adjustJreClasspath(
				javaCommandPrefix, dir, false, useSwing) +
				executableFilename;
		}
		// " $*" is always appended so arguments given to the script reach the program; with
		// arguments "-v" the command reads "./myapp -v $*".
		String command = executableFilename;
		if ((commandLineArguments != null) && (commandLineArguments.length() > 0))
			command = command + ' ' + commandLineArguments + " $*";
		else
			command = command + " $*";
		log.write("adding launch script");
		log.write("    menu name " + shortName);
		log.write("   launch dir " + launchScriptDir);
		log.write("    start dir " + dir);
		log.write("     use Java " + String.valueOf(useJavaCommandPrefix));
		log.write("  use console " + String.valueOf(useJavaConsole));
		log.write("    use Swing " + String.valueOf(useSwing));
		log.write("   cmd prefix " + javaCommandPrefix);
		log.write("   executable " + executableFilename);
		log.write("     cmd args " + commandLineArguments);
		log.write("      command " + command);
		log.write("    icon file " + icon);
		log.write(" add KDE menu " + String.valueOf(addKdeMenu));
		log.write("    add gnome " + String.valueOf(addGnomeMenu));
		log.write("         echo " + echoMessage);
		// Look for a name that isn't taken by a directory.
		int MaxTries = 100;
		int i = 0;
		File f = new File(launchScriptDir, shortName);
		while (f.exists() && f.isDirectory() && (i < MaxTries))
		{
			f = new File(launchScriptDir, shortName + String.valueOf(i));
			i++;
		}
		try
		{
			// The script has no interpreter line; it holds a cd into the start directory, an
			// optional echo, then the command. The start directory is written quoted.
			FileOutputStream out = new FileOutputStream(f);
			PrintWriter pWriter = new PrintWriter(out);
			// The start directory is dir, not the script directory, so relative executables and
			// arguments resolve from dir.
			pWriter.println("cd " + Quote + dir + Quote);
			// The echo line is written only for a non-empty message, and the message is not
			// quoted, so the shell expands it.
			if ((echoMessage != null) && (echoMessage.length() > 0))
				pWriter.println("echo " + echoMessage);
			pWriter.println(command);
			pWriter.close();
			out.close();
			// Make it executable.
			chmod("0755", f.getPath());
			// Add the menu on the GNOME and KDE desktops.
			if (addKdeMenu)
				createKdeMenu(menuName, longName, shortName, f.getPath(), icon);
			if (addGnomeMenu)
				createGnomeMenu(menuName, longName, shortName, f.getPath(), icon);
		}
		catch (Exception e)
		{
			// Any failure while writing the script stops the remaining steps. It is logged and
			// stored, not rethrown, so callers must check isError.
			log.write("Unable to create script"); //$NON-NLS-1$
			rememberError("Unable to create script", e); //$NON-NLS-1$
		}
	}

	/**
	 * Removes only the script file; no menu entries are touched because folder and menu names are
	 * null.
	 */
	public void deleteLaunchScript(String scriptName)
	{
		deleteLaunchScript(scriptName, null, null);
	}

	/**
	 * scriptName is a path, resolved against the process working directory when relative. Menu
	 * entries are removed only when both names are non-empty. menuName must match the file name
	 * used at creation, which is longName or, if that is empty, shortName.
	 */
	public void deleteLaunchScript(String scriptName, String folderName, String menuName)
	{
		// Remove the launch script.
		File f = new File(scriptName);
		if (f.exists())
			f.delete();
		if ((folderName != null) && (folderName.length() > 0) &&
			(menuName != null) && (menuName.length() > 0))
		{
			// Remove the menu items on the GNOME and KDE desktops.
			deleteKdeMenu(folderName, menuName);
			deleteGnomeMenu(folderName, menuName);
		}
	}

    /**
     * Returns false when no KDE menu root is found or the entry cannot be written; otherwise it
     * returns createDesktopMenu's result.
     */
    public boolean createKdeMenu(String folderName,
								 String longName,
								 String shortName,
								 String startCommand,
								 String icon)
    {
        boolean ok = false;
		String kdeMenuDir = getKdeMenuDir();
		if ((kdeMenuDir != null) && (kdeMenuDir.length() > 0))
		{
			File kdeDir = new File(kdeMenuDir);
			if (kdeDir.exists() && kdeDir.isDirectory())
			{
				// Create the application menu directory.
				ok = createDesktopMenu(kdeDir.getPath(),
									   folderName,
									   longName,
									   shortName,
									   startCommand,
									   icon);
			}
			else
				ok = false;
		}
        return ok;
    }

	/**
	 * Deletes the entry file, then tries to delete the folder; File.delete fails on a non-empty
	 * directory, so a folder still holding other entries stays.
	 */
	public void deleteKdeMenu(String folderName, String menuName)
	{
		String kdeMenuDir = getKdeMenuDir();
		if ((kdeMenuDir != null) && (kdeMenuDir.length() > 0))
		{
			File kdeAppDir = new File(kdeMenuDir, folderName);
			if (kdeAppDir.exists() && kdeAppDir.isDirectory())
			{
				File f = new File(kdeAppDir, menuName + MenuExtension);
				if (f.exists())
					f.delete();
				// Try to remove the folder.
				kdeAppDir.delete();
			}
			else
				log.write("no kde menu directory (" + kdeAppDir.getPath() + ')');
		}
	}
	
	/**
	 * Computes the path createDesktopMenu would write under the KDE root, creating the folder as a
	 * side effect. For example, folder "Apps", empty longName and shortName "tool" give
	 * ~/.kde/share/applnk/Apps/tool.desktop. It returns "" when there is no root or the folder
	 * cannot be made.
	 */
	public String getKdeMenuName(String folderName, String longName, String shortName)
	{
		String kdeMenuName = ""; //$NON-NLS-1$
		String kdeMenuDir = getKdeMenuDir();
		if ((kdeMenuDir != null) && (kdeMenuDir.length() > 0))
		{
			File kdeDir = new File(kdeMenuDir);
			if (kdeDir.exists() && kdeDir.isDirectory())
			{
				// Create the application menu directory.
				File kdeAppDir = new File(kdeMenuDir, folderName);
				kdeAppDir.mkdir();
				if (kdeAppDir.exists())
				{
					String name = longName;
					if ((name == null) || (name.length() <= 0))
						name = shortName;
					File f = new File(kdeAppDir, name + MenuExtension);
					kdeMenuName = f.getPath();
					log.write("kde menu's name: " + kdeMenuName);
				}
				else
					log.write("No kde directory");
			}
			else
				log.write("no kde menu directory (" + kdeDir.getPath() + ')');
		}
		return kdeMenuName;
	}

    /**
     * Checks in this order and keeps the first existing directory: ~/.kde/share/applnk,
     * /opt/share/applnk, /usr/local/kde/share/applnk, /usr/share/applnk. It returns "" if none
     * exists.
     */
    public String getKdeMenuDir()
    {
		final String LocalKdeSubmenuDir = ".kde/share/applnk";
		final String UsrLocalKdeMenuDir = "/usr/local/kde/share/applnk";
		final String OptKdeMenuDir = "/opt/share/applnk";
		final String UsrShareKdeMenuDir = "/usr/share/applnk";
		String kdeMenuDir = "";
		File kdeDir = new File(System.getProperty("user.home"), LocalKdeSubmenuDir);
		kdeMenuDir = kdeDir.getPath();
		if ((kdeDir.exists() == false) || (kdeDir.isDirectory() == false))
		{
			kdeDir = new File(OptKdeMenuDir);
			kdeMenuDir = kdeDir.getPath();
		}
		if ((kdeDir.exists() == false) || (kdeDir.isDirectory() == false))
		{
			kdeDir = new File(UsrLocalKdeMenuDir);
			kdeMenuDir = kdeDir.getPath();
		}
		if ((kdeDir.exists() == false) || (kdeDir.isDirectory() == false))
		{
			kdeDir = new File(UsrShareKdeMenuDir);
			kdeMenuDir = kdeDir.getPath();
		}
		if ((kdeDir.exists() == false) || (kdeDir.isDirectory() == false))
		{
			log.write("no private or public kde menu directory");
			kdeMenuDir = "";
		}
		return kdeMenuDir;
    }

    /**
     * Returns false when ~/.gnome-desktop is missing; otherwise it returns createDesktopMenu's
     * result.
     */
    public boolean createGnomeMenu(String folderName,
									String longName,
									String shortName,
									String startCommand,
									String icon)
    {
        boolean ok = false;
        String gnomeMenuDir = getGnomeMenuDir();
        if ((gnomeMenuDir != null) && (gnomeMenuDir.length() > 0))
		{
			// Create the application menu directory.
			ok = createDesktopMenu(gnomeMenuDir,
								   folderName,
								   longName,
								   shortName,
								   startCommand,
								   icon);
		}
        return ok;
    }

	/**
	 * Mirrors deleteKdeMenu under the GNOME root; the folder is removed only if it is left empty.
	 */
	public void deleteGnomeMenu(String folderName, String menuName)
	{
		String gnomeMenuDir = getGnomeMenuDir();
		if ((gnomeMenuDir != null) && (gnomeMenuDir.length() > 0))
		{
			// Delete the application menu directory and its contents.
			File gnomeAppDir = new File(gnomeMenuDir, folderName);
			if (gnomeAppDir.exists() && gnomeAppDir.isDirectory())
			{
				File f = new File(gnomeAppDir, menuName + MenuExtension);
				if (f.exists())
					f.delete();
				// Try to remove the folder.
				gnomeAppDir.delete();
			}
			else
				log.write("no gnome menu directory (" + gnomeAppDir.getPath() + ')');
		}
	}
	
    /**
     * Only the per-user ~/.gnome-desktop is tried, with no system-wide fallback, and "" means
     * none.
     */
    public String getGnomeMenuDir()
    {
        final String LocalGnomeSubmenuDir = ".gnome-desktop";
		String gnomeMenuDir = "";
		File gnomeDir = new File(System.getProperty("user.home"), LocalGnomeSubmenuDir);
		gnomeMenuDir = gnomeDir.getPath();
		if ((gnomeDir.exists() == false) ||
			(gnomeDir.isDirectory() == false))
		{
			log.write("no gnome menu directory (" + gnomeMenuDir + ')');
			gnomeMenuDir = "";
		}
		return gnomeMenuDir;
    }

    /**
     * Makes the folder under the given root, reusing it if it is already there, and writes a
     * name.desktop entry. The name is longName, or shortName when longName is empty, and it is
     * used both as the file name and the Name value. The method returns true only after the file
     * is written and closed.
     */
    private final boolean createDesktopMenu(String desktopMenuDir,
											String folderName,
											String longName,
											String shortName,
											String startCommand,
											String icon)
    {
        boolean ok = false;
        if ((desktopMenuDir != null) && (desktopMenuDir.length() > 0))
		{
			File desktopDir = new File(desktopMenuDir);
			if (desktopDir.exists() && desktopDir.isDirectory())
			{
				// Create the application menu directory.
				File desktopAppDir = new File(desktopMenuDir, folderName);
				desktopAppDir.mkdir();
				if (desktopAppDir.exists())
				{
					String name = longName;
					if ((name == null) || (name.length() <= 0))
						name = shortName;
					File f = new File(desktopAppDir, name + MenuExtension);
					log.write("creating desktop menu in " + f.getPath());
					try
					{
						FileOutputStream out = new FileOutputStream(f);
						PrintWriter pWriter = new PrintWriter(out);
						pWriter.println("# Menu Config File");
						pWriter.println("[Desktop Entry]");
						pWriter.println("Name=" + name);
						pWriter.println("Exec=" + startCommand);
						pWriter.println("Icon=" + icon);
						pWriter.println("Type=Application");
						pWriter.println("Terminal=0");
						pWriter.println("Name[]=" + name);
						pWriter.close();
						out.close();
						ok = true;
					}
					catch (Exception e)
					{
						log.write("Unable to create desktop menu"); //$NON-NLS-1$
						rememberError("Unable to create desktop menu", e); //$NON-NLS-1$
					}
				}
				else
					log.write("Unable to create subdirectory" + desktopAppDir.getPath());
			}
		}
        return ok;
    }

	
    /**
     * Get a list of directories searched to find a program
     * to execute.  The information is obtained by tracing
     * the PATH variable.
     */
    public String getSystemPath()
    {
        String systemPath = null;
        // Each fallback runs only when the previous attempt gave null or an empty string: first
        // echo $PATH, then echo $path, then scanning set output for a line beginning with "path".
        systemPath = getSystemPath("echo $PATH", ""); //$NON-NLS-1$ //$NON-NLS-2$
        if ((systemPath == null) || (systemPath.length() <= 0))
        {
            // We didn't find it by relying on the user's shell.
            systemPath = getSystemPath("echo $path", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if ((systemPath == null) || (systemPath.length() <= 0))
        {
            // Lines are lowercased before matching, so this prefix matches both "PATH=..." and
            // "path (...)" lines.
            final String PathVariable = "path"; //$NON-NLS-1$
            // Still haven't found it, use the shell to figure out
            // the searched directories.
            systemPath = getSystemPath("set", PathVariable); //$NON-NLS-1$
        }
        return systemPath;
    }

	/**
	 * Change the permissions of a file.
	 *	 
	 * For example,
	 * to give permissions of rwxr--r--, you MUST enter:
	 * chmod("0744", "myFile");
	 *
	 * @param permissions must be in the format 0[u][g][w] where
	 *		u is a number 0 - 7 used to set rights of the user
	 *		g is a number 0 - 7 used to set rights of a group etc
	 *		w is a number 0 - 7 used to set rights of the world
	 * @param fullpath the absolute file path
	 */
	public void chmod(String permissions, String fullpath)
	{
		// A path with an unquoted space is split. The parent and the name are each quoted if they
		// contain a space, and chmod runs on the name alone, with the parent passed as
		// Exec.runCommand's directory argument. "/opt/my app/run" becomes chmod 0755 run in
		// "\"/opt/my app\"". The success line is logged only when no exception was thrown.
		try
		{
			// The directory and filenames might contain spaces!
			if ((fullpath.indexOf(" ") != -1) && (fullpath.startsWith("\"") == false))
			{
				File f = new File(fullpath);
				String directory = f.getParent();
				if (directory.indexOf(" ") != -1)
					directory = "\"" + directory + '"';
				String filename = f.getName();
				if (filename.indexOf(" ") != -1)
					filename = "\"" + filename + '"';
				Exec.runCommand("chmod " + permissions + ' ' + filename, directory);
			}
			else
				Exec.runCommand("chmod " + permissions + ' ' + fullpath); //$NON-NLS-1$
			log.write("chmod " + permissions + ' ' + fullpath); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			log.write("Unable to change the permissions on " + fullpath); //$NON-NLS-1$
			rememberError("Unable to change the permissions on " + fullpath, e); //$NON-NLS-1$
		}
	}
    
	/**
	 * Symbolically link files.
	 *	 
	 * The arguments must be qualified file names.
	 *
	 * @param existingFilename the file
	 * @param linkedFilename the resultant symbolic link
	 */
	public void ln(String existingFilename, String linkedFilename)
	{
		// Alias for symbolicallyLinkFile.
		symbolicallyLinkFile(existingFilename, linkedFilename);
	}

	/**
	 * Symbolically link files.
	 *	 
	 * The arguments must be qualified file names.
	 *
	 * @param existingFilename the file
	 * @param linkedFilename the resultant symbolic link
	 */
	public void symbolicallyLinkFile(String existingFilename, String linkedFilename)
	{
		// f is built before quoting, so getParent sees the raw path. If either name has an
		// unquoted space, both are run with the existing file's parent as the directory argument;
		// otherwise the plain command runs with no directory.
		try
		{
			// The directory and filenames might contain spaces!
			boolean needDir = false;
			File f = new File(existingFilename);
			if ((existingFilename.indexOf(" ") != -1) && (existingFilename.startsWith("\"") == false))
			{
				existingFilename = "\"" + existingFilename + '"';
				needDir = true;
			}
			if ((linkedFilename.indexOf(" ") != -1) && (linkedFilename.startsWith("\"") == false))
			{
				linkedFilename = "\"" + linkedFilename + '"';
				needDir = true;
			}
			if (needDir)
			{
				Exec.runCommand("ln -s " + existingFilename + ' ' + linkedFilename, f.getParent());
			}
			else
				Exec.runCommand("ln -s " + existingFilename + ' ' + linkedFilename); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			log.write("Unable to symbolically link " + existingFilename + " to " + linkedFilename); //$NON-NLS-1$ //$NON-NLS-2$
			rememberError("Unable to symbolically link " + existingFilename + " to " + linkedFilename, e); //$NON-NLS-1$ //$NON-NLS-2$
		}		
	}

    private final String getSystemPath(String command, String prefix)
    {
        // Returns null when the command fails or no line qualifies; the caller treats null and ""
        // alike.
        String systemPath = null;
        try
        {
            String TempFilename = "zos.zos";
            // The output file has a fixed name in the default temp directory, so each call
            // overwrites the previous result.
            String tempFullname = tempFilename(TempFilename);
            log.write("searching for path using command: " + command);
			StringBuffer sb = new StringBuffer(60);
			sb.append(command);
			// The redirection is part of the command string, so the output reaches the file only
			// if Exec runs it through a shell.
			sb.append(" >");
			sb.append(tempFullname);
            Exec.runCommand(sb.toString(), getTempDir());
            try
            {
                File sf = new File(tempFullname);
                FileReader fr = new FileReader(sf);
                BufferedReader in = new BufferedReader(fr);
                int index = -1;
                String line = in.readLine();
                // The loop stops at the first accepted line. Without a prefix that is the first
                // line, even if it is empty, which then counts as not found.
                while ((line != null) && (systemPath == null))
                {
                    line = line.trim();
                    log.write("systemPath: " + line);
                    if ((prefix != null) && (prefix.length() > 0))
                    {
                        String lcLine = line.toLowerCase();
                        if (lcLine.startsWith(prefix))
                        {
                            log.write("found " + prefix);
                            // Now, find the actual path.
                            index = line.indexOf(File.separator);
                            // From the first separator on: "path (/usr/bin /bin)" gives "/usr/bin
                            // /bin)", and the closing ")" is then cut to "/usr/bin /bin";
                            // "PATH=/usr/bin:/bin" gives "/usr/bin:/bin". Without a separator,
                            // only the prefix is stripped.
                            if (index != -1)
                                systemPath = line.substring(index);
                            else
                                systemPath = line.substring(prefix.length());
                            // Drop a trailing closing parenthesis.
                            if (systemPath.endsWith(")"))
                            {
                                index = systemPath.lastIndexOf(")");
                                if (index != -1)
                                    systemPath = systemPath.substring(0, index);
                            }
                        }
                    }
                    else
                        systemPath = line;
                    line = in.readLine();
                }
                fr.close();
                in.close();
                // Remove the file which contains the results.
                sf.delete();
            }
            catch (Exception e)
            {
                // A read failure is recorded but whatever was already found is still returned.
                rememberError("Unable to get system path", e);
            }
        }
        catch (Exception e)
        {
            log.write("Unable to get the system's path"); //$NON-NLS-1$
            rememberError("Unable to get the system's path", e); //$NON-NLS-1$
        }
        return systemPath;
    }
	
    private final void runCommand(String[] commandArray)
        throws Exception
    {
        Exec.runCommand(commandArray);
    }

    /**
     * Falls back to the absolute path when canonicalisation throws.
     */
    private final String getTempDir()
    {
        String tempDir;
		File f = TempFiles.getDefaultDirectory();
		try
		{
			tempDir = f.getCanonicalPath();
		}
		catch (Exception e)
		{
			tempDir = f.getAbsolutePath();
		}
		return tempDir;
    }
	
    /**
     * Resolves a name inside the TempFiles default directory, canonical if possible, else
     * absolute.
     */
    String tempFilename(String specFilename)
    {
        String filename = "";
        File f = new File(TempFiles.getDefaultDirectory(), specFilename);
        try
        {
            filename = f.getCanonicalPath();
        }
        catch (Exception e)
        {
            filename = f.getAbsolutePath();
        }
        return filename;
    }
	
    /**
     * Error state lives in LangUtilities through static calls, so it is not per UnixOS instance.
     */
    public static boolean isError()
    {
        return LangUtilities.isError();
    }
	
    public static Exception getLastException()
    {
        return LangUtilities.getLastException();
    }
	
    public static String getLastError()
    {
        return LangUtilities.getLastError();
    }
	
    public static void clearError()
    {
        LangUtilities.clearError();
    }
	
    void rememberError(Exception e)
    {
        LangUtilities.rememberError(e);
    }
	
    void rememberError(String s)
    {
        LangUtilities.rememberError(s);
    }
	
    void rememberError(String s, Exception e)
    {
        LangUtilities.rememberError(s, e);
    }
	
    void debug(String s)
    {
    }
	
    /**
     * Creates a fresh log and replaces the static log for every existing instance.
     */
    public UnixOS()
    {
        log = new Log(UnixOsLogFilename);
    }
	
    /**
     * Adopts the caller's log, also replacing the shared static log.
     */
    public UnixOS(Log parentsLog)
    {
        log = parentsLog;
    }
}
