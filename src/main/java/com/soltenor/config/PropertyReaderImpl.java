/*
 * Reads java.util.Properties by passing each input form on to the next one: a path becomes a File,
 * a File becomes a buffered stream, and the stream is parsed into a fresh Properties that the
 * Properties overload returns unchanged.
 */
package com.soltenor.config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyReaderImpl implements PropertyReader {

	/* (non-Javadoc)
	 * @see com.soltenor.config.PropertyReader#readFrom(java.io.File)
	 */
	public Properties readFrom(File f) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(f));
		try {
			return readFrom (in);
		} finally {
			// Closing in finally releases the file handle even when parsing throws; the stream
			// overload never closes the stream it is given.
			in.close();
		}
	}
	/* (non-Javadoc)
	 * @see com.soltenor.config.PropertyReader#readFrom(java.lang.String)
	 */
	public Properties readFrom(String path) throws IOException {
		return readFrom (new File (path));
	}
	
	/* (non-Javadoc)
	 * @see com.soltenor.config.PropertyReader#readFrom(java.io.InputStream)
	 */
	public Properties readFrom(InputStream s) throws IOException {
		Properties p = new Properties ();
		p.load(s);
		return readFrom (p);
	}
	
	/* (non-Javadoc)
	 * @see com.soltenor.config.PropertyReader#readFrom(java.util.Properties)
	 */
	public Properties readFrom(Properties p) throws IOException {
		return p;
	}

}
