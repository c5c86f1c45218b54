/*
 * Builds File objects, substituting a NullFile when the name is null or empty.
 */
package com.soltenor.io;

import java.io.File;

public class FileFactory {
	
	public File createFileFrom(String file){
		if(file==null || file.length()==0) return new NullFile();
		
		return new File(file);
	}
	
	public File createFileFrom(final String keystoreLocation, String keystoreFilename) {
		if(keystoreFilename==null || keystoreFilename.length() == 0) return new NullFile();
		
		// Only the filename is checked, and a null location gives a file built from the filename
		// alone.
		return new File(keystoreLocation,keystoreFilename);
	}

}
