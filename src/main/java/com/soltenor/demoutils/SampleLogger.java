/*
 * Implements ILogger by printing each message to standard output as a level tag, the signature, a
 * colon and the message. getLogger ignores the category and returns this same instance, so all
 * categories share one output.
 */
package com.soltenor.demoutils;

import com.soltenor.log.ILogger;

public class SampleLogger implements ILogger {
	public void debug(String signature, String msg) {
		log("DEBUG: " + signature + ":" + msg);
	}

	public void error(String signature, String msg) {
		log("ERROR: " + signature + ":" + msg);
	}

	public void error(String signature, String msg, Exception e) {
		// Only the exception's message is appended, not its stack trace, and e is dereferenced
		// directly, so it must not be null.
		log("ERROR: " + signature + ":" + msg + " " + e.getMessage());
	}

	public void fatal(String signature, String msg) {
		log("FATAL: " + signature + ":" + msg);
	}

	public void fatal(String signature, String msg, Exception e) {
		log("FATAL: " + signature + ":" + msg + " " + e.getMessage());
	}

	public ILogger getLogger(String cat) {
		return this;
	}

	public void info(String signature, String msg) {
		log("INFO: " + signature + ":" + msg);
	}

	public void trace(String signature, String msg) {
		log("TRACE: " + signature + ":" + msg);
	}

	public void trace(String signature, String msg, byte[] dump) {
	}

	public void trace(String signature, String msg, byte[] dump, int size, int offset) {

	}
	

	public void warning(String signature, String msg) {
		log("WARNING: " + signature + ":" + msg);
	}

	private void log(String logMessage) {
		System.out.println(logMessage);
	}
}
