package com.soltenor.security.krb5;

import com.soltenor.security.gssapi.Resolver;
import com.soltenor.util.NotFoundException;

import java.util.List;

/**
 * Finds the KDCs and admin servers of a realm.
 */
public interface Krb5ServerDeterminer
{
	void initializeWithRealmName(String realmName);

	void setResolver(Resolver resolver);

	List<ServerEntry> determineKDCs() throws NotFoundException;

	List<ServerEntry> determineAdminServers() throws NotFoundException;

	void setDNSSearchEntries(List<String> dnsSearchEntries);

	/**
	 * @return a fresh, uninitialized determiner of the same kind
	 */
	Krb5ServerDeterminer newInstance();
}
