package com.soltenor.log;

/**
 * The logging interface of the library: one message per call, tagged with a signature.
 */
public interface ILogger {
	void fatal(String signature, String msg);

	void fatal(String signature, String msg, Exception e);

	void error(String signature, String msg);

	void error(String signature, String msg, Exception e);

	void warning(String signature, String msg);

	void info(String signature, String msg);

	void debug(String signature, String msg);

	void trace(String signature, String msg);

	void trace(String signature, String msg, byte[] dump);

	void trace(String signature, String msg, byte[] dump, int size, int offset);

	/**
	 * A logger for the given category.
	 */
	ILogger getLogger(String cat);
}
