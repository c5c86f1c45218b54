/*
 * Supplies new TrustedRealms objects for callers to fill through the chained setters.
 */
package com.soltenor.security.krb5.conf;

/**
 * Makes TrustedRealms objects.
 */
public interface TrustedRealmsFactory {
    TrustedRealms newTrustedRealmsObject();
}
