package com.valbeza.util;

import com.valbeza.io.FixZipBugInputFilter;
import com.valbeza.io.ZipEntryInputStream;
import com.valbeza.io.Zipper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// ----------------------------------------------------------------------
// DataFinder
// Finds datafiles that are in different locations depending on whether
// the application is being run as a applet, an application launched as a
// jar, an application not running from a jar, or an application launched
// with Java Web Start.
//
public class DataFinder {

   private static final boolean debugging = false;

   /**
    * Finds the specified resource and returns it as a stream or returns null
    * if the resource can't be found. It checks the following locations in
    * the following order:
    * <li>Datapath
    * <li>Ordinary file
    * <li>Class's getResourceAsStream and getResource
    * <li>Classpath
    */
   public static InputStream getStream(String resource) {
      // The first step that yields a stream wins and all later steps are skipped, so the order
      // below sets precedence. The caller owns the returned stream and must close it.
      InputStream in = null;

      debug("DataFinder getting stream for " + resource);

        // check the local datapath: the datapath can be any folder
        // containing datafiles.
      if ( in == null && datapathEnabled ) {
         Enumeration dirs = datapath.elements();
         // Directories are tried in the order they were added, and the first one holding the
         // resource wins.
         while ( in == null && dirs.hasMoreElements() ) {
            File dir = (File)dirs.nextElement();
            in = getFileStream(dir, resource);
            // Yielding lets other threads run between entries of a long path.
            Thread.yield();
         }
         if ( in == null ) {
            debug("Not in datapath");
         }
      }

        // check for a file
      if ( in == null ) {
         // A relative resource name is resolved against the current directory here.
         try {
            in = new FileInputStream(new File(resource));
            if ( in == null ) {
               debug("Not an ordinary file");
            }
         } catch ( Exception e1 ) {
            debug(e1);
         }
      }

        // this finds items that java loads with getResource,
        // such as code, sounds and images
      if ( in == null && getResourceEnabled ) {
         in = new DataFinder().getClass().getResourceAsStream(resource);
         if ( in == null ) {
            debug("Not found by getResourceAsStream");
         }
      }

        // note that getResource returns a URL, and you must first
        // open the URL with openStream. Either may fail if the resource
        // is missing; any exception is caught here.
      if ( in == null && getResourceEnabled ) {
         // As with getResourceAsStream, a name without a leading slash is looked up relative to
         // this class's package.
         try {
            in = new DataFinder().getClass().getResource(resource).openStream();
         } catch ( Exception e ) {
            debug(e);
         }
      }

        // scan the class path: each entry is either a directory or an archive
        // (such as a jar) which is searched for the resource.
      if ( in == null && classpathEnabled ) {
         // An unset class path gives an empty string, which yields no entries and skips this scan.
         String classpath = System.getProperty("java.class.path", "");
         PathEnumeration sources = new PathEnumeration(classpath);
         while ( in == null && sources.hasMoreElements() ) {
            String source = (String)sources.nextElement();
            File f = new File(source);
            // Anything that is not a directory, including a missing path, is handed to Zipper, and
            // a null result skips the entry.
            if ( f.isDirectory() ) {
               in = getFileStream(f, resource);
            } else {
               ZipFile zipFile = Zipper.getZipFile(source);
               if ( zipFile != null ) {
                  ZipEntry zipEntry = Zipper.getZipEntry(zipFile, resource);
                  if ( zipEntry != null ) {
                     try {
                        // A failure opening the entry leaves in null, so the scan moves on to the
                        // next entry.
                        InputStream zipIn = new ZipEntryInputStream(zipFile, zipEntry);
                        in = new FixZipBugInputFilter(zipIn);
                     } catch ( Exception e2 ) {
                        debug(e2);
                     }
                  }
               }
            }
            Thread.yield();
         }
         if ( in == null ) {
            debug("Not in classpath");
         }
      }

      if ( in == null ) {
         debug("Unable to find stream for resource: " + resource);
      } else {
         debug("got stream for resource: " + resource);
      }

      return in;
   }

   /**
    * Adds a directory to the list of directories which are scanned when
    * trying to find a resource. The pathname is relative to the current
    * directory if a relative path is used.
    */
   public static synchronized void addDirectory(String pathname) {
      addDirectory(new File(pathname));
   }

   /**
    * Adds a directory to the list of directories which are scanned when
    * trying to find a resource.
    */
   public static synchronized void addDirectory(File dir) {
      // Paths that are not existing directories at call time are dropped silently. Adding the same
      // directory twice makes it scanned twice.
      if ( dir.isDirectory() ) {
         datapath.addElement(dir);
      }
   }

   /**
    * Returns true if trying to find data stored as part of getResource. The
    * default is true.
    */
   public static boolean isGetResourceEnabled() {
      return getResourceEnabled;
   }

   /**
    * Sets whether to try to find data stored as part of getResource. The
    * default is true.
    */
   public static void setGetResourceEnabled(boolean enabled) {
      getResourceEnabled = enabled;
   }

   /**
    * Returns true if scanning for resources stored in a data path, which
    * is a list of directories. The default is true.
    */
   public static boolean isDatapathEnabled() {
      return datapathEnabled;
   }

   /**
    * Sets whether to scan for resources stored in a data path, which
    * is a list of directories. The default is true.
    */
   public static void setDatapathEnabled(boolean enabled) {
      datapathEnabled = enabled;
   }

   /**
    * Returns true if scanning for resources stored in the java class path,
    * which is a list of directories and jar archives. The default is true.
    */
   public static boolean isClasspathEnabled() {
      return classpathEnabled;
   }

   /**
    * Set true if scanning for resources stored in the java class path,
    * which is a list of directories and jar archives. The default is true.
    */
   public static void setClasspathEnabled(boolean enabled) {
      classpathEnabled = enabled;
   }

   private static final FileInputStream getFileStream(File dir, String resource) {
      FileInputStream in = null;
      try {
         // Any failure, such as a missing file or a name that is a directory, yields null rather
         // than an exception.
         File f = new File(dir, resource);
         in = new FileInputStream(f);
      } catch ( Exception e ) {
      }
      return in;
   }

   private static final void debug(String msg) {
      if ( debugging ){
         System.out.println(msg);
      }
   }

   private static final void debug(Throwable t) {
      if ( debugging ) {
         t.printStackTrace();
      }
   }

   // --- private variables ---
   static Vector datapath = new Vector();
   /**
    * All three lookup sources are on until a setter turns them off.
    */
   static boolean getResourceEnabled = true;
   static boolean datapathEnabled = true;
   static boolean classpathEnabled = true;

}
