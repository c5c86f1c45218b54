/*
 * Supplies TrustedRealmsImpl as the TrustedRealms implementation for callers of this factory.
 */
package com.soltenor.security.krb5.conf;

public class TrustedRealmsFactoryImpl implements TrustedRealmsFactory {

    @Override
    public TrustedRealms newTrustedRealmsObject() {
        return new TrustedRealmsImpl();
    }
}
