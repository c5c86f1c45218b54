package com.soltenor.security.ssl.jsse;

import com.soltenor.security.base.Fingerprint;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.util.CertificateChain;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.X509TrustManager;

/**
 * When receiving a server or client key, JSSE will
 * call the checkServerTrusted() or checkClientTrusted() methods.
 * <br><br>
 * This class first asks the JSSE trust manager. If that fails, it
 * compares the given trusted fingerprints to the fingerprints of the
 * certificates in the chain. If one matches, the certificate will be trusted.
 */
public class FingerprintTrustManager implements X509TrustManager {
  private static final String TEXT_EXPIRED = "The Certificate has expired.";
  private static final String TEXT_CA_CHECK_FAILED = "The Fingerprint check failed. ";
  private static final String TEXT_CHAIN_VALIDATION_FAILED = "The Certificate chain is not valid. ";
  private static final String TEXT_SERVER_NOT_TRUSTED = "The Server is not trusted.";
  private final String SIGNATURE = "trust manager";
  private final static String LABEL_OK = "Accept for this session";
  private final static String LABEL_REJECT = "Reject";
  private boolean isStrongCheck = false;
  private Fingerprint[] serverRootCAfingerprints;
  private boolean noRootCACheck;
  private boolean ignoreAllCertificateErrors;
  private String forced_algorithm;
  private boolean verifyHostName = false;
  private String customCommonName;
  private String hostName;
  private X509TrustManager jsseX509TrustManager;

  /**
   * Construct a new FingerprintTrustManager.<br>
   * @param fingerprints List of trusted fingerprints
   * @param noCheck switch certificate check on or off
   */
  public FingerprintTrustManager(Fingerprint[] fingerprints, boolean noCheck) {
    this(null, fingerprints, null, noCheck);
  }

  /**
   * 
   * @param fingerprints List of trusted fingerprints
   * @param forced_alg set the algorithm used to compare
   * @param noCheck switch certificate check on or off
   */
  public FingerprintTrustManager(Fingerprint[] fingerprints, String forced_alg, boolean noCheck) {
    this(null, fingerprints, forced_alg, noCheck);
  }

  /**
   * 
   * @param jsseX509TrustManager JSSE's default TrustManager
   * @param fingerprints List of trusted fingerprints
   * @param noCheck switch certificate check on or off
   */
  public FingerprintTrustManager(
    X509TrustManager jsseX509TrustManager,
    Fingerprint[] fingerprints, boolean noCheck) {
    this(jsseX509TrustManager, fingerprints, null, noCheck);
  }

  /**
   * 
   * @param jsseX509TrustManager JSSE's default TrustManager
   * @param fingerprints List of trusted fingerprints
   * @param forced_alg set the algorithm used to compare
   * @param noCheck switch certificate check on or off
   */
  public FingerprintTrustManager(
    X509TrustManager jsseX509TrustManager,
    Fingerprint[] fingerprints,
    String forced_alg,
    boolean noCheck) {
    this(jsseX509TrustManager, fingerprints, forced_alg, noCheck, false);
  }

  /**
   * 
   * @param jsseX509TrustManager JSSE's default TrustManager
   * @param fingerprints List of trusted fingerprints
   * @param forced_alg set the algorithm used to compare
   * @param noCheck switch certificate check on or off
   * @param ignoreErrors setting this true ignores expired client certificates
   */
  public FingerprintTrustManager(
    X509TrustManager jsseX509TrustManager,
    Fingerprint[] fingerprints,
    String forced_alg,
    boolean noCheck,
    boolean ignoreErrors) {
    this.jsseX509TrustManager = jsseX509TrustManager;
    this.serverRootCAfingerprints = fingerprints;
    this.noRootCACheck = noCheck;
    this.ignoreAllCertificateErrors = ignoreErrors;
    this.forced_algorithm = forced_alg;
  }

