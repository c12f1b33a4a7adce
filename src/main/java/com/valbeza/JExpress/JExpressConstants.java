/*
 * Shared constants used across the installer, loader, updater and uninstaller: directory and file
 * names, extensions, package and class names, property keys, command-line flags, uninstall command
 * words, edition numbers and path variables. The interface has no methods and no mutable state.
 * Every field is implicitly public, static and final, and each is set by a literal or by joining
 * other constants, so all are compile-time constants. Java copies such values into each class that
 * reads them, so changing one here means recompiling every class that uses it.
 */
package com.valbeza.JExpress;

/******************************************************************************
** Basic Class that holds all of the general-use constants for all classes.
******************************************************************************/
public interface JExpressConstants {
    public static final String LoaderDirectory = "JExpressLoader";
    public static final String InstallerDirectory = "JExpressInstaller";
    public static final String UpdaterDirectory = "JExpressUpdater";
    public static final String UninstallerDirectory = "JExpressUninstaller";

    public static final String UserJExpressDirectory = "JExpress";
    public static final String BaseDirectory = "JExpressBase";

    /**
     * These folder names differ in case: "updates", "platforms" and "temp" are lowercase, while
     * the platform folders are capitalized. Lookups on case-sensitive file systems must match that
     * case exactly.
     */
    public static final String UpdatesDirectory = "updates";
    public static final String PlatformsDirectory = "platforms";
    public static final String JavaDirectory = "PureJava";
    public static final String WindowsDirectory = "Windows";
    public static final String StandaloneDirectory = "Standalone";
    public static final String WebDirectory = "Web";

    public static final String TempDirectory = "temp";
    public static final String UserInstallerDirectory = "install";
    public static final String UpdateManifestDirectory = "JEX-INF";

    /**
     * These hold dotted package names that can be joined with "." and a short class name, as the
     * class-name constants further down do.
     */
    public static final String BuildPackage        = "com.valbeza.JExpress.Build";
    public static final String InstallerPackage    = "com.valbeza.JExpress.Installer";
    public static final String LoaderPackage       = "com.valbeza.JExpress.Loader";
    public static final String UpdaterPackage      = "com.valbeza.JExpress.Updater";
    public static final String UninstallerPackage  = "com.valbeza.JExpress.Uninstaller";
    /**
     * Despite the name, this value is a full class name (it ends in SkinLookAndFeel) from the
     * third-party l2fprod skin library, not a package.
     */
    public static final String SkinLFPackage       = "com.l2fprod.gui.plaf.skin.SkinLookAndFeel";

    /**
     * Extensions are stored without the leading dot, so a caller adds it. For example,
     * CustomLoaderPrefix + "." + ClassFileExtension gives "load.class", the same text as
     * RawLoaderFilename.
     */
    public static final String ClassFileExtension = "class";
    public static final String HtmlFileExtension = "html";
    public static final String WindowsIconExtension = "ico";
    public static final String MacOsXIconExtension = "icns";
    public static final String KdePngIconExtension = "png";
    public static final String KdeXpmIconExtension = "xpm";
    public static final String JarFileExtension = "jar";
    public static final String BatchFileExtension = "bat";
    /**
     * Unlike the extensions above, this suffix is capitalized and is not an extension, so it is
     * not simply interchangeable with JarFileExtension.
     */
    public static final String JarFileSuffix = "Jex";

