package com.soltenor.log;

import com.soltenor.util.Trace;

/**
 * Maps ILogger levels onto Trace levels for one category. Fatal is -1, error 0, warning 10, info
 * 20, debug 30 and trace 42.
 */
public class ToTraceLogger implements ILogger {
	private Trace tracer = null;
	private String loggerCat = null;
	private int traceLevel;

	/**
	 * Uses the shared default Trace.
	 */
	public ToTraceLogger(String category, int traceLevel) {
		this(category, traceLevel, true);
	}
	public ToTraceLogger(String category, Level loglevel){
		this(category, loglevel.toInt());
	}

	/**
	 * Defaults to 42, the level trace messages are written at.
	 */
	public ToTraceLogger(String category) {
		this(category, 42);
	}

	/**
	 * @param isStatic if false, the Trace-Instance will not be a static-reference shared trough the whole JVM-instance. Instead, a new Trace-Instance will be created 
	 */
	public ToTraceLogger(String category, int traceLevel, boolean isStatic) {
		this.loggerCat = category;
		this.traceLevel = traceLevel;
		// Shared mode initializes the default Trace on System.out and ignores any exception from
		// init.
		if(isStatic){
			try {
				Trace.init(System.out);
			} catch (Exception e) {
			}
			this.tracer = Trace.getDefault();
		}
		else{
			// This Trace is not shared with any other ToTraceLogger.
			tracer = new Trace();
		}
		try {
			// A TraceException while adding the category is ignored, so construction does not fail
			// on it.
			this.tracer.addCategory(category, traceLevel);
		} catch (Trace.TraceException e) {
		}
	}
	/**
	 * @param isStatic if false, the Trace-Instance will not be a static-reference shared trough the whole JVM-instance. Instead, a new Trace-Instance will be created 
	 */
	public ToTraceLogger(String category, Level traceLevel, boolean isStatic) {
		this(category, traceLevel.toInt(), isStatic);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#fatal(java.lang.String, java.lang.String)
	 */
	public void fatal(String signature, String msg) {
		tracer.trace(this.loggerCat, -1, signature + ": " + msg);
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#fatal(java.lang.String, java.lang.String, java.lang.Exception)
	 */
	public void fatal(String signature, String msg, Exception e) {
		tracer.trace(this.loggerCat, -1, signature + ": " + msg, e);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#error(java.lang.String, java.lang.String)
	 */
	public void error(String signature, String msg) {
		tracer.trace(this.loggerCat, 0, signature + ": " + msg);

	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#error(java.lang.String, java.lang.String, java.lang.Exception)
	 */
	public void error(String signature, String msg, Exception e) {
		tracer.trace(this.loggerCat, 0, signature + ": " + msg, e);
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#warning(java.lang.String, java.lang.String)
	 */
	public void warning(String signature, String msg) {
		tracer.trace(this.loggerCat, 10, signature + ": " + msg);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#info(java.lang.String, java.lang.String)
	 */
	public void info(String signature, String msg) {
		tracer.trace(this.loggerCat, 20, signature + ": " + msg);
	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#debug(java.lang.String, java.lang.String)
	 */
	public void debug(String signature, String msg) {
		tracer.trace(this.loggerCat, 30, signature + ": " + msg);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#trace(java.lang.String, java.lang.String)
	 */
	public void trace(String signature, String msg) {
		tracer.trace(this.loggerCat, 42, signature + ": " + msg);

	}

	/**
	 * Ignores cat and returns this logger, so all output stays in this logger's category.
	 */
	public ILogger getLogger(String cat) {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#trace(java.lang.String, java.lang.String,
	 * byte[])
	 */
	public void trace(String signature, String msg, byte[] dump) {

		try {
			// A null dump throws inside the try and is swallowed, so nothing is traced.
			tracer.dumpBytes(this.loggerCat, 42, signature + ": " + msg, dump, dump.length);
		} catch (Exception e) {
		}

	}

	@Override
	public void trace(String signature, String msg, byte[] dump, int size, int offset) {

	}

	public String getLoggerCategory() {
		return loggerCat;
	}
	public void setLoglevel(int level){
		// The int goes through Level.toLevel, so the stored level is that Level's value.
		setLoglevel(Level.toLevel(level));
	}
	public void setLoglevel(Level level){
		try{
			tracer.setLevel(loggerCat, level.toInt());
			// traceLevel changes only after setLevel succeeds, so the failure message reports the
			// old level.
			this.traceLevel = level.toInt();
		} catch (Exception e) {
			tracer.trace(this.loggerCat, Level.ERROR.toInt(), "Setting the Loglevel from " + this.traceLevel + " to " + level + " failed!");
		}
	}
}
