package com.soltenor.security.gssapi;

import java.net.UnknownHostException;
import java.util.List;

/**
 * Name lookups.
 */
public interface Resolver {
	/**
	 * @return one address of the host
	 */
	String forwardLookup(String hostname) throws UnknownHostException;

	/**
	 * @return the name of the address
	 */
	String reverseLookup(String address) throws UnknownHostException;

	/**
	 * @return all addresses of the host
	 */
	List<String> forwardLookupMulti(String hostname) throws UnknownHostException;
}
