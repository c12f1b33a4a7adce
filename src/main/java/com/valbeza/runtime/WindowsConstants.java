/*
 * Holds string constants for the Windows helper classes: a helper executable name, spec and
 * results file names, command keywords, user-scope names, registry operation names and value type
 * names. Interface fields are implicitly public static final, so implementing classes use them
 * unqualified.
 */
package com.valbeza.runtime;

/**
 * Constants common to all our windows classes.
 *
 */

public interface WindowsConstants
{
    String WindowsCommandsFilename = "WinCmds.exe";

    String MenuSpecFilename = "specmenu";
    String DesktopSpecFilename = "specdesktop";
    String RegistrySpecFilename = "specreg";

    /**
     * The two scope values, current user or all users.
     */
    String CurrentUser = "currentUser";
    String AllUsers = "allUsers";

    String WindowsRegistryEditorCommand = "registry";
    String WindowsProgramsMenuCommand = "programsMenu";
    String WindowsDelProgramsMenu = "deleteProgramsMenu";
    String WindowsOsLogFilename = "wincmds";
    String WindowsStartupMenuCommand = "startupMenu";
    String WindowsProgramManagerDirCommand = "progmandir";
    String WindowsDesktopCommand = "desktop";
	
	String WindowsAddProgramsMenu = "addProgramsMenu";
	String WindowsAddStartupMenu = "addStartupMenu";
	String WindowsDelStartupMenu = "deleteStartupMenu";

    String WindowsAddDesktop = "addDesktop";
    String WindowsDelDesktop = "deleteDesktop";
	
	String WindowsPathShortenerCommand = "shortname";
    String WindowsNtCommand = "nt"; //$NON-NLS-1$
    String WindowsDirCommand = "windir";
    String WindowsFreeDiskSpaceCommand = "freespace";
	
	/**
	 * Results file names, each paired with the command keyword of the same topic.
	 */
	String ShortnameFilename          = "winsname.txt"; //$NON-NLS-1$
	String RegistryResultsFilename    = "regstats.txt"; //$NON-NLS-1$
	String NtResultsFilename          = "winnt.txt"; //$NON-NLS-1$
	String DirectoryResultsFilename   = "windir.txt"; //$NON-NLS-1$
	String FreeDiskSpaceResultsFilename   = "winspace.txt";
	
	/**
	 * Registry operation keywords, from adding an entry through querying it.
	 */
	String AddRegistryEntry = "add"; //$NON-NLS-1$
	String ReplaceRegistryEntry = "replace"; //$NON-NLS-1$
	String AppendRegistryEntry = "append"; //$NON-NLS-1$
	String PrependRegistryEntry = "prepend"; //$NON-NLS-1$
	String DeleteRegistryEntry = "delete"; //$NON-NLS-1$
	String QueryRegistryEntry = "query"; //$NON-NLS-1$

    String InvokerFilename = "invoker.exe"; //$NON-NLS-1$
	
    /**
     * Same values as UnixOS.StringType and UnixOS.DWordType.
     */
    String StringType = "String";
    String DWordType = "DWord";
}
