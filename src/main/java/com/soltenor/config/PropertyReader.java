package com.soltenor.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Turns a file, path, stream or ready Properties into a Properties object. Every overload may fail
 * with IOException.
 */
public interface PropertyReader {

	/**
	 * @param f file handle
	 * @return Properties
	 * @throws IOException 
	 */
	public Properties readFrom (File f) throws IOException;
	/**
	 * @param path
	 * @return Properties
	 * @throws IOException 
	 */
	public Properties readFrom (String path) throws IOException;
	
	/**
	 * @param is InputStream containing the Properties
	 * @return The same Properties which are parsed out of the stream.
	 * @throws IOException 
	 */
	public Properties readFrom (InputStream is) throws IOException;
	
	/**
	 * @param p Properties to be used as they are
	 * @return the given Properties
	 */
	public Properties readFrom (Properties p) throws IOException;
}
