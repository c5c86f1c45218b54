package com.soltenor.security.ssl.util;

/**
 * This exception represents the case when a certificate or a CA certificate chain could not be found
 * for an X509Certificate.
 */
public class CertificateNotFoundException extends Exception
{
    /**
     * Keep this value fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 4949099402074078383L;

    public CertificateNotFoundException(String message)
    {
        super(message);
    }
}
