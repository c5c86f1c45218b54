package com.soltenor.log;

import com.soltenor.util.Trace;

/**
 * Sends every message to the "IOPR" category of com.soltenor.util.Trace. Fatal, error, warning and
 * info use level 0, debug uses 20, and trace uses 42.
 */
public class LoggerImpl implements ILogger {

	/**
	 * Any exception from Trace.init is ignored, and the category is added with the given level
	 * either way.
	 */
	public LoggerImpl(int level) {
		try {
			Trace.init(System.out);
		} catch (Exception e) {
		}
		Trace.add("IOPR", level);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#fatal(java.lang.String, java.lang.String)
	 */
	@Override
	public void fatal(String signature, String msg) {
		// Fatal, error, warning and info all share level 0, so one threshold admits or drops all
		// four.
		Trace.log("IOPR", 0,
				signature + ": "+msg);

	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#fatal(java.lang.String, java.lang.String, java.lang.Exception)
	 */
	@Override
	public void fatal(String signature, String msg, Exception e) {
		Trace.log("IOPR", 0,
				signature + ": "+msg, e);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#error(java.lang.String, java.lang.String)
	 */
	@Override
	public void error(String signature, String msg) {
		Trace.log("IOPR", 0,
				signature + ": "+msg);

	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#error(java.lang.String, java.lang.String, java.lang.Exception)
	 */
	@Override
	public void error(String signature, String msg, Exception e) {
		Trace.log("IOPR", 0,
				signature + ": "+msg, e);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#warning(java.lang.String, java.lang.String)
	 */
	@Override
	public void warning(String signature, String msg) {
		Trace.log("IOPR", 0,
				signature + ": "+msg);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#info(java.lang.String, java.lang.String)
	 */
	@Override
	public void info(String signature, String msg) {
		Trace.log("IOPR", 0,
				signature + ": "+msg);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#debug(java.lang.String, java.lang.String)
	 */
	@Override
	public void debug(String signature, String msg) {
		// Debug sits between the level-0 messages and the trace messages at 42.
		Trace.log("IOPR", 20,
				signature + ": "+msg);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#trace(java.lang.String, java.lang.String)
	 */
	@Override
	public void trace(String signature, String msg) {

		Trace.log("IOPR", 42,
				signature + ": "+msg);
	}

	@Override
	public ILogger getLogger(String cat) {
		// Returns null for every category. No sub-logger is created.
		return null;
	}

	@Override
	public void trace(String signature, String msg, byte[] dump) {
		// The whole array is passed to Trace.log.
		Trace.log("IOPR", 42,
				signature + ": "+msg, dump);
	}

	@Override
	public void trace(String signature, String msg, byte[] dump, int size, int offset) {
		
		
	}
}
