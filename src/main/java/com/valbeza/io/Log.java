package com.valbeza.io;

import com.valbeza.ui.TextDisplayable;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.Date;
import java.util.StringTokenizer;

/**
* <p>
* A class for logging.  Logging is enabled if the log file
* already exists; the file is opened on the first write.
* <pre>
* Example:
* Log myThingy = new Log("myFileName");
* myThingy.write("Beginning span logging");
* ...
* myThingy.write("Ending span logging");
* </pre>
*/

public class Log {
	
	static final boolean debugging = false;
	static final String logSuffix = ".log";
	
	// If true, the log file is flushed after every write.
	static boolean alwaysFlush = false;
	
	static boolean useTempDir = false;
	
	// The full path and filename of the log file
	String logFilename;
	/**
	 * enabled lets write() open the file; logging means the file is open now.
	 */
	boolean logging;
	boolean enabled;
	RandomAccessFile out;
	TextDisplayable statusDisplay;
	
	// Another log which also receives every line written to this one.
	Log alsoLogTo;
	
	
		
	/**
	* Return the directory for the log: the default temp directory if useTempDir
	* is set, otherwise the user directory (or "." if that isn't set).
	**/
	private final File getDir() {
		
		// Use the temp dir, if that's what the app wants
		File dir = null;
		if (useTempDir) {
			dir = TempFiles.getDefaultDirectory();
			debug("using temp dir " + dir);
		}
		
		// An empty path also falls back.
		if ((dir == null) || (dir.getPath().length() <= 0)) {
			// Fall back to the working directory
			dir = new File(System.getProperty("user.dir", "."));
			debug("using user.dir " + dir);
		}
		
		return dir;
	}

		
	private final void initLog(File directory, String logName) {
		
		// Set the full path and filename for this log.
		StringBuffer lfn = new StringBuffer(logName);
		// ".log" is added only when missing: "app" becomes "app.log", "app.log" stays.
		if (!logName.endsWith(logSuffix)) {
			lfn.append(logSuffix);
		}
		File f = new File(directory, lfn.toString());
		try {
			logFilename = f.getAbsolutePath();
			debug("initing absolute path for log " + logFilename);
		} catch (Exception e) {
			logFilename = f.getPath();
			debug("initing log " + logFilename);
		}
		
		f = new File(logFilename);
		// A log whose file is missing here stays disabled until setLogging(true) is called.
		setLogging(f.exists());
		debug("log exists " + String.valueOf(f.exists()));
	}
	
	
	/**
	 * Call this to shut down the log. Same as stopLogging().
	 */
	public void end() {
		stopLogging();
	}
	
	public synchronized void write(String text) {
		if (enabled) {
			// The file is opened lazily on the first write.
			if (!logging) {
				startLogging();
			}
			// The line is built even when this file is not open, as long as alsoLogTo exists.
			// alsoLogTo adds its own timestamp, so its lines carry two.
			if (logging || (alsoLogTo != null)) {
				// Log to this log.
				Date now = new Date();
				StringBuffer line = new StringBuffer(now.toLocaleString());
				line.append(": ");
				line.append(text);
				line.append(System.getProperty("line.separator"));
				if (logging) {
					output(line.toString());
				}
				// Also log to the auxillary log.
				if (alsoLogTo != null) {
					alsoLogTo.write(line.toString());
				}
			}
			if (alwaysFlush) {
				flush();
			}
			if (statusDisplay != null) {
				statusDisplay.displayText(text);
			}
		}
	}

	public void write(Throwable exception) {
		logException(exception);
	}

	public void write(Throwable exception, String text) {
		write(text);
		logException(exception);
	}
	
	public boolean getLogging() {
		return logging;
	}
	
	public void setLogging(boolean logNow) {
		if (logNow) {
			enabled = true;
			// write() will do the startLogging();
		} else {
			stopLogging();
		}
	}

