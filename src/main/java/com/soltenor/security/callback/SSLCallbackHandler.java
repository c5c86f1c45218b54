/*
 * ISecurityCallback implementation that asks no one: each method writes its arguments to the debug
 * log of Context's logger under the tag "ssl callback" and hands back a fixed answer. doAsk with
 * options returns 1, replyToChallenge and get return null, and getConfirmationForObjects returns
 * -1 without logging. reset and the void methods only log or do nothing. Callers therefore receive
 * the same values whatever input they pass.
 */
package com.soltenor.security.callback;

import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.util.ParamParser;

import java.io.IOException;

public class SSLCallbackHandler implements ISecurityCallback {

	public void put(String keyForParam) {
		String SIGNATURE ="ssl callback";
		Context.getLogger().debug( SIGNATURE,
    		"" + keyForParam );

	}

	public ParamParser get() throws IOException {
		String SIGNATURE ="ssl callback";
		Context.getLogger().debug( SIGNATURE,
	    	"get");
		
		return null;
	}

	
	public void doAsk() throws IOException {
		String SIGNATURE ="ssl callback";
		Context.getLogger().debug( SIGNATURE,
	    	"doAsk");
		
	}

	public int doAsk(String title, String message, String[] options)
			throws IOException {
		String SIGNATURE ="ssl callback";
		Context.getLogger().debug( SIGNATURE,
	    		"doAsk " + title + ", " + message + " " + "YES");
		
		// The log line always says YES, and 1 is returned regardless of the options given.
		return 1;
	}

	/* (non-Javadoc)
	 * @see com.soltenor.security.base.ISecurityCallback#replyToChallenge(java.lang.String, java.lang.String, int, java.lang.String[], boolean[])
	 */
	public String[] replyToChallenge(	String name, String instruction, int numPrompts,
										String[] prompt, boolean[] echo) throws Exception {
		String SIGNATURE ="ssl callback";
		String logMsg;
		logMsg = "doAsk - " + name + ", " + instruction + ", " + numPrompts;
		for(int i = 0; i < numPrompts; i++){
			// prompt and echo need at least numPrompts entries. Example: for numPrompts 2 the log
			// reads "doAsk - n, i, 2, [0] p0, true, [1] p1, false".
			logMsg += ", [" + i + "] " + prompt[i] + ", " + echo[i];
		}
		Context.getLogger().debug( SIGNATURE, logMsg );
		
		// Returns null rather than an array, so no answers reach the caller.
		return null;
	}

	public void reset() {

	}

	public void doError(String title, String message) throws IOException {
		String SIGNATURE ="ssl callback";
		Context.getLogger().debug( SIGNATURE,
	    		"doError " + title + ", " + message);
		
	}

	/* (non-Javadoc)
	 * @see com.soltenor.security.base.ISecurityCallback#initCallback(java.lang.String[])
	 */
	public void initCallback(String[] args) {
		String SIGNATURE ="ssl callback";
		String msg;
		msg = "initCalllback - ";
		// Each argument is followed by ", ", so the logged message ends with a trailing separator.
		for( int i=0; i<args.length; i++ ){
			msg +=  args[i] + ", ";
		}
		Context.getLogger().debug( SIGNATURE, msg );

	}

  public int getConfirmationForObjects(String dialogTitle, String question, Object[] objectsToConfirm, String[] options, int defaultOption) throws IOException
    {
  	  // Returns -1, which is below every valid option index; nothing is logged here.
  	  return -1;
    }
	
}
