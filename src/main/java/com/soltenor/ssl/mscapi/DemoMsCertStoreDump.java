/*
 * Prints to standard output the entries of the Windows personal and root certificate stores, read
 * through the SunMSCAPI provider. For each store, main loads the key store, walks its aliases and
 * prints the certificate chain of each key or certificate entry: subject, issuer and validity
 * dates for X.509 certificates, then one fingerprint per digest name, computed by
 * CryptoUtil.getFingerprint from the encoded certificate. A failure while reading one store is
 * printed as a stack trace, and the loop then moves on to the next store.
 */
package com.soltenor.ssl.mscapi;

import com.soltenor.security.ssl.jsse.CryptoUtil;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Get information about a Microsoft CertStore.
 */
public class DemoMsCertStoreDump {

    /**
     * Store types looked up in the SunMSCAPI provider. They are read one after another in this
     * order.
     */
    private static final String[] WINDOWS_KEY_STORE_TYPES = { "Windows-MY", "Windows-ROOT" };

    private static final String SUN_MS_CAPI_PROVIDER = "SunMSCAPI";

    private char[] pass = "CHANGE_ME".toCharArray();

    /**
     * Digest names passed to CryptoUtil.getFingerprint. One fingerprint line is printed per name
     * for each certificate.
     */
    private static final String[] ALGORITHMS = { "MD5", "SHA1" };

    /**
     * Test main method
     * 
     * @param args
     *            arguments passed to program
     */
    public static void main(String[] args) {

        // ---
        // Get details fom a pre-defined list of known Key Stores
        // ---
        for (String keyStore : WINDOWS_KEY_STORE_TYPES) {
            System.out.println("START READING THE KEY STORE: " + keyStore + " >>>>>");

            try {
                KeyStore ks = KeyStore.getInstance(keyStore, SUN_MS_CAPI_PROVIDER);
                // These stores are opened with no input stream and no password, so both arguments
                // are null. The load call is still needed before aliases can be listed.
                ks.load(null, null);

                Enumeration<String> aliases = ks.aliases();
                while (aliases.hasMoreElements()) {

                    String alias = aliases.nextElement();

                    // Aliases that are neither key entries nor certificate entries are skipped
                    // without output.
                    if (!ks.isKeyEntry(alias) && !ks.isCertificateEntry(alias)) {
                        continue;
                    }

                    System.out.println("\n... GET KEY WITH KNOWN ALIAS >" + alias + "< success.");

                    Certificate[] certs = ks.getCertificateChain(alias);
                    for (Certificate cert : certs) {

                        // Null elements in the chain are skipped instead of printed.
                        if (cert == null) {
                            continue;
                        }

                        System.out.println("... GET CERT WITH KNOWN ALIAS >" + alias + "< success.");

                        String fingerprint = "";
                        // Only X.509 certificates have subject, issuer and dates, so the cast
                        // comes after the type check. Other certificate types get a notice and
                        // then their fingerprints.
                        if ("X.509".equals(cert.getType())) {
                            X509Certificate x = (X509Certificate) cert;

                            System.out.println("... ... Subject:   " + x.getSubjectDN());
                            System.out.println("... ... Issuer:    " + x.getIssuerDN());
                            System.out.println("... ... Expired:   " + x.getNotAfter());
                            System.out.println("... ... ValidFrom: " + x.getNotBefore());

                        } else {
                            System.out.println("... CERT IS NOT A X509 CERT:" + alias + " - " + cert.getType());
                        }

                        for (String alg : ALGORITHMS) {
                            // Each digest has its own try block, so a failure with one algorithm
                            // still lets the next fingerprint be printed.
                            try {
                                fingerprint = CryptoUtil.getFingerprint(cert.getEncoded(), alg);
                                System.out.println("... ...Fingerprint[" + alg + "] >" + fingerprint + "<");
                            } catch (Exception e) {
                                System.out.println("... ERROR: Could not read fingerprint");
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                // The catch is inside the store loop, so an error in one store still prints that
                // store's end marker and lets the next store be read.
                ex.printStackTrace();
            }

            System.out.println("<<<<< END READING THE KEY STORE: " + keyStore + "\n");
        }
    }
}