  /**
   * 
   * @param jsseX509TrustManager JSSE's default TrustManager
   * @param fingerprints List of trusted fingerprints
   * @param forced_alg set the algorithm used to compare
   * @param noCheck switch certificate check on or off
   */
  public FingerprintTrustManager(
      X509TrustManager jsseX509TrustManager,
      Fingerprint[] fingerprints,
      String forced_alg,
      boolean noCheck,
      boolean ignoreErrors,
      boolean verifyHostName,
      String customCommonName,
      String hostName) {
    this(jsseX509TrustManager, fingerprints, forced_alg, noCheck, ignoreErrors);
    this.verifyHostName = verifyHostName;
    this.customCommonName = customCommonName;
    this.hostName = hostName;
  }

  /**
   * Returns the accepted issuers of the JSSE trust manager, or
   * an empty array if there is none.
   * @return the accepted issuer certificates
   */
  public X509Certificate[] getAcceptedIssuers() {
    final String SIGNATURE = "trust manager";
    Context.getLogger().debug(SIGNATURE, "getAcceptedIssuers");
    X509Certificate[] cert = new X509Certificate[0];
    if (jsseX509TrustManager != null) {
      cert = jsseX509TrustManager.getAcceptedIssuers();
    }
    return cert;
  }

  /**
   * Use JSSE, which loads the Trusted Root CAs from the keystore, to validate the
   * clients certificate's chain. If JSSE does not trust the chain, check the
   * fingerprints of the certificates in the chain.<br>
   * 
   * An expired certificate is rejected unless all certificate errors are ignored.
   * 
   * @throws CertificateException if client is not trusted
   */
  public void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {

    final String SIGNATURE = "trust manager";
    Context.getLogger().debug(SIGNATURE, "check client certificates");
    if (this.noRootCACheck) {
      Context.getLogger().warning(SIGNATURE, "trusted !!!! (noRootCACheck only for testing)");
      return; // no root cert check
    }
    try {
      jsseX509TrustManager.checkClientTrusted(chain, authType);
      // If no exception here, we trust the certificate
      Context.getLogger().debug(SIGNATURE, "trusted by JSSE's Trustmanager");

    } catch (Exception excep) {
      try {
        CertificateChain certchain = new CertificateChain(chain);
        certchain.validate();
      } catch (CertificateException e) {
        Context.getLogger().warning(SIGNATURE, e.getMessage());
        throw e;
      } catch (Exception e) {
        Context.getLogger().warning(SIGNATURE, e.getMessage());
        throw new CertificateException(TEXT_CHAIN_VALIDATION_FAILED + "Client not trusted", e);
      }
      Date today = new Date();
      for (int i = 0; i < chain.length; i++) {
        Context.getLogger().debug(SIGNATURE, "chain[" + i + "]: " + chain[i].getIssuerDN().getName());
        Context
          .getLogger()
          .debug(
            SIGNATURE,
            "validity period: "
              + chain[i].getNotBefore().toString()
              + " - "
              + chain[i].getNotAfter().toString());
        if (today.after(chain[i].getNotAfter())) {
          // if expired ...
          if (!this.ignoreAllCertificateErrors) {
            throw new CertificateException("Certificate is expired");
          }
          Context.getLogger().warning(SIGNATURE, "Certificate is expired");
        }

        Context.getLogger().debug(SIGNATURE, "CA root check");
        if (compareToRootCAFingerprints(chain[i], isStrongCheck))
          return; // If trusted, we are done
      }
      // otherwise
      throw new CertificateException("Client not trusted");
    }
  }

