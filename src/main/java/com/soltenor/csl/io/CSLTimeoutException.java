/*
 * An IOException subtype marking a timeout, with or without a message.
 */
package com.soltenor.csl.io;

import java.io.IOException;

public class CSLTimeoutException extends IOException{
	private static final long serialVersionUID = -4406795317552410701L;

	public CSLTimeoutException(){
		super();
	}
	
	
	public CSLTimeoutException(String msg){
		super(msg);
	}
}
