package com.soltenor.security.gssapi;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ResolverImpl implements Resolver {

	/**
	 * Does a forward lookup for given hostname and returns a randomly chosen address.
	 * 
	 * @param hostname Host to look up
	 * @return One of the host's IP addresses
	 * @throws {@link UnknownHostException} 
	 */
	public String forwardLookup(String hostname) throws UnknownHostException {
		// getAllByName throws UnknownHostException when nothing resolves, so the list holds at
		// least one address here.
		List<String> allIPAddresses = forwardLookupMulti(hostname);
		ObjectArrayRandomizer r = new ObjectArrayRandomizer();
		return r.radomlyChooseOneOf(allIPAddresses);
	}

	/**
	 * Does a reverse lookup for given IP address and returns it's FQDN
	 * 
	 * @param hostname IP address to look up
	 * @return FQDN of the address
	 * @throws {@link UnknownHostException} 
	 */
	public String reverseLookup(String hostname) throws UnknownHostException {
		InetAddress address = InetAddress.getByName(hostname);
		if (address == null) {
			throw new UnknownHostException("Lookup of '" + hostname
					+ "' failed, getByName returned null");
		}
		// Rebuilding the address from raw bytes drops any cached name, which forces a real reverse
		// lookup. If that fails, getCanonicalHostName returns the textual IP.
		return InetAddress.getByAddress(address.getAddress())
				.getCanonicalHostName();
	}

	/**
	 * Does a forward lookup for given hostname and returns all possible addresses.
	 * 
	 * @param hostname Host to look up
	 * @return All possible IP addresses
	 * @throws {@link UnknownHostException} 
	 */
	public List<String> forwardLookupMulti(String hostname) throws UnknownHostException {
		InetAddress[] addresses = InetAddress.getAllByName(hostname);
		if (addresses == null) {
			throw new UnknownHostException("Lookup of '" + hostname
					+ "' failed, getByName returned null");
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < addresses.length; i++) {
			// Stores the textual form, which covers both IPv4 and IPv6 addresses.
			list.add(addresses[i].getHostAddress());
		}
		return list;
	}
}
