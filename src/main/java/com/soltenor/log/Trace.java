/*
 * The two constructors that take a level and an output lock on this class and create the shared
 * default if none exists. They then point it at the given output and set every listed category to
 * the level. getLogger hands out more facades with the same version for other categories. Levels
 * map as fatal -1, error 0, warning 10, info 20, debug 30 and trace 42. Each message ends with
 * three spaces and the version.
 */
package com.soltenor.log;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * ILogger facade over the shared default com.soltenor.util.Trace. Each message goes to category
 * cat with the version appended.
 */
public class Trace implements ILogger {

	String version = null;
	String cat = null;

	/**
	 * These category names are the ones setTraceLevelAll configures.
	 */
	public static final String SECURITY_CONTEXT = "CTXT";
	public static final String SECURITY_FACTORY = "FACT";
	public static final String SECURITY_URCK = "URCK";
	public static final String CSL_IOPR = "IOPR";
	public static final String CSL_CORE = "CORE";
	public static final String CSL_CCI = "CCCI";
	public static final String CSL_SPI = "CSPI";
	public static final String CSL_ROOT = "ROOT";
	public static final String JsseServSocketFactory = "JsseServSocketFactory";
	public static final String ServerHandshake = "ServerHandshake";
	

	/**
	 * Uses the ROOT category and leaves the shared default's output and levels untouched.
	 */
	public Trace(String version) {
		this.version = version;
		cat = CSL_ROOT;
	}

	private Trace(String version, String cat) {
		this.version = version;
		this.cat = cat;
	}

	public Trace(String version, int level, PrintWriter out) {
		this(version);
		synchronized(Trace.class){
			if(com.soltenor.util.Trace.getDefault()==null){
				com.soltenor.util.Trace.setDefault(new com.soltenor.util.Trace(out));
			}
			// The output is replaced even when a default already existed, so the most recent such
			// constructor decides the output for every user of the shared default.
			com.soltenor.util.Trace.getDefault().setOut(out);
	
			setTraceLevelAll(level);
			
		}
	}

	/**
	 * Applies the same level to all ten categories declared above.
	 */
	private void setTraceLevelAll(int level) {
		setTraceLevel(SECURITY_CONTEXT, level);
		setTraceLevel(SECURITY_FACTORY, level);
		setTraceLevel(CSL_IOPR, level);
		setTraceLevel(CSL_CORE, level);
		setTraceLevel(CSL_CCI, level);
		setTraceLevel(CSL_SPI, level);
		setTraceLevel(CSL_ROOT, level);
		setTraceLevel(SECURITY_URCK, level);
		setTraceLevel(JsseServSocketFactory, level);
		setTraceLevel(ServerHandshake, level);
	}

	/**
	 * An existing category has its level changed, and a missing one is added with that level. Any
	 * exception from either call is ignored.
	 */
	private void setTraceLevel(String cat, int level) {
		if (com.soltenor.util.Trace.getDefault().hasCategory(cat)) {
			try {
				com.soltenor.util.Trace.getDefault().setLevel(cat, level);
			} catch (Exception e) {
			}
		}
		else{
			try {
				com.soltenor.util.Trace.getDefault().addCategory(cat, level);
			} catch (Exception e) {
			}
		}
	}

	public Trace(String version, int level, PrintStream printStream) {
		this(version);
		synchronized(Trace.class){
			if(com.soltenor.util.Trace.getDefault()==null){
				com.soltenor.util.Trace.setDefault(new com.soltenor.util.Trace(printStream));
			}
			com.soltenor.util.Trace.getDefault().setOut(printStream);
			setTraceLevelAll(level);
		}
	}

	public ILogger getLogger(String category) {
		// A null or empty category yields null, so callers must check the result before logging.
		if (category == null)
			return null;
		if ("".equals(category))
			return null;
		return new Trace(version, category);
	}

	public void fatal(String signature, String msg) {
		com.soltenor.util.Trace.log(cat, -1, signature + ": " + msg + "   " + version);
	}

	public void fatal(String signature, String msg, Exception e) {
		com.soltenor.util.Trace.log(cat, -1, signature + ": " + msg + "   " + version, e);
	}

	public void error(String signature, String msg) {
		com.soltenor.util.Trace.log(cat, 0, signature + ": " + msg + "   " + version);

	}

	public void error(String signature, String msg, Exception e) {
		com.soltenor.util.Trace.log(cat, 0, signature + ": " + msg + "   " + version, e);

	}

	public void warning(String signature, String msg) {
		com.soltenor.util.Trace.log(cat, 10, signature + ": " + msg + "   " + version);

	}

	public void info(String signature, String msg) {
		com.soltenor.util.Trace.log(cat, 20, signature + ": " + msg + "   " + version);
	}

	public void debug(String signature, String msg) {
		com.soltenor.util.Trace.log(cat, 30, signature + ": " + msg + "   " + version);
	}

	public void trace(String signature, String msg) {

		com.soltenor.util.Trace.log(cat, 42, signature + ": " + msg + "   " + version);
	}

	public void trace(String signature, String msg, byte[] dump) {
		com.soltenor.util.Trace.log(cat, 42, signature + ": " + msg + "   " + version, dump);

	}

	@Override
	public void trace(String signature, String msg, byte[] dump, int size, int offset) {
		
		
	}

}
