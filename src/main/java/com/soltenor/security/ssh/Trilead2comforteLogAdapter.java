/*
 * Passes Trilead SSH debug messages to the logger returned by Context, picking the log method from
 * the Trilead level.
 */
package com.soltenor.security.ssh;

import com.soltenor.log.Level;
import com.trilead.ssh2.DebugLogger;

/**
 * Maps Trilead debug levels onto the soltenor logger, trying the most severe bucket first.
 */
public class Trilead2comforteLogAdapter implements DebugLogger {

	public void log(int level, String className, String message) {
		// The level is doubled and then tested against rising thresholds. For example, level 8
		// becomes 16, which goes to info unless 16 is at or below the FATAL value.
		int numericLevel = level * 2;
		if (numericLevel <= Level.FATAL.toInt()) {
			Context.getLogger().fatal(className, message);
		} else if (numericLevel <= 0) {
			Context.getLogger().error(className, message);
		} else if (numericLevel <= 10) {
			Context.getLogger().warning(className, message);
		} else if (numericLevel <= 20) {
			Context.getLogger().info(className, message);
		} else if (numericLevel <= 30) {
			Context.getLogger().debug(className, message);
		} else {
			// Anything above 30 (a Trilead level above 15) is logged as trace.
			Context.getLogger().trace(className, message);
		}
	}

}
