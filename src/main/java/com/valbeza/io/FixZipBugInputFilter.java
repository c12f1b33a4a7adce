package com.valbeza.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes a stream through unchanged, except that an inflating stream which is cut short, and so
 * throws EOFException ("Unexpected end of ZLIB input stream"), is taken to end there.
 */
public class FixZipBugInputFilter extends FilterInputStream {
	
	// Set once the source has thrown EOFException; from then on the stream is at its end.
	boolean eof;
	
	public int available() throws IOException {
		// Once the cut-short end has been seen, nothing more is available, whatever the source
		// says.
		if (eof) {
			return 0;
		}
		return in.available();
	}

	public int read() throws IOException {
		try {
			return in.read();
		} catch (EOFException e) {
			eof = true;
			return -1;
		}
	}

	public int read(byte[] b, int off, int len) throws IOException {
		try {
			// A cut-short end reads as -1, like a normal end; any other IOException still passes
			// through.
			return in.read(b, off, len);
		} catch (EOFException e) {
			eof = true;
			return -1;
		}
	}

	public FixZipBugInputFilter(InputStream in) {
		super(in);
	}
	
}