	public TextDisplayable getStatusDisplay() {
		return statusDisplay;
	}
	
	public void setStatusDisplay(TextDisplayable where) {
		statusDisplay = where;
	}

	public Log getAlsoLogTo() {
		return alsoLogTo;
	}
	
	public void setAlsoLogTo(Log log) {
		alsoLogTo = log;
	}

	public void startLogging() {
		if (!logging) {
			try {
				// Open the log and append to its end
				File f = new File(logFilename);
				out = new RandomAccessFile(f, "rw");
				// Seeking to the end keeps existing contents and appends new lines.
				out.seek(out.length());
				logging = true;
				output(System.getProperty("line.separator")); // make some white space
			} catch (IOException e) {
				System.err.println("Exception: " + e);
				e.printStackTrace();
			}
		}
	}
	
	public synchronized void stopLogging() {
		// The closing line is written while logging is still true, so it reaches the file before
		// close.
		if (logging) {
			// Stop logging
			write("Ended logging");
			try {
				out.close();
			} catch (IOException e) {
				System.err.println("Exception: " + e);
				e.printStackTrace();
			}
			logging = false;
		}
		// After this, write() does nothing until setLogging(true).
		enabled = false;
	}
	
	public synchronized void flush() {
		if (enabled && logging) {
			// Flushes by closing and reopening the file at its end.
			try {
				out.close();
				out = new RandomAccessFile(new File(logFilename), "rw");
				out.seek(out.length());
			} catch (Exception e) {
				System.err.println("Exception: " + e);
				e.printStackTrace();
			}
		}
	}
		
	public static void setAlwaysFlush(boolean flush) {
		alwaysFlush = flush;
	}
	
	public static boolean getAlwaysFlush() {
		return alwaysFlush;
	}
	
	public static void setUseTempDirectory(boolean use) {
		useTempDir = use;
	}
	
	public static boolean getUseTempDirectory() {
		return useTempDir;
	}
			
	void output(String text) {
		try {
			// writeBytes keeps only the low 8 bits of each char.
			out.writeBytes(text);
		} catch (IOException e) {
			System.err.println("Exception: " + e);
			e.printStackTrace();
		}
	}

	void logException(Throwable exception) {
		if (exception != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			exception.printStackTrace(pw);
			// Each stack trace line becomes its own timestamped entry; the tokenizer drops empty
			// lines.
			StringTokenizer st = new StringTokenizer(sw.toString(), "\r\n");
			while (st.hasMoreTokens()) {
				String line = st.nextToken();
				write(line);
				// Echoed to stderr when the file is not open.
				if (!logging) {
					System.err.println(line);
				}
			}
		}
	}

	String exceptionMessage(Throwable exception) {
		return "Exception: " + exception.getMessage();
	}
		
	private final void debug(String text) {
		if (debugging) {
			System.err.println("Log: " + text);
		}
	}
	
	/**
	 * Example:
	 * Log myThingy = new Log("/logs/", "myFileName");
	 * myThingy.write("Beginning span logging");
	 * ...
	 * myThingy.write("Ending span logging");
	 */
	public Log(String directory, String logName) {
		initLog(new File(directory), logName);
	}
	
	/**
	 * Example:
	 * Log myThingy = new Log(new File("/logs/"), "myFileName");
	 * myThingy.write("Beginning span logging");
	 * ...
	 * myThingy.write("Ending span logging");
	 */
	public Log(File directory, String logName) {
		// A null or empty directory falls back to getDir().
		if ((directory == null) || (directory.getPath().length() <= 0)) {
			directory = getDir();
		}
		initLog(directory, logName);
	}
	
	/**
	 * Example:
	 * Log myThingy = new Log("myFileName");
	 * myThingy.write("Beginning span logging");
	 * ...
	 * myThingy.write("Ending span logging");
	 */
	public Log(String logName) {
		initLog(getDir(), logName);
	}
	
}
