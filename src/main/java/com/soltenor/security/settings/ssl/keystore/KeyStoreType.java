/*
 * Lists the key store kinds, each carrying the name written as keystore_type: FILE maps to PKCS7,
 * MSCERTSTORE to CERTSTORE, and JKS and PKCS11 use their constant names.
 */
package com.soltenor.security.settings.ssl.keystore;

public enum KeyStoreType {
    FILE("PKCS7"), JKS, PKCS11, MSCERTSTORE("CERTSTORE");

    KeyStoreType()
    {
        _M_soltenor_security_lib_compatible_name = name();
    }

    KeyStoreType(String soltenor_security_lib_compatible_name)
    {
        _M_soltenor_security_lib_compatible_name = soltenor_security_lib_compatible_name;
    }

    public String soltenorSecurityLibCompatibleName()
    {
        return _M_soltenor_security_lib_compatible_name;
    }

    private String _M_soltenor_security_lib_compatible_name = null;
}
