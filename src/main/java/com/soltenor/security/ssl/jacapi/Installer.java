/*
 * Copies three resources bundled on the classpath, a native library and two jars, into the running
 * JRE's bin and lib/ext directories. The constructor builds the destination paths from java.home.
 * setup then copies the files in a fixed order through upload and stops at the first failure. main
 * installs a file trace logger first, since every method logs through Context.getLogger().
 */
package com.soltenor.security.ssl.jacapi;

import com.soltenor.log.ILogger;
import com.soltenor.log.Trace;
import com.soltenor.security.ssl.net.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * jacapi Installer <br>
 *
 */
public class Installer {

	public static final String JARCODE = "soltenor-ssllib.jar";
	public static final String NATIVECODE = "jacapi.dll";
	public static final String JAVACODE = "keyonJACAPI.jar";
	public static final String JAVACODEDEST = "lib/ext";
	public static final String NATIVECODEDEST = "bin"; 

	/**
	 * Set by initTrace to the log file under lib/ext.
	 */
	static String tracePath = "";
	String nativeCodePath = "";
	String javaCodePath = "";
	String jarCodePath = "";

	/**
	 * Builds the three target paths under java.home. For example, java.home C:/jre gives
	 * C:/jre/bin/jacapi.dll, C:/jre/lib/ext/keyonJACAPI.jar and
	 * C:/jre/lib/ext/soltenor-ssllib.jar. If the property cannot be read, javaHome stays empty and
	 * the paths start at /bin and /lib/ext.
	 */
	public Installer(){
		final String SIGNATURE = "capi installer";
		String javaHome = "";
		try
		{
			javaHome = System.getProperty("java.home");
		}
		catch(SecurityException e){
			Context.getLogger().warning(SIGNATURE,"not able to read java home "+e.getMessage());
		}

		nativeCodePath = javaHome + "/" + NATIVECODEDEST + "/" + NATIVECODE;
		Context.getLogger().info(SIGNATURE,"jacapi path dll: "+nativeCodePath);

		javaCodePath = javaHome + "/" + JAVACODEDEST + "/" + JAVACODE;
		Context.getLogger().info(SIGNATURE,"jacapi path jar: "+javaCodePath);

		jarCodePath = javaHome + "/" + JAVACODEDEST + "/" + JARCODE;
		Context.getLogger().info(SIGNATURE,"jacapi main jar: "+jarCodePath);
	}


	/**
	 * Copies in the order dll, JACAPI jar, main jar. The first failure is rethrown as a plain
	 * Exception that carries only the cause's message, so the later files are not copied and the
	 * earlier ones stay in place.
	 */
	public void setup() throws Exception{
		final String SIGNATURE = "capi setup";
		File destLocation;

		destLocation = new File(nativeCodePath);
		try{
			upload(nativeCodePath,NATIVECODE);
		}
		catch(SecurityException se){
			throw new Exception("installer not able to load library: "+se.getMessage());
		}
		catch(Exception e){
			throw new Exception("installer not able to upload jacapi dll: "+e.getMessage());


		}
		Context.getLogger().info(SIGNATURE,"jacapi dll installed");


		destLocation = new File(javaCodePath);

		try{
			upload(javaCodePath,JAVACODE);
		}
		catch(Exception e){
			throw new Exception("installer not able to upload and install jacapi jar: "+e.getMessage());
		}
		Context.getLogger().info(SIGNATURE,"jacapi jar installed");

		destLocation = new File(jarCodePath);

		try{
			upload(jarCodePath,JARCODE);
		}
		catch(Exception e){
			throw new Exception("installer not able to upload and install main jar: "+e.getMessage());
		}
		Context.getLogger().info(SIGNATURE,"main jar installed");
	}



	/**
	 * Reads resource name through this class's class loader and copies it to dest in 2048-byte
	 * chunks, replacing any existing file. If the resource is missing, it throws
	 * FileNotFoundException before dest is opened.
	 */
	public void upload(String dest, String name)
	throws IOException, FileNotFoundException
	{
		final String SIGNATURE = "capi upload";

		Context.getLogger().debug(SIGNATURE,"get source: "+name);
		ClassLoader loader = this.getClass().getClassLoader();
		InputStream input = loader.getResourceAsStream(name);

		if(input == null){
			throw new FileNotFoundException("no recource found in archive: "+name);
		}

		Context.getLogger().debug(SIGNATURE,"get destination: "+dest);
		OutputStream output;
		try {
			output = new FileOutputStream(new File(dest));
		}
		catch (IOException e) {
			// The finally block below covers only the copy loop, so the input is closed here when
			// the destination cannot be opened.
			try {input.close();} catch (IOException ignore) {}
			throw e;
		}

		byte [] buffer = new byte[2048];             
		int bytes_read;
		Context.getLogger().debug(SIGNATURE,"copy ...");
		try { 
			while ((bytes_read = input.read(buffer)) != -1) 
				output.write(buffer, 0, bytes_read);
		}  
		finally {
			// Errors on close are swallowed, so only read or write errors from the loop reach the
			// caller.
			try {input.close();} catch (IOException ignore) {} 
			try {output.close();} catch (IOException ignore) {}
		}
	}

	/**
	 * Writes the trace to lib/ext/installer.txt under java.home. If java.home cannot be read, the
	 * path starts at /lib/ext. Failures are swallowed and the resulting logger, possibly null, is
	 * installed anyway.
	 */
	private static void initTrace(int level){
		ILogger logger = null;
		String javaHome = "";
		try
		{
			javaHome = System.getProperty("java.home");
		}
		catch(SecurityException e){};

		tracePath = javaHome + "/lib/ext/installer.txt";

		try{
			// The true argument turns on PrintWriter autoflush, so each println reaches the file
			// at once.
			logger = new Trace("TEST",level, new PrintWriter(new FileOutputStream(new File(tracePath)), true));
		}
		catch (Exception e){};    
		Context.setLogger(logger);
	}


	public static void main(String [] args) {
		final String SIGNATURE = "capi main";
		// Must run before the Installer is constructed, since the constructor logs through
		// Context.getLogger().
		initTrace(20);
		Context.getLogger().info(SIGNATURE,"Installer version "+"1.0");
		Installer jacapi = new Installer();
		try {
			Context.getLogger().info(SIGNATURE,"JACAPI control init ...");
			jacapi.setup();
		}
		catch( Exception ex)
		{
			// Installation errors are logged, not rethrown, and "Completed" is logged in either
			// case.
			Context.getLogger().error(SIGNATURE,"jacapi installation error: "+ex.getMessage());
		}
		Context.getLogger().info(SIGNATURE,"Completed");	
	}


}
