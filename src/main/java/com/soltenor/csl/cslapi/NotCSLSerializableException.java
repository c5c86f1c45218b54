/*
 * A CSLException subtype carrying only a message, which it passes to its parent.
 */
package com.soltenor.csl.cslapi;

public class NotCSLSerializableException extends CSLException{
	static final long serialVersionUID=8789571721769514578L;
	public NotCSLSerializableException(String error){
		super(error);
	}
}
