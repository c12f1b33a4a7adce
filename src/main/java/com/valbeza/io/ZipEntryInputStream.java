/*
 * Reads one entry of a ZipFile and counts down from the entry's uncompressed size. available()
 * therefore reports the bytes still to come, and reads stop at that count even if the underlying
 * stream has more.
 */
package com.valbeza.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipEntryInputStream extends InputStream {
	
	// The source for the bytes
	InputStream in;
	int available;
	
    public int available() throws IOException {
    	return available;
    }

	public int read() throws IOException {
    	int ch;
    	if (available > 0) {
    		available -= 1;
			ch = in.read();
    	} else {
    		ch = -1;
		}
		return ch;
    }
    
    public int read(byte[] b, int off, int len) throws IOException {
    	if ((available <= 0) && (len > 0)) {
    		return -1;
    	}
    	if (len > available) {
    		len = available;
    	}
    	int bytes = in.read(b, off, len);
    	if (bytes > 0) {
    		available -= bytes;
    	}
		return bytes;
    }
    
    public void close() throws IOException {
		in.close();
    }
    
   	private final void initFields() {
		in = null;
		available = 0;
	}
		
	public ZipEntryInputStream(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
		initFields();
		
		in = zipFile.getInputStream(zipEntry);
		// getSize() is -1 when the size is unknown; available then starts negative, so every read
		// reports end of stream.
		available = (int)zipEntry.getSize();
	}
	
}
