package com.soltenor.csl.cslapi;

/**
 * Exception in case of API errors
 * <p>
 *
 * Superclass of exceptions that are thrown upon error
 *  in access to csl server
 * <p>
 */
public class CSLException extends Exception
{
	/**
	 * Keep this value stable, or stored serialized instances will fail to deserialize.
	 */
	static final long serialVersionUID = -2031520427024796601L;

    /**
     * Constructs a new exception with a given exception message.
     *
     * @param message String describing the nature of the error
     */
    public CSLException(String message) {
        super(message);
    }

    /**
     * Constructs a new exception with a given exception message and
     * an exception object for the cause.
     *
     * @param message String describing the nature of the error
     * @param cause Exception object by which this error is caused
     *              or <code>null</code>
     */
    public CSLException(String message, Throwable cause) {
        // Use this form to keep the original exception reachable through getCause().
        super(message, cause);
    }
}
