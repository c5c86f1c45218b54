/*
 * Checked exception that the location specs throw when a source or result stream cannot be
 * supplied or opened.
 */
package com.soltenor.csl.io;

public class LocationException extends Exception {

	static final long serialVersionUID = 1L;

	public LocationException() {
		super();
	}

	public LocationException(String message) {
		super(message);
	}

	public LocationException(Throwable cause) {
		super(cause);
	}

	public LocationException(String message, Throwable cause) {
		super(message, cause);
	}

}
