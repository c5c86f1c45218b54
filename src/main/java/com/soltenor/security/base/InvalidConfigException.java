package com.soltenor.security.base;

/**
 * Thrown when a configuration value cannot be used.
 */
public class InvalidConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidConfigException(String message) { super(message); }
}