    public static final String InstallOptionsFilename = "jex.control";
    public static final String PlatformOptionsFilename = "platform.properties";
    public static final String DefaultOptionsFilename = "jex.developer";
    public static final String DefaultProjectFilename = "default";
    public static final String DefaultJpegUpdaterImage = "jexupd.jpg";
    public static final String DefaultGifUpdaterImage = "jexupd.gif";
    public static final String DefaultUpdaterIcon = "jexupd";
    public static final String DefaultJpegInstallerImage = "jexinst.jpg";
    public static final String DefaultGifInstallerImage = "jexinst.gif";
    public static final String RawLoaderFilename = "load.class";
    public static final String CustomLoaderPrefix = "load";
    public static final String StandalonePureJavaPrefix = "install";
    public static final String RegistrationFilename = "JExpressRegistration.class";
    public static final String SystemChangesFilename = "changes.txt";
    public static final String VersionFilename = "version.txt";
    public static final String UpdatePropertiesFilename = "update.control";
    public static final String NativeStartDirFilename = "startdir.txt";
    public static final String NativePropertiesFilename = "native.properties";
    public static final String JExpressJpegLogoFilename = "jexlogo.jpg";
    public static final String JExpressGifLogoFilename = "jexlogo.gif";
    public static final String StartWinAppFilename = "startapp.exe";
    public static final String TestJvmFilename = "TestJvm.class";
    public static final String TestJvmResultsFilename = "jvmGood.txt";
    public static final String AutoRunInfFilename = "AUTORUN.INF";
    public static final String NativeInstallerLog = "jinstall.log";
    public static final String UpdateManifestFilename = "JEX-MANIFEST.MF";
    public static final String MacInstallerCommandFilename = "jinstall.command";

    /**
     * These are property key names, not values. The text is what gets looked up, so renaming a key
     * here breaks reading settings stored under the old key.
     */
    public static final String Classpath = "classpath";
    public static final String FilesList = "filesList";
    public static final String SingleFileGroup = "singleFileGroup";
    public static final String CustomLookAndFeel = "customLookAndFeel";
    public static final String NativeLookAndFeel = "nativeLookAndFeel";
    public static final String MetalLookAndFeel = "metalLookAndFeel";
    public static final String ThemePackFilename = "themePackFilename";
    public static final String TellUserHowToStart = "tellUserHowToStart";
    public static final String SelectedNativePlatformsWithJvm = "selectedNativePlatformsWithJvm";
    public static final String SelectedNativePlatformsNoJvm = "selectedNativePlatformsNoJvm";
    public static final String CurrentProjectFilename = "currentProjectFilename";
    /**
     * Despite the Default prefix, these hold short key names such as "browser", not file names
     * like the Default constants above.
     */
    public static final String DefaultBrowser = "browser";
    public static final String DefaultLookAndFeel = "lookAndFeel";
    public static final String DefaultThemePack = "themePack";
    public static final String DefaultUseTooltips = "useTooltips";
    public static final String DefaultTempDirectory = "tempDirectory";

    public static final String UpdateScriptName = "update";
    public static final String UpdateMenuPrefix = "Update ";

    public static final String StartAppProgramName = "programName";
    public static final String StartAppExecutable = "execFilename";
    public static final String StartAppArguments = "args";
    public static final String StartAppWorkingDirectory = "workingDir";
    public static final String StartAppStartDir = "startDir";
    /**
     * The literal ends in a long run of spaces that is part of the value. The constant's length is
     * set by that padding, so editing the spaces changes the length too.
     */
    public static final String StartAppPropertiesFilename = "QzjQzjStartAppPropertiesFilename                                                                                                                                                                                                                                                                             ";
    public static final String StartAppPropertiesAltDir = "QzyQzyStartAppPropertiesAltDir                                                                                                                                                                                                                                                                               ";

    /**
     * The trailing space is part of the value. This string, like the single space on the next
     * line, is not empty and adds a space when concatenated.
     */
    public static final String StandardUserClasspath = ". ";
    public static final String StandardJvmExtraParameters = " ";
    public static final String BasePathPlaceHolder = "[...]";
    
    public static final String LocalBuildProperty = "localBuildDirectory";

    /**
     * Three distinct words select how widely to look for a JVM. A stored setting must equal one of
     * them exactly.
     */
    public static final String SearchEverywhereForJvm = "all";
    public static final String SearchPathForJvm = "path";
    public static final String SearchNowhereForJvm = "no";

