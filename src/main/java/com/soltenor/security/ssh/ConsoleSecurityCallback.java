/*
 * Answers security prompts on the console. replyToChallenge prints the title, a separator line and
 * the comment, then prints each prompt and reads one line as its answer, returning numOfPrompts
 * answers in prompt order. getConfirmationForObjects stops the process instead of asking.
 */
package com.soltenor.security.ssh;

import com.soltenor.security.base.ISecurityCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * {@link com.soltenor.security.base.ISecurityCallback} reading its answers from the console
 */
public class ConsoleSecurityCallback implements ISecurityCallback
{
	/**
	 * ConsoleSecurityCallback
	 */
	public ConsoleSecurityCallback()
	{
		// nothing to do
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.soltenor.security.base.ISecurityCallback#replyToChallenge(java.lang.String,
	 *      java.lang.String, int, java.lang.String[], boolean[])
	 */
	public String[] replyToChallenge(String title, String comment, int numOfPrompts, String[] prompt, boolean[] echo)
		throws Exception
	{
		String result[] = new String[numOfPrompts];
		System.out.println(title);
		System.out.println("---------------------");
		System.out.println(comment);
		
		// readLine yields null at end of input, so any prompts left unanswered get null entries.
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		
		for(int i = 0; i < numOfPrompts; i++)
		{
			System.out.println(prompt[i]);
			result[i] = reader.readLine();
		}
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see com.soltenor.security.base.ISecurityCallback#getConfirmationForObjects(String, String,
	 *      Object[], String[], int)
	 */
	public int getConfirmationForObjects(String title, String comment, Object[] objects,
		String[] buttonLabels, int defaultReturn) throws IOException
	{
		// Exits the JVM with status 1; the return below is never reached.
		System.exit(1);
		return 0;
	}
}
