package com.soltenor.security.krb5;

/**
 * Finds the Kerberos realm of the running host.
 */
public interface Krb5RealmDeterminer
{
	String determineRealm();
}