    /**
     * This value is a file name ending in ".class". JExpressLoaderClassName below is a bare short
     * name, and the next three are fully qualified names, so the forms are not interchangeable.
     */
    public static final String InstallerMainClass = "JExpressInstaller.class";
    public static final String JExpressLoaderClassName = "JExpressLoader";
    /**
     * Derived by concatenation, so InstallerPackage plus "." plus the short name gives
     * "com.valbeza.JExpress.Installer.JExpressInstaller"; renaming that package changes this too.
     */
    public static final String JExpressInstallerClassName = InstallerPackage + "." + "JExpressInstaller";
    /**
     * Likewise this gives "com.valbeza.JExpress.Updater.JUpdate".
     */
    public static final String JExpressUpdaterClassName = UpdaterPackage + "." + "JUpdate";
    /**
     * Joining gives "com.valbeza.JExpress.Uninstaller.JUninstall".
     */
    public static final String JExpressUninstallerClassName = UninstallerPackage + "." + "JUninstall";
    /**
     * Joining gives "com.valbeza.JExpress.Installer.JExpressCustomClass", in the installer package
     * despite the trial-copy name.
     */
    public static final String JExpressTrialCopyClassName = InstallerPackage + "." + "JExpressCustomClass";
    public static final String LoaderPrefixControl = "control";

    /**
     * Flags are bare single letters with no dash, whereas the arguments below include their
     * leading "-". Matching must follow each form exactly.
     */
    public static final String SilentInstallFlag = "q";
    public static final String AppletFlag = "a";
    public static final String ExtraParametersFlag = "p";
    public static final String ThemePackArgument = "-pack";
    public static final String VersionArgument = "-version";
    public static final String BasePathArgument = "-basedir";
    public static final String BuildDirArgument = "-buildir";

    public static final String SkinPLAF = "SkinLF";
    public static final String ModernThemePack = "modernthemepack.zip";
    public static final String KeystoreDbFilename = "identitydb.obj";

    /**
     * Each value is a marker word padded with spaces and closed by a final "."; the padding and
     * the dot are part of the string.
     */
    public static final String InstallerUrlPatchableString = "QzInstallerFileListUrl                                                                     .";
    public static final String ControlUrlPatchableString = "QzControlUrl                                                                               .";
    public static final String ZipSkipPatchableString = "QzZipSkip                                                                                  .";

    /**
     * Command words are all lowercase and distinct from one another, so a command can be told
     * apart by an exact string match.
     */
    public static final String DelManifestCommand = "delmanifest";
    public static final String DelTreeCommand = "deltree";
    public static final String DelDirIfEmptyCommand = "deldirifempty";
    public static final String DelFileCommand = "delfile";
    public static final String RenFileCommand = "renfile";
    public static final String CopyFileCommand = "copyfile";
    public static final String OverwriteFileCommand = "overwritefile";
    public static final String TitleCommand = "title";
    public static final String InstallDirCommand = "installdir";

    public static final String JExpressBasicWizardProgram = "JExpress Basic Wizard";
    public static final String JExpressBuilderProgram = "JExpress Builder";
    public static final String JExpressDeveloperProgram = "JExpress Developer";

    /**
     * Editions are numbered in rising order, so Basic (1) is less than Builder (2), which is less
     * than Developer (3). A test such as edition >= BuilderEdition holds for Builder and
     * Developer.
     */
    public static final int BasicEdition = 1;
    public static final int BuilderEdition = 2;
    public static final int DeveloperEdition = 3;
    
    /**
     * These mirror each other as an opening and a closing marker, so text between "(**" and "**)"
     * can be found by locating both.
     */
    public static final String EditionStarts = "(**";
    public static final String EditionEnds = "**)";

    /**
     * As a compile-time constant false, any if block that tests only this value can be left out of
     * the compiled class by the compiler.
     */
    public static final boolean LoaderIsInPackage = false;

    /**
     * Variables use the same square brackets as BasePathPlaceHolder, plus a "$" after the opening
     * bracket.
     */
    public static final String AppDirVariable         = "[$AppDir]";
    public static final String ProgFilesDirVariable   = "[$ProgFilesDir]";
    public static final String WindowsDirVariable     = "[$WinDir]";
}
