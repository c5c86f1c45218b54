/*
 * Holds the alias of a certificate and offers a match check against a set of sockets.
 */
package com.soltenor.security.ssl.net;

public class CertificateVerifier {
	String alias;
	
	public CertificateVerifier(String alias) {
		this.alias = alias;
	}
	public boolean match(java.net.Socket[] s) {
		return false;
	}
	public String getAlias() {
		return alias;
	}

}
