/*
 * Checked exception for an action the user stopped; its four constructors pass an optional message
 * and cause straight to Exception, and the type adds no state beyond its serial version.
 */
package com.soltenor.security.callback;

public class ActionInterruptedByUserException extends Exception {
	private static final long serialVersionUID = 1L;
	/* (non-Javadoc)
	 * @see java.lang.Exception#Exception()
	 */
	public ActionInterruptedByUserException() {
		super();
	}
	/* (non-Javadoc)
	 * @see java.lang.Exception#Exception(java.lang.String)
	 */
	public ActionInterruptedByUserException(String message) {
		super(message);
	}
	/* (non-Javadoc)
	 * @see java.lang.Exception#Exception(java.lang.String, java.lang.Throwable)
	 */
	public ActionInterruptedByUserException(String message, Throwable cause) {
		super(message, cause);
	}
	/* (non-Javadoc)
	 * @see java.lang.Exception#Exception(java.lang.Throwable)
	 */
	public ActionInterruptedByUserException(Throwable cause) {
		super(cause);
	}
	

}
