/*
 * Lists the trust store kinds, each carrying the name written as truststore_type: FILE maps to
 * PKCS7, MSCERTSTORE to CERTSTORE, and JKS uses its constant name.
 */
package com.soltenor.security.settings.ssl.truststore;

public enum TrustStoreType {
    FILE("PKCS7"), JKS, MSCERTSTORE("CERTSTORE");

    /**
     * Used by JKS, whose exported name is its constant name.
     */
    TrustStoreType()
    {
        _M_soltenor_security_lib_compatible_name = name();
    }

    TrustStoreType(String soltenor_security_lib_compatible_name)
    {
        _M_soltenor_security_lib_compatible_name = soltenor_security_lib_compatible_name;
    }

    public String soltenorSecurityLibCompatibleName()
    {
        return _M_soltenor_security_lib_compatible_name;
    }

    private String _M_soltenor_security_lib_compatible_name = null;
}
