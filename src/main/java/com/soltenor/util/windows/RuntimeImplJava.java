package com.soltenor.util.windows;

import java.io.IOException;

/**
 * <p>Implementation of the Runtime interface delegating every call to a regular java.lang.Runtime object.</p>
 */

public class RuntimeImplJava implements Runtime {

	/**
	 * @see com.soltenor.util.windows.Runtime#exec(java.lang.String)
	 */
	public Process exec(String command) throws IOException {
		java.lang.Process javaProcess = java.lang.Runtime.getRuntime().exec(command);
		
		return new ProcessImplJava(javaProcess);
	}

}
