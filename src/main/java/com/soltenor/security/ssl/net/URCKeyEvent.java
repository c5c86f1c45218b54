package com.soltenor.security.ssl.net;

import java.util.EventObject;

/**
 * A class to encapsulate events related to the certificate entries
 * of the agent's URC key store.
 */
public class URCKeyEvent extends EventObject {

	/**
	 * Keep this value fixed so serialized events can still be read.
	 */
	private static final long serialVersionUID = -6032806014799021807L;
	
	
	/**
	 * Creates a URCKeyEvent.
	 * @param source the source of the event.
	 */
	public URCKeyEvent(Object source) {
		// This event carries no data beyond its source.
		super(source);
	}

}
