package com.soltenor.util.windows;

import java.io.InputStream;

/**
 * <p>Implemenentation of the Process interface with a regular java.lang.Process</p>
 */

public class ProcessImplJava implements Process {
	
	/**
	 * The java.lang.Process
	 */
	private java.lang.Process javaProcess;
	
	/**
	 * SimpleConstructor
	 * @param process a Java process
	 */
	public ProcessImplJava(java.lang.Process process) {
		this.javaProcess = process;
	}
	
	/**
	 * @see com.soltenor.util.windows.Process#getInputStream()
	 */
	public InputStream getInputStream() {
		return this.javaProcess.getInputStream();
	}

}
