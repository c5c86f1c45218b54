/*
 * Holds eight optional settings as raw strings, each null until its setter is called. Every
 * setting has two getters: one throws NotFoundException while the field is null, and the other
 * catches that exception and returns the default the caller passes in. The static getBooleanFrom
 * helpers turn the stored strings into booleans, accepting on/true/yes and off/false/no in any
 * letter case. The fields are protected, so subclasses can fill them directly without the setters.
 */
package com.soltenor.security.base;

import com.soltenor.util.NotFoundException;

import java.io.InvalidObjectException;

public class SecurityParamBean {
	
	/**
	 * Used by the first five throwing getters; the three fingerprint getters throw with their own
	 * text instead.
	 */
	protected static final String MES = "Parameter not set";

	protected String security = null;
    protected String logging = null;
    protected String connectionTimeout = null;
    protected String strictChecking = null;
    protected String securityCallback = null;
    protected String fingerprint = null;
    protected String fingerprintStore = null;
    protected String fingerprintAlgorithm = null;

    
    public String getConnectionTimeout() throws NotFoundException {
		if (connectionTimeout == null) { throw new NotFoundException(MES); }
		return connectionTimeout;
	}
	
	/**
	 * Example: when connectionTimeout was never set, getConnectionTimeout("30") returns "30"; once
	 * it has been set to "10", the same call returns "10". The other defaulting getters work the
	 * same way.
	 */
	public String getConnectionTimeout(String def) {
		try {
			return getConnectionTimeout();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	
	/**
	 * Passing null marks the setting as unset again, so the throwing getter raises
	 * NotFoundException afterwards. The same holds for every setter here.
	 */
	public void setConnectionTimeout(String connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
	
    public String getLogging() throws NotFoundException {
		if (logging == null) { throw new NotFoundException(MES); }
		return logging;
	}
	
	public String getLogging(String def) {
		try {
			return getLogging();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	
	public void setLogging(String logging) {
		this.logging = logging;
	}
	
	
	public String getSecurity() throws NotFoundException {
		if (security == null) { throw new NotFoundException(MES); }
		return security;
	}
	
	public String getSecurity(String def) {
		try {
			return getSecurity();
		} catch (NotFoundException e) {
			return def;
		}
	}

	public void setSecurity(String security) {
		this.security = security;
	}
	
	
	public String getStrictChecking() throws NotFoundException {
		if (strictChecking == null) { throw new NotFoundException(MES); }
		return strictChecking;
	}
	
	public String getStrictChecking(String def) {
		try {
			return getStrictChecking();
		} catch (NotFoundException e) {
			return def;
		}
	}

	public void setStrictChecking(String strictChecking) {
		this.strictChecking = strictChecking;
	}
	
	
	/**
	 * Example: "YES" and "On" give true, "off" and "No" give false, while "1", "" or null throw
	 * InvalidObjectException. No trimming is done, so " true" is rejected.
	 */
	public static boolean getBooleanFrom(String boolString) throws InvalidObjectException {
		if (boolString == null) { throw new InvalidObjectException("Cannot cast from a null-string to a boolean value"); }
		if( boolString.equalsIgnoreCase("on") ||
			boolString.equalsIgnoreCase("true")||
		    boolString.equalsIgnoreCase("yes")){
			return true;
		}
		// Reached only when the string matched none of the true words.
		if( boolString.equalsIgnoreCase("off") ||
			boolString.equalsIgnoreCase("false")||
		    boolString.equalsIgnoreCase("no")){
			return false;
		}
		else throw new InvalidObjectException("Content of string is not a boolean value");
	}
	
	/**
	 * Returns def for null or any unrecognised text, so getBooleanFrom("maybe", true) gives true
	 * and getBooleanFrom("no", true) gives false.
	 */
	public static boolean getBooleanFrom(String boolString, boolean def)  {
		try {
			return getBooleanFrom(boolString);
		} catch (InvalidObjectException e) {
			return def;
		}
	}
	
	public String getSecurityCallback() throws NotFoundException {
		if (securityCallback == null) { throw new NotFoundException(MES); }
		return securityCallback;
	}

	public String getSecurityCallback(String def) {
		try {
			return getSecurityCallback();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	/**
	 * Stores the raw string whatever its content; callers interpret it, for example through
	 * getBooleanFrom.
	 */
	public void setSecurityCallback(String callbackActive) {
		this.securityCallback = callbackActive;
	}
	
	public String getFingerprint() throws NotFoundException {
		if (fingerprint == null) { throw new NotFoundException("parameter not found"); }
		return fingerprint;
	}

	public String getFingerprint(String def) {
		try {
			return getFingerprint();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}
	
	public String getFingerprintStore() throws NotFoundException {
		if (fingerprintStore == null) { throw new NotFoundException("parameter not found"); }
		return fingerprintStore;
	}

	public String getFingerprintStore(String def) {
		try {
			return getFingerprintStore();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	public void setFingerprintStore(String fingerprintStorePath) {
		this.fingerprintStore = fingerprintStorePath;
	}
	
	public String getFingerprintAlgorithm() throws NotFoundException {
		if (fingerprintAlgorithm == null) { throw new NotFoundException("parameter not found"); }
		return fingerprintAlgorithm;
	}

	public String getFingerprintAlgorithm(String def) {
		try {
			return getFingerprintAlgorithm();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	public void setFingerprintAlgorithm(String fingerprintAlgorithm) {
		this.fingerprintAlgorithm = fingerprintAlgorithm;
	}

}
