package com.soltenor.security.krb5;

/**
 * Tells whether a Kerberos action may run alongside others.
 */
public interface ConcurrentActionDeterminer
{
    boolean actionAllowedToHappenConcurrently();
}
