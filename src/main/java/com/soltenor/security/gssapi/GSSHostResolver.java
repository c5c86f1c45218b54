package com.soltenor.security.gssapi;

import java.net.UnknownHostException;

/**
 * Finds the host and service principal name to authenticate against.
 */
public interface GSSHostResolver {
	/**
	 * @param servicePrincipal "service@host" or a host; when null or empty, the host name is used
	 */
	GSSHost determineGSSHostFor(String hostname, String servicePrincipal) throws UnknownHostException;

	GSSHostResolver setResolver(Resolver resolver);
}
