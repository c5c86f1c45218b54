package com.soltenor.security.krb5.conf;

import com.soltenor.security.krb5.ServerEntry;

import java.util.List;

/**
 * The home realm and the realms it trusts, with their servers; the setters chain.
 */
public interface TrustedRealms {
	TrustedRealms setCrossRealmTrustRealms(List<String> xRealmTrustRealms);

	TrustedRealms setCrossRealmTrustKdcs(List<List<ServerEntry>> xRealmTrustKdcs);

	TrustedRealms setCrossRealmTrustAdminServers(List<List<ServerEntry>> xRealmTrustAdminServers);

	TrustedRealms setCrossRealmTrustDefaultDomains(List<String> xRealmTrustDefaultDomains);

	TrustedRealms setHomeRealm(Realm homeRealm);

	/**
	 * @return the realms to write into the Kerberos configuration
	 */
	List<Realm> realmList();
}
