package com.soltenor.security.base;

/**
 * Thrown when a security context cannot be set up.
 */
public class ContextException extends Exception {

	private static final long serialVersionUID = 1L;

	public ContextException(String message) { super(message); }
}
