package com.soltenor.security.callback;

import com.soltenor.security.base.ISecurityCallback;

import java.io.IOException;
import java.security.InvalidParameterException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Implements the JAAS API CallbackHandler.
 * The purpose of this handler is to intercept the standard 
 * call-back by JAAS and present it to the user. The handler
 * supports the NameCallback and PasswordCallback.
 * The implementation of the SecurityCallbackHandler uses a
 * ISecurityCallback object which is actually presenting the
 * callback-information.
 */
public class SecurityCallbackHandler
	implements CallbackHandler {

	ISecurityCallback callback;
	/**
	 * Shared by every handler built with the no-argument constructor. It is read only at
	 * construction, so changing it later does not affect existing handlers.
	 */
	static ISecurityCallback defaultCallback;
	
	/**
	 * An object of this class uses the default callback-object for its 
	 * interactive information presentation. The default 
	 * ISecurityCallback-object has to be set before-hand. Otherwise
	 * exception will be thrown. The default callback will be used as it is
	 * set. This constructor takes no arguments, so it can be used where
	 * objects of this class are instantiated without construction-arguments.
	 * @throws InvalidParameterException if called before default callback is set. 
	 */
	public SecurityCallbackHandler(){
		// The default callback must be set through setDefaultCallback before this constructor is
		// used.
		if( defaultCallback == null ){
			throw new InvalidParameterException( "ISecurityCallback MUST NOT be null, set the " +
				"default callback before invoking this constructor!" );
		}
		callback = defaultCallback;
	}
	/**
	 * An object of this class uses the callback passed as argument in
	 * its call to the interactive information.
	 * @param callback the ISecurityCallback-object to use in calling the interactive
	 * 						information display.
	 * @throws InvalidParameterException if the callback-argument is null 
	 */
	public SecurityCallbackHandler( ISecurityCallback callback ){
		if( callback == null ){ throw new InvalidParameterException( "ISecurityCallback MUST NOT be null!"); }
		this.callback = callback;
	}
	
	/**
	 * Static setter for the default callback. 
	 * @param callback the static default callback for all objects of this class unlees it is 
	 * set explicit by constructor. 
	 */
	public static void setDefaultCallback( ISecurityCallback callback ){
		defaultCallback = callback;
	}
	
	/**
	 * Sets callbacks inside the object recorded by callbacks.
	 * It is assumed that callbacks are up to NameCallback or
	 * PasswordCallback.
	 * If something else occurs an UnsupportedCallbackException 
	 * will be thrown.
	 * 
	 * @see CallbackHandler.handle()
	 */
	public void handle(Callback[] callbacks)
		throws IOException, UnsupportedCallbackException {
			

		// All three arrays are indexed like callbacks, so each answer is matched back to its
		// callback by position.
		String prompts[] = new String [callbacks.length];
		String answers[] = new String [callbacks.length];
		boolean echo[] = new boolean [callbacks.length];
		
		// Collect the prompts first, then ask the user and fill in the answers
		iterateOverCallbacks( callbacks, false, prompts, answers, echo );
		
		try{
			// The returned array replaces answers. It must hold an entry for every callback, and a
			// null entry for a PasswordCallback fails at toCharArray.
			answers = callback.replyToChallenge( "Information needed", "Please enter:", prompts.length, prompts, echo);		
		}
		catch( Exception e ){
			// Any failure, including a user cancel, reaches the JAAS caller as an IOException that
			// carries only the message. The original cause is not attached.
			throw( new IOException( e.getMessage() ));
		}
		
		iterateOverCallbacks( callbacks, true, prompts, answers, echo);
	}
	
	/**
	 * With setInfo false, this fills prompts and echo. With setInfo true, it writes answers into
	 * the callbacks. An unsupported callback throws during the first pass, before the user is
	 * asked anything.
	 */
	private String[] iterateOverCallbacks(
		Callback[] callbacks, boolean setInfo,
		String[] prompts,
		String[] answers,
		boolean[] echo)
		throws UnsupportedCallbackException
	{
		
		for( int i = 0; i < callbacks.length; i++ ){
			if( callbacks[i] instanceof NameCallback ){
				NameCallback ncb = (NameCallback) callbacks[i];
				if( setInfo )	{ ncb.setName( answers[i] );
							  }
				else {
					prompts[i] = ncb.getPrompt();
					// Names are echoed and passwords are not.
					echo[i] = true;
				}
			}
			else if( callbacks[i] instanceof PasswordCallback ){
				PasswordCallback pcb = (PasswordCallback) callbacks[i];
				if( setInfo )	{ pcb.setPassword( answers[i].toCharArray() ); 
								}
				else {
					prompts[i] = pcb.getPrompt();
					echo[i] = false;
				}
			}
			else {
				throw( new UnsupportedCallbackException( callbacks[i] ) );		
			}
		}
		return answers;
	}
}
