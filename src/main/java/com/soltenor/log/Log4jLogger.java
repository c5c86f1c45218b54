/*
 * Implements ILogger on a log4j Logger for one category and prefixes each message with the
 * signature and a colon. Exceptions are passed to log4j as throwables. Byte dumps go through Hex
 * only when trace is enabled. The charset is used only by the overload that logs a slice.
 */
package com.soltenor.log;

import com.soltenor.util.Hex;

import java.nio.charset.Charset;

import org.apache.log4j.Logger;

public class Log4jLogger implements ILogger {

	private Charset charset = Charset.defaultCharset();

	public void setCharset(Charset charset){
		this.charset = charset;
	}

	public Log4jLogger(String category) {
		logger = Logger.getLogger(category);
	}
	public Log4jLogger(String category, Charset charset) {
		this.charset = charset;
		logger = Logger.getLogger(category);
	}

	public void debug(String signature, String msg) {
		logger.debug(signature + ":" + msg);
	}

	public void error(String signature, String msg) {
		logger.error(signature + ":" + msg);
	}

	public void error(String signature, String msg, Exception e) {
		logger.error(signature + ":" + msg, e);
	}

	public void fatal(String signature, String msg) {
		logger.fatal(signature + ":" + msg);
	}

	public void fatal(String signature, String msg, Exception e) {
		logger.fatal(signature + ":" + msg, e);
	}

	/**
	 * The new logger uses the default charset, not this instance's charset.
	 */
	public ILogger getLogger(String cat) {
		return new Log4jLogger(cat);
	}

	public void info(String signature, String msg) {
		logger.info(signature + ":" + msg);
	}

	public void trace(String signature, String msg) {
		logger.trace(signature + ":" + msg);
	}

	public void trace(String signature, String msg, byte[] dump) {
		if (!logger.isTraceEnabled()) {
			return;
		}
		logger.trace(signature + ":" + msg + "\n" + Hex.dump(dump));
	}

	public void trace(String signature, String msg, byte[] dump, int size, int offset) {
		if (!logger.isTraceEnabled()) {
			return;
		}
		if (dump == null) {
			return;
		}

		if(offset > dump.length) {
			logger.trace(signature + ":" + msg + "\n" + ("the offset is out of bounds"));
			return;
		}
		
		try {
			// Clips the slice at the array end. With length 10, offset 4 and size 8, the test 10 >
			// 12 is false, so 6 bytes are written. With offset 2 and size 5, the test is true and
			// 5 bytes are written.
			int sizeToWrite = dump.length > (offset+size) ? size : dump.length - offset;
			byte[] dumpToWrite = new byte[sizeToWrite];
			System.arraycopy(dump, offset, dumpToWrite, 0, sizeToWrite);
			StringBuffer buff = Hex.fromStrToHex(dumpToWrite, charset);
			logger.trace(signature + ":" + msg + "(" +  sizeToWrite  + ","+ offset +")" + "\n" + buff.toString());
		} catch (Exception ex) {
			logger.trace(signature + ":" + msg + "\n" + ex.getLocalizedMessage());
		}
	}
	

	public void warning(String signature, String msg) {
		logger.warn(signature + ":" + msg);
	}

	/**
	 * Field initializers run before the constructor body, so the constructors' assignment replaces
	 * this null.
	 */
	private org.apache.log4j.Logger logger = null;
}
