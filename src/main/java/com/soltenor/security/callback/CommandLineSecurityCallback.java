/*
 * Console implementation of ISecurityCallback that prints prompts to the given PrintStream and
 * reads each answer as one line from standard input through FileUtil. replyToChallenge collects
 * one answer per prompt. getConfirmationForObjects shows a numbered menu and repeats it until it
 * gets a valid choice or an empty answer. The numbers shown to the user start at 1, while the
 * indexes returned start at 0.
 */
package com.soltenor.security.callback;

import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.ssl.util.FileUtil;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Implements the ISecurityCallback and handles the call to replyToChallenge()
 * 
 * This implementation asks the user directly on a command-line 
 * or in a console-environment.
 */

public class CommandLineSecurityCallback implements ISecurityCallback {

	private PrintStream out;
	
	
	public CommandLineSecurityCallback( PrintStream out ) {
		this.out = out;
	}
	
	
	public String[] replyToChallenge(
		String name, String instruction, int numPrompts, String[] prompt, boolean[] echo)
		throws Exception {
		
		String[] result;
		
		out.println( name );
		out.println( instruction );

		// One answer slot per prompt; prompt must hold at least numPrompts entries.
		result = new String[numPrompts];
		for( int i = 0; i < numPrompts; i++ ){
			out.println( prompt[i] );
			result[i] = 
				FileUtil.stdinToString();
		}
		return result;
	}
	
  public int getConfirmationForObjects(String title, String question, Object[] objects, String options[],int default_value)
	throws IOException 
	{
  	int value;
    while(true){
	  out.println( title );
	  out.println( question );
		
	  for(int i = 0; i < options.length; i++){
		out.println( Integer.toString( display(i) ) + " - " + options[i]);
		    	        
	  }
	  // The default is shown 1-based in brackets, like the menu entries.
	  out.print("[" + display( default_value ) + "]:");
	        		
	  String line = FileUtil.stdinToString();
	        		
	  // A null line or an empty line returns default_value as it was given, without checking it
	  // against options.
	  if( line == null ){ return default_value; }
	  if( line.length() < 1 ){ return default_value; }
	  
	  try{
			// Example with options {"Yes","No"}: typing "2" gives index 1, which is valid and is
			// returned. Typing "3" gives index 2, which is out of range, so the menu is shown
			// again. Typing "abc" throws NumberFormatException, which is swallowed, and the loop
			// also repeats.
			value = fromDisplay( Integer.valueOf( line ) );
			if( isValid( value, options ) ){
				return value;
			}
	  }
	  catch( NumberFormatException e ){}
    }
  }
	  
  /**
   * display and fromDisplay convert between the 0-based option indexes and the 1-based numbers the
   * user types.
   */
  private int display( int v ){ return( v+1 ); }
  private int fromDisplay( int v ){ return( v -1 ); }
  private boolean isValid( int v, String options[] ){
	if( (v >= 0) && (v < options.length ) ){
		        	   return true;
	}
	else return false;
  }
}
