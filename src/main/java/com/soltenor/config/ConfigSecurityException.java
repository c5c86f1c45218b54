/*
 * Subtype of ConfigException declared by the I_Configuration setters, so handlers for
 * ConfigException also catch it.
 */
package com.soltenor.config;

public class ConfigSecurityException extends ConfigException {

	private static final long serialVersionUID = 4863217082673255850L;

	public ConfigSecurityException() {
		this ("Unknown Configuration Exception");
	}

	public ConfigSecurityException(String msg) {
		super(msg);
	}

}
