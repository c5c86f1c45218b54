package com.soltenor.security.base;

import java.net.Socket;
import java.net.SocketException;

/**
 * This is a soft connection timout for sockets.
 * You can define a timeout value for a connection to be used as an 
 * SO_TIMEOUT-value on a new socket. Of course this value can be used
 * for other operations as well. The object provides a constructor and setter
 * for convenience. <br>
 *  * You can use different constructors to support yout preference.
 *  The setTimeoutValue()- method will turn the usage of this timeout on by itself. <br>
 *  The isSet()- method tells you if the timeout is active. You can use this value to
 *  determine what timeout to use in case of it is not set (active). Program default timeout
 *  can than be used, the operation gotten rely on.<br>
 * @see      Socket
 * 
 */
public class SocketConnectionTimeout {

	/**
	 * is_active keeps "no timeout configured" apart from an explicit 0, which setSoTimeout treats
	 * as an infinite timeout.
	 */
	private boolean is_active;
	private int timeout_value_in_ms;
	
	
	/**
	 * Sets this timeout in-active; using a zero as timeout value.
	 */
	public SocketConnectionTimeout() {
		reset();	
	}
	
	/**
	 * Sets the timeout to value_in_ms and to be active. 
	 * @param value_in_ms value to use as a SO_TIMEOUT-value. 
	 * @see setTimeoutValue()
	 * @see reset()
	 */
	public SocketConnectionTimeout( int value_in_ms ) {
		setTimeoutValue( value_in_ms );
	}
	

	/**
	 * Sets the int value for SO_TIMEOUT and set this timeout to be active. 
	 * @param value_in_ms value to use as a SO_TIMEOUT-value. 
	 * @see isSet()
	 */
	public void setTimeoutValue( int value_in_ms ){
		// Any int is stored. A negative value makes setSoTimeout throw IllegalArgumentException
		// later in applySoTimeoutTo.
		timeout_value_in_ms = value_in_ms;
		is_active=true;
	}
	
	/** 
	 * @return The current timeout-value. It may be 0 if this timeout-object is unused.
	 */
	public int value(){
		return timeout_value_in_ms;
	}
	
	/**
	 * To reset this timeout. Thusi it behaves like a newly constructed object.
	 * isSet() will return false.
	 */
	public void reset(){
		timeout_value_in_ms = 0;
		is_active = false;
	}
	
	/**
	 *  This function is to apply this timeout to a socket.
	 *  It will only set the timeout, if it is active.
	 * @param s socket 
	 * @throws SocketException
	 */
	public void applySoTimeoutTo(Socket s) throws SocketException{
		// When inactive, the socket's own timeout is left untouched rather than being forced to 0.
		if( !is_active ) return;
		s.setSoTimeout( timeout_value_in_ms );
	}

	/** 
	 * If returns true a timeout will be used. In this case you can use
	 * this value as timeout for any operation gotten relaying on a timeout. 
	 * @return true if timout is active.
	 */
	public boolean isSet(){
		return is_active;
	}
}
