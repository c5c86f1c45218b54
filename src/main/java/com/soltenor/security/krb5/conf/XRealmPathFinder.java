package com.soltenor.security.krb5.conf;

import java.util.List;

/**
 * Finds the cross-realm trust path from a realm to the others.
 */
public interface XRealmPathFinder {
	void determinePathForRealm(Realm baseRealm, List<Realm> allRealms, List<TrustEntry> trustRelations);
}
