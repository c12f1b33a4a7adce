package com.valbeza.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * A filter to convert platform-dependent line ending to
 * line ending used on the current platform.
 */
public class LineEndingInputFilter extends InputStream {

	// line-endings
	int LF; // 0x0A
	int CR; // 0x0D
	
	// Space-delimited list of extensions which are to be processed by this filter
	// For example: "java html xml"
	static String textExtensions;
	
	// The source for the actual bytes
	InputStream source;
	
    boolean isText; // is not binary
	byte[] eol; // the current line-ending
	
	/**
	 * While a line ending is being returned, eolIndex points at the next byte of eol to hand out;
	 * eolPending clears after the last one.
	 */
	boolean eolPending;
	int eolIndex;
			
    public int available() throws IOException {
    	int available = source.available();
		// Line-ending bytes not yet returned count as available even though no source read is
		// needed for them. Example: a 2-byte eol with 1 byte returned adds 1.
		if (isText && eolPending) {
			available += (eol.length - eolIndex);
    	}
		return available;
    }

	public int read() throws IOException {
    	if (isText && eolPending) {
    		return nextEolByte();
    	}
    	return nextByte();
    }	

	public int read(byte[] b) throws IOException {
       return read(b, 0, b.length);
    }
    
    public int read(byte[] b, int initOff, int initLen) throws IOException {
		if (isText) {
    		int len = 0;
    		int off = initOff;
			// Text mode copies one byte at a time through read() so each line break is translated.
			// The first byte may wait for the source; after that it stops once available() reports
			// nothing, so it may return fewer than initLen bytes.
			while ((len < initLen) && ((len == 0) || (available() > 0))) {
				int ch = read();
				if (ch == -1) {
					break;
				}
				b[off] = (byte)ch;
				len += 1;
				off += 1;
			}
			// -1 means nothing was copied and nothing is reported available.
			if ((len <= 0) && (available() <= 0)) {
				len = -1;
			}
			return len;
    	}
    	return source.read(b, initOff, initLen);
    }
    
    public long skip(long n) throws IOException {
    	int skipped = 0;
    	while (n > 0) {
    		if (read() == -1) {
    			break;
    		}
    		skipped += 1;
    		n -= 1;
    	}
    	return skipped;
    }
    
    public void close() throws IOException {
		source.close();
    }

    public synchronized void mark(int readlimit) {
		source.mark(readlimit);
    }

    public synchronized void reset() throws IOException {
		source.reset();
    }

    public boolean markSupported() {
		return source.markSupported();
    }

	int nextByte() throws IOException {
		int ch = source.read();
		if (isText && (ch != -1)) {
			ch = ch & 0xFF;
			// A CR is dropped and the following byte is used in its place, so CR LF yields a
			// single line ending.
			if (ch == CR) {
				// skip the carriage return
				ch = source.read();
			}
			if (ch == LF) {
				// replace line break with this workstation's eol
				ch = startEol();
			}
		}
		return ch;
	}
	
	/**
	 * Returns the first eol byte now and leaves the rest pending for read().
	 */
	int startEol() {
		eolPending = true;
		eolIndex = 0;
		return nextEolByte();
	}
	
	int nextEolByte() {
			int b = eol[eolIndex];
			eolIndex += 1;
			if (eolIndex >= eol.length) {
				eolPending = false;
			}
			return b;
	}
		
	/**
	 * Add to the global list of text file extensions. Dots, asterisks and
	 * whitespace in the given string are treated as separators.
	 */
	public static void setTextExtensions(String newTextExtensions) {
		// Example: "*.java .html" adds "java html".
		StringTokenizer st = new StringTokenizer(newTextExtensions, " \t\r\n.*");
		while (st.hasMoreTokens()) {
			if ((textExtensions == null) || (textExtensions == "")) {
				textExtensions = st.nextToken();
			} else {
				textExtensions = textExtensions + ' ' + st.nextToken();
			}
		}
	}
	
	/**
	 * A space-delimited list of text file extensions which
	 * are to have the line ending converted for this platform.
	 */
	public static String getTextExtensions() {
		return textExtensions;
	}
	
	public void setIsText(boolean newIsText) {
		isText = newIsText;
	}
	
	public boolean getIsText() {
		return isText;
	}
	
    private final void initFields() {
		LF = 10;
		CR = 13;
    }

	public LineEndingInputFilter(InputStream in) {
		this(in, true);
    }

	public LineEndingInputFilter(String filename, InputStream in) {
		this(filename, in, true);
    }

	/**
	 * Constructor.
	 *
	 * @param filename Name used to decide whether the stream is text
	 * @param fixZipBug Whether the stream should be run through a FixZipBugInputFilter
	 */
	public LineEndingInputFilter(String filename, InputStream in, boolean fixZipBug) {
		this(in, fixZipBug);
		if (textExtensions != null) { // global static member
			// check if the filename has one of the text extensions
			StringTokenizer st = new StringTokenizer(textExtensions);
			// Stops at the first match. The name must end with a dot plus the extension, so "xml"
			// matches "a.xml" but not "axml".
			while (st.hasMoreTokens() && (isText == false)) {
				isText = filename.endsWith("." + st.nextToken());
			}
		}
	}


	/**
	 * Constructor.
	 * 
	 * @param in The source stream
	 * @param fixZipBug Whether the stream should be run through a FixZipBugInputFilter
	 */
	public LineEndingInputFilter(InputStream in, boolean fixZipBug) {
		initFields();
		if (fixZipBug) {
			source = new FixZipBugInputFilter(in);
		} else {
			source = in;
		}
		eol = System.getProperty("line.separator").getBytes();
		// Streams start as binary. Only the filename constructor or setIsText turns conversion on.
		isText = false;
	}
	
}
