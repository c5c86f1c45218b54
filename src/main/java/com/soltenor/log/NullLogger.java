package com.soltenor.log;

/**
 * Discards every message. Use it where an ILogger is required but no output is wanted.
 */
public class NullLogger implements ILogger {
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#fatal(java.lang.String, java.lang.String)
	 */
	public void fatal(String signature, String msg) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#error(java.lang.String, java.lang.String)
	 */
	public void error(String signature, String msg) {
	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#warning(java.lang.String, java.lang.String)
	 */
	public void warning(String signature, String msg) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#info(java.lang.String, java.lang.String)
	 */
	public void info(String signature, String msg) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#debug(java.lang.String, java.lang.String)
	 */
	public void debug(String signature, String msg) {
		

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#trace(java.lang.String, java.lang.String)
	 */
	public void trace(String signature, String msg) {
		

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soltenor.log.ILogger#trace(java.lang.String, java.lang.String,
	 * byte[])
	 */
	public void trace(String signature, String msg, byte[] dump) {
		
	}

	/**
	 * The sized dump is discarded like every other call.
	 */
	@Override
	public void trace(String signature, String msg, byte[] dump, int size, int offset) {
		
		
	}

	public void error(String signature, String msg, Exception e) {
		
	}

	public void fatal(String signature, String msg, Exception e) {
		
	}

	/**
	 * Returns itself, so sub-loggers are silent too.
	 */
	public ILogger getLogger(String cat) {
		return this;
	}
}
