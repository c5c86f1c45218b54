package com.soltenor.security.ssl.net;

import java.util.EventObject;

/**
 * A simple class for events related to socket.
 */
public class SocketEvent extends EventObject {

	/**
	 * Keep this value fixed so serialized events can still be read.
	 */
	private static final long serialVersionUID = 3836376736473197100L;
	
	/**
	 * The socket has been closed.
	 */
	public static final int CLOSED = 0;
	/**
	 * The state of the socket is unknown.
	 */
	public static final int UNDEFINED = -1;
	
	/**
	 * The state of the socket.
	 */
	int state = UNDEFINED;

	/**
	 * A simple SocketEvent tells a state.
	 * @param source the source of the event.
	 * @param state the state of the connection
	 */
	public SocketEvent(Object source, int state) {
		super(source);
		// Any int is accepted; CLOSED and UNDEFINED are the only named states.
		this.state  = state;
	}

}
