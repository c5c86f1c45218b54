/*
 * Checked exception for configuration failures; the no-argument form supplies a fixed generic
 * message.
 */
package com.soltenor.config;

public class ConfigException extends Exception {

	private static final long serialVersionUID = -5683750461421648548L;

	public ConfigException() {
		this ("Unknown Configuration Exception");
	}

	public ConfigException(String msg) {
		super(msg);
	}

}
