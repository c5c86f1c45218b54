/*
 * Points a LocationSpec at one file in a directory, giving a reader over it and writers for
 * results. The reader decodes with a charset detected from the file's bytes and falls back to
 * UTF-8, while both writers always encode UTF-8. The public name is the file name without a
 * trailing .xml, and setting a name appends .xml.
 */
package com.soltenor.csl.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.mozilla.universalchardet.UniversalDetector;

public class FileLocationSpec extends LocationSpec{

	String pathName;
	String fileName;

	/**
	 * Appends a '/' when the path ends in neither slash, then creates the directory; the
	 * no-argument constructor does neither, and neither does setPathName.
	 */
	public FileLocationSpec(String pathName, String fileName) {
		super();
		if (!pathName.endsWith("\\") && !pathName.endsWith("/") )
			pathName += "/";
		this.pathName = pathName;
		this.fileName = fileName;
		createPathFolder();
	}

	public FileLocationSpec() {
		super();
	}

	@Override
	protected Reader getSource() throws LocationException {
		Reader reader = null;
		try {
			byte[] buf = new byte[4096];
    		String fileName = getPathName() + getFileName();
    		FileInputStream fis = new FileInputStream(fileName);
    		// detect the file's charset, falling back to UTF-8
    		UniversalDetector detector = new UniversalDetector(null);
    		int nread;
    		// Stops feeding the detector once it has decided or the file ends.
    		while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
    		  detector.handleData(buf, 0, nread);
    		}
    		fis.close();
    		detector.dataEnd();
    		String encoding = detector.getDetectedCharset();
    		detector.reset();
    		if (encoding == null) {
    			encoding = "UTF-8";
    		}
    		// The detection pass used up and closed the first stream, so a new one is opened for
    		// the reader.
    		reader = new InputStreamReader(new FileInputStream(getPathName() + getFileName()),encoding);
		} catch (FileNotFoundException e) {
			throw new LocationException("file reader: " + e.getLocalizedMessage(),e);
		} catch (UnsupportedEncodingException e) {
			throw new LocationException("file reader: " + e.getLocalizedMessage(),e);
		} catch (IOException e) {
			throw new LocationException("file reader: " + e.getLocalizedMessage(),e);
		}
		return reader;
	}

	@Override
	protected Writer getResult() throws LocationException {
		Writer writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getPathName()+getFileName()),"UTF8"));
		} catch (IOException e) {
			throw new LocationException("file writer: " + e.getLocalizedMessage(),e);
		}
		return writer;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public String getName() {
		String fileName = getFileName();
		// The suffix is compared case-insensitively, so "orders.XML" gives "orders"; the name
		// needs at least four characters, or substring throws StringIndexOutOfBoundsException.
		if (fileName.substring(fileName.length()-".xml".length()).equalsIgnoreCase(".xml")) {
			return fileName.substring(0, fileName.length()-".xml".length());
		}
		return fileName;
	}

	@Override
	public void setName(String name) {
		setFileName(name + ".xml"); 
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPathName() {
		return pathName;
	}
	
	public void createPathFolder() {
		File baseFolder = new File(getPathName());
		baseFolder.mkdirs();
	}
	

	public boolean exists() {
		return new File(getPathName() + getFileName()).exists();
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	@Override
	protected Writer getTestResult() throws LocationException {
		Writer writer = null;
		try {
			// Writes into a serviceDebug subfolder that createPathFolder does not create; if that
			// folder is missing, opening the file fails and is reported as a LocationException.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getPathName()+ "serviceDebug/"+getFileName()),"UTF8"));
		} catch (IOException e) {
			throw new LocationException("file writer: " + e.getLocalizedMessage(),e);
		}
		return writer;
	}

}
