package com.soltenor.security.base;

import java.io.IOException;

/**
 * Asks the user: answers to prompts (passwords, challenges) and a choice among options.
 */
public interface ISecurityCallback {
	/**
	 * @return one answer per prompt
	 */
	String[] replyToChallenge(String name, String instruction, int numPrompts, String[] prompt, boolean[] echo)
		throws Exception;

	/**
	 * @return the index of the chosen option
	 */
	int getConfirmationForObjects(String title, String question, Object[] objects, String[] options, int defaultOption)
		throws IOException;
}
