/*
 * Wraps a CSLErrorException as a checked exception: its error text becomes the message and its
 * error code the status. It also tries to fill the given streamable from the exception's input
 * stream. Any failure there is swallowed, so the streamable may be untouched and the stored stream
 * may be null.
 */
package com.soltenor.csl.service;

import com.soltenor.csl.cslapi.CSLErrorException;
import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLStreamable;

public class ServiceException extends Exception {

	static final long serialVersionUID = -7638345550664848249L;
	
	int status;
	CSLStreamable cslStreamable;
	CSLInputStream cslInputStream;

    public ServiceException(CSLErrorException e, CSLStreamable s) {

        super(e.getErrorText());

        // fill streamable with the data from the inputstream
        cslStreamable = s;
        try {
        	cslInputStream = e.getInputStream();
        } catch (Exception t) {
        	// nothing
        }
        try {
			// Runs even when fetching the stream failed, so read may get null; whatever read
			// throws, including when s is null, is ignored.
			cslStreamable.read(getCslInputStream());
        } catch (Exception t) {
        	// nothing
        }

        status = e.getErrorCode();
    }

    public CSLStreamable getCslStreamable() {
        return cslStreamable;
    }

    public int getStatus() {
        return status;
    }
    
	public CSLInputStream getCslInputStream() {
		return cslInputStream;
	}    
}
