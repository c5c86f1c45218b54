package com.soltenor.security.gssapi;

/**
 * Data structure for handling the necessary data to connect to a host when using GSSAPI.
 * For Kerberos usual like setting is: IP + servicePrincipalName ( = "host@"+hostname)
 *
 */
public class GSSHost {

	/**
	 * All fields start as empty strings and never become null, because every setter ignores null.
	 */
	private String theIPAddress = "";
	private String theHostname = "";
	private String theServicePrincipalName = "";

	/**
	 * Returns the IP Address of this host.
	 * @return IP Address
	 */
	public String ipAddress() {
		return theIPAddress;
	}

	/**
	 * Sets the IP address of this host.
	 * @param ipAddress String representing IP address
	 * @return returns itself
	 */
	public GSSHost setIpAddress(String ipAddress) {
		// A null argument keeps the previous value. The method returns this so calls can be
		// chained.
		if(ipAddress!=null){
			this.theIPAddress = ipAddress;
		}
		return this;
	}

	/**
	 * Returns the FQDN of this host.
	 * @return FQDN
	 */
	public String hostname() {
		return theHostname;
	}

	/**
	 * Sets the FQDN of this host.
	 * @param hostname String representing FQDN
	 * @return returns itself
	 */
	public GSSHost setHostname(String hostname) {
		if(hostname!=null){
			this.theHostname = hostname;
		}
		return this;
	}
	
	/**
	 * Set the kerberos Service Principal Name to use this host (usual format host@hostname)
	 * @param servicePrincipalName SPN of this host; null is ignored
	 */
	public void setServicePrincipalName(String servicePrincipalName) {
		// This setter returns void, unlike the others, so it cannot be chained.
		if(servicePrincipalName!=null){
			this.theServicePrincipalName = servicePrincipalName;
		}
	}
	
	/**
	 * Returns the kerberos Service Principal Name as String to use this host (usual format host@hostname)
	 * @return SPN of this host
	 */
	public String servicePrincipalName() {
		return theServicePrincipalName;
	}

}
