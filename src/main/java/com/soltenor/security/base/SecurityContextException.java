/*
 * Checked exception for failures while building a security context; the factory's newInstance
 * declares it, and all four constructors hand message and cause straight to Exception.
 */
package com.soltenor.security.base;

public class SecurityContextException extends Exception {

	private static final long serialVersionUID = 6135227309461962691L;

	public SecurityContextException() { }
    public SecurityContextException(String message) { super(message); }
    public SecurityContextException(String message, Throwable cause) { super(message, cause); }
    public SecurityContextException(Throwable cause) { super(cause); }
}