  /**
   * Use JSSE, which loads the Trusted Root CAs from the keystore, to validate the
   * server certificate's chain. If JSSE does not trust the chain, the chain is
   * validated and the fingerprints of its certificates are checked.<br>
   * 
   * Problems that do not reject the server immediately (invalid chain, expired
   * certificate, host name mismatch) are presented to the user through the
   * security callback, who may accept the server for this session.
   * 
   * @throws CertificateException if certificate isn't trusted
   */
  public void checkServerTrusted(
    X509Certificate[] chain,
    String authType)
    throws CertificateException {

    boolean isTrusted = false;
    boolean isExpired = false;
    String messages = "";


    Context.getLogger().debug(SIGNATURE, "check server certificates");    
    if (noRootCACheck) {
      Context.getLogger().warning(SIGNATURE, "trusted !!!! (noRootCACheck only for testing)");
    } else {
      try {
        jsseX509TrustManager.checkServerTrusted(chain, authType);
        // If no exception here, we trust the certificate
        Context.getLogger().debug(SIGNATURE, "trusted by JSSE's Trustmanager");

      } catch (Exception excep) {
        // If an exception has happend here, we have to check the certificates
        // with additional security aspects.
        logCertificateChain(chain); // for debug purpose

        try {
          CertificateChain certchain = new CertificateChain(chain);
          certchain.validate();
        } catch (CertificateException e) {
          Context.getLogger().warning(SIGNATURE,e.getMessage());
          throw new CertificateException(e.getMessage());
        } catch (SignatureException e) {
          messages += TEXT_CHAIN_VALIDATION_FAILED + TEXT_SERVER_NOT_TRUSTED;
          messages += "\n";
        } catch (Exception e) {
          Context.getLogger().warning(SIGNATURE,e.getMessage());
          messages += TEXT_CHAIN_VALIDATION_FAILED + TEXT_SERVER_NOT_TRUSTED;
          messages += "\n";
        }

        for (int i = 0; i < chain.length; i++) {
          Context.getLogger().debug(SIGNATURE, "chain[" + i + "]: " + chain[i].getSubjectDN().getName());
          isExpired |= checkIfCertificateIsExpired(chain[i]);
          isTrusted |= checkIfTrustedFingerprintsContainFingerprintOf(chain[i]);
        }
        if (isTrusted) {
          if (isExpired) messages += TEXT_EXPIRED;
        } else {
          // we are not trusted
          throw new CertificateException(TEXT_CA_CHECK_FAILED + TEXT_SERVER_NOT_TRUSTED);
        }
      }

    }

    String errorMessage = "";
    if (verifyHostName) {
      errorMessage = verifyCertificateHost(chain);
      if (errorMessage.length() > 0) {
        if (messages.length() > 0) messages += "\n";
        messages += errorMessage;
      }
    }

    if (messages.length() > 0) {
      String title = "Problem with server certificates!";
      String[] options = new String[2];
      options[0] = LABEL_OK;
      options[1] = LABEL_REJECT;
      final int reject = 1;
      final int default_option = reject;

      try {
        if (Context.getSecurityCallback().getConfirmationForObjects(
          title,
          messages,
          chain,
          options,
          default_option)
          == reject) {
            throw new CertificateException(messages);
        }
      } catch (IOException e) {
        throw new CertificateException(messages, e);
      }
    }
  }

  private boolean compareToRootCAFingerprints(X509Certificate cert, boolean isStrictChecking)
      throws CertificateException {
    boolean result = false;
    if ((this.forced_algorithm == null) || isStrictChecking) {
      if (compareToRootCAFingerprints(cert))
        result = true;
      else if (isStrictChecking)
        return false;
    } else {
      return compareToRootCAFingerprintsWithForcedAlgorithm(cert, this.forced_algorithm);
    }
    return result;
  }

  private void logCertificateChain(X509Certificate[] chain) {
    Context.getLogger().debug(SIGNATURE, "certificate chain presented by peer:");
    Context.getLogger().debug(SIGNATURE, "------------------------------------------------");
    for (int i = 0; i < chain.length; i++) {
      logCertificateDetails(chain[i], i);
      Context.getLogger().debug(SIGNATURE, "------------------------------------------------");
    }
  }

  private void logCertificateDetails(X509Certificate chainlink, int index) {
    Context.getLogger().debug(SIGNATURE, "chain[" + index + "]: " + chainlink.getSubjectDN().getName());
    Context.getLogger().debug(SIGNATURE, "issuer: "+ chainlink.getIssuerDN().getName());
    Context.getLogger()
      .debug(
        SIGNATURE,
        "validity period: "
          + chainlink.getNotBefore().toString()
          + " - "
          + chainlink.getNotAfter().toString());
  }

  private boolean checkIfCertificateIsExpired(X509Certificate chainlink) {
    try {
      chainlink.checkValidity();
      return false;
    } catch (Exception e) {
      Context.getLogger().warning(SIGNATURE,TEXT_EXPIRED);
      return true;
    }
  }

