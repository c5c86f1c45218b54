package com.soltenor.util.windows;

import java.io.IOException;

/**
 * <p>Runs commands, like java.lang.Runtime.</p>
 */
public interface Runtime {
	Process exec(String command) throws IOException;
}