  private boolean checkIfTrustedFingerprintsContainFingerprintOf(X509Certificate chainlink)
      throws CertificateException {
    Context.getLogger().debug(SIGNATURE, "CA root check");
    if (compareToRootCAFingerprints(chainlink))
      return true;
    else
      return false;
  }

  private String verifyCertificateHost(X509Certificate[] chain) {
    if (chain == null || chain.length == 0) {
      return TEXT_SERVER_NOT_TRUSTED;
    }
    CommonNameVerifier commonName = new CommonNameVerifier();
    if (hostName != null) commonName.setHostName(hostName);
    if (customCommonName != null) commonName.setCustomCommonName(customCommonName);
    try {
      commonName.verify(chain);
    } catch (IOException e) {
      return e.getMessage();
    } catch (CertificateException e) {
      return e.getMessage();
    }
    return "";
  }
    
  /**
   * Check whether the certificate matches one of the trusted fingerprints.
   * If an algorithm is forced, the certificate's fingerprint is computed
   * with that algorithm first.
   * @param cert the certificate
   * @return true of fingerprint matches
   * @throws CertificateException if an exception occurs
   */
  private boolean compareToRootCAFingerprints(X509Certificate cert) throws CertificateException {

    if (allFingerprintsHaveToMatchWithAlgorithm()) {
      return compareToRootCAFingerprintsWithForcedAlgorithm(cert, this.forced_algorithm);
    } else {
      Fingerprint fp[] = this.serverRootCAfingerprints;
      for (int j = 0; j < fp.length; j++) {
        if (fp[j].matches(cert)) {
          Context.getLogger().debug(SIGNATURE, "--> Trusted ...");
          return true;
        }
      }
      return false;
    }
  }

  /**
   * @return true if all fingerprints have to be compared using the forced algorithm
   */
  private boolean allFingerprintsHaveToMatchWithAlgorithm() {
    return isFingerprintAlgorithmSet();
  }

  /**
   * check the presence of an algorithm to use to calculate the fingerprint
   * @return true if there is an algorithm set else false
   */
  private boolean isFingerprintAlgorithmSet() {
    if (null != this.forced_algorithm && !"".equals(this.forced_algorithm))
      return true;
    return false;
  }

  /** 
  * Compute the certificate's fingerprint with the given algorithm and
  * compare it to the trusted fingerprints.
  * @param cert the certificate
  * @param algorithm the algorithm to use, e.g. MD5 or SHA1
  * @return true if fingerprint is a good one
   */
  private boolean compareToRootCAFingerprintsWithForcedAlgorithm(
    X509Certificate cert,
    String algorithm)
    throws CertificateException {
    Fingerprint certFingerprint = Fingerprint.from(cert, algorithm);
    Fingerprint fp[] = this.serverRootCAfingerprints;

    Context.getLogger().debug(SIGNATURE, "check with root fingerprints "+fp.length);    

        for (int j = 0; j < fp.length; j++) {
          if (fp[j].matches(certFingerprint)) {
            Context.getLogger().debug(SIGNATURE, "--> Trusted ...");
            return true;
          }
        }
    return false;
  }

  /** 
   * static method to use from external - only for outside use.
   * get the fingerprint to a certain byte array.
   * @param certificateBytes: input for the fingerprint to calculate
   * @param algo: an algorithm to used - maybe 'SHA1' or 'MD5'
   * @return the bits of the fingerprint
   */
  public static byte[] getFingerprint(byte[] certificateBytes, String algo)
    throws NoSuchAlgorithmException {
   return Fingerprint.getFingerprint(certificateBytes,algo);
  }
  /**
   * @return Returns the jsseX509TrustManager.
   */
  public X509TrustManager getJsseX509TrustManager() {
    return jsseX509TrustManager;
  }
  /**
   * @param jsseX509TrustManager The jsseX509TrustManager to set.
   */
  public void setJsseX509TrustManager(
    X509TrustManager jsseX509TrustManager) {
    this.jsseX509TrustManager = jsseX509TrustManager;
  }
}
