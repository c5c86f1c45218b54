package com.soltenor.security.ssl.jsse;

import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.util.StringUtil;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;

/**
 * During an SSL handshake it is necessary to verify that the server's
 * certificate really belongs to the server.
 * The CommonNameVerifier checks that the CN of the certificate
 * matches the host name or a configured custom name.
 */
public class CommonNameVerifier {
  private static final String TEXT_CN_NOT_HOST = "The Server Common Name does not match the host name: ";
  private static final String TEXT_CN_NOT_CUSTOM = "The Server Common Name does not match the custom name: ";
  private final static String LABEL_OK = "Accept for this session";
  private final static String LABEL_REJECT = "Reject";
  
  private String customCommonName = "";
  private String hostName = "";
  private ISecurityCallback callback = null;

  /**
   * Set a custom CN. If set, the CN from a partner
   * certificate is compared with this given string
   * instead of the host name.
   * @param _commonName
   */
  public void setCustomCommonName(String _commonName) {
    customCommonName = _commonName;
  }

  /**
   * set the message sender's host name in order to compare it with
   * the partner's certificate CN
   * @param _hostName
   */
  public void setHostName(String _hostName) {
    hostName = _hostName;
  }
  
  /**
   * set the callback object to interact with the UI
   * @param _callback
   */
  void setSecurityCallback(ISecurityCallback _callback) {
    callback = _callback;
  }

  /**
   * verify the common name in patners certificate.<br>
   * Using the same certificate you may connect to different peers 
   * using different peer names.<br>
   * If the CN in the certificate does not correspond to the peer host name,
   * the user will be asked what to do.<br><br>
   * If a custom common name is set, it will be used for comparison,
   * else the host name is used.<br><br>
   * If the verification fails, the user may decide through a user interface
   * to proceed. This is realized by a callback interface.
   * @param trustChain: the certificate chain from the partner.
   * @throws IOException if no callback object is set
   * @throws CertificateException if the user rejects a wrong certificate
   */
  public void verify(X509Certificate[] trustChain) throws IOException, CertificateException {
  	String subjectCommonName = subjectCommonName(trustChain[0]);
    verify(subjectCommonName, trustChain);
  }

  /**
   * verify the common name in patners certificate.<br>
   * Using the same certificate you may connect to different peers 
   * using different peer names.<br>
   * If the CN in the certificate does not correspond to the peer host name,
   * the user will be asked what to do.<br><br>
   * If a custom common name is set, it will be used for comparison,
   * else the host name is used.<br><br>
   * If the verification fails, the user may decide through a user interface
   * to proceed. This is realized by a callback handler.
   * @param trustChain: the certificate chain from the partner.
   * @throws IOException if no callback object is set
   * @throws CertificateException if the user rejects a wrong certificate
   */
  public void verify(
      javax.security.cert.X509Certificate[] trustChain)
       throws IOException, CertificateException {
    String subjectCommonName = subjectCommonName(trustChain[0]);
    verify(subjectCommonName, trustChain);
  }

  private void verify(String subjectCommonName, Object[] trustChain)
      throws IOException, CertificateException {
    try {
      verify(subjectCommonName);
    } catch (IOException e) {
      invoke_security_callback(e, trustChain);
    }

  }

  /**
   * @param subjectCommonName the CN from the certificate
   * @throws IOException if verification fails
   */
  private void verify(String subjectCommonName) throws IOException {
    
    if (!StringUtil.isEmpty(customCommonName)) {
      if (!subjectCNEqualsName(subjectCommonName, customCommonName)) {
        String msg = TEXT_CN_NOT_CUSTOM+'\n'+"'"+subjectCommonName+"' != '"+customCommonName+"'";
        throw new IOException(msg);
      }  
    } else {
      if (!subjectCNEqualsName(subjectCommonName, hostName)) {
        String msg = TEXT_CN_NOT_HOST+'\n'+"'"+subjectCommonName+"' != '"+hostName+"'";
        throw new IOException(msg);
      }
    }
  }

  /**
   * let the user decid what to do
   * @param original_exception original exception
   * @param trustChain certificate chain
   * @throws IOException if no callback object is set
   * @throws CertificateException if the user rejects the connection
   */
  private void invoke_security_callback(IOException original_exception, Object[] trustChain)
      throws IOException, CertificateException {
    if (callback == null) throw original_exception;

    String title = "Problem with server certificates!";
    String[] options = new String[2];
    options[0] = LABEL_OK;
    options[1] = LABEL_REJECT;

    final int reject = 1;
    final int default_option = reject;

    String messages = original_exception.getLocalizedMessage();
    try {
      if (this.callback.getConfirmationForObjects(
        title,
        messages,
        trustChain,
        options,
        default_option)
        == reject) {
          throw new CertificateException(messages);
        }
    } catch (IOException e2) {
      // If we cannot get a callback to the user, we reject the
      // connection to be on the save side.
      throw new CertificateException(messages, original_exception);
    }

  }
  
  /**
   * compare the certificate subject's Common Name with the given name;
   * either may contain wildcards.
   * @param subjectCommonName Common-Name from certificate
   * @param commonName host name or custom common name
   * @return true if equal, else false
   */
  private boolean subjectCNEqualsName(String subjectCommonName, String commonName) {
    if (subjectCommonName.indexOf("*") > -1) {
      return compareWithWildcardsRFC2818(commonName, subjectCommonName);
    }
    if (commonName.indexOf("*") > -1) {
      return compareWithWildcardsRFC2818(subjectCommonName, commonName);
    }
    return subjectCommonName.equalsIgnoreCase(commonName);
  }

  /**
   * Compare all certificate common name parts with a (wildcard) common name
   * according to RFC2818.
   * @param mainCommonName name to match against the wildcard name
   * @param wildcardCommonName name that may contain wildcards
   * @return true if equal, else false
   */
  private boolean compareWithWildcardsRFC2818(String mainCommonName, String wildcardCommonName) {
    // Tokenize domains to compare ...
    java.util.StringTokenizer tokeComm = new java.util.StringTokenizer(mainCommonName, ".");
    java.util.StringTokenizer tokeWild = new java.util.StringTokenizer(wildcardCommonName, ".");
    String partComm = null;
    String partWild = null;

    while (tokeComm.hasMoreTokens() && tokeWild.hasMoreTokens()) {
      partComm = tokeComm.nextToken();
      partWild = tokeWild.nextToken();
      if (!matchesWildcard(partWild, partComm)) return false;
    }
    if (tokeComm.hasMoreTokens() == false && tokeWild.hasMoreTokens() == false) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * get the CN from certificate.
   * @param cert the CA certificate from partner
   * @return the CN part 
   */
  private String subjectCommonName(X509Certificate cert) {
    DistinguishedName subject = new DistinguishedName(cert.getSubjectX500Principal().getName());
    return subject.getCN();
  }

  /**
   * get the CN from certificate.
   * @param cert the CA certificate from partner
   * @return the CN part 
   */
  private String subjectCommonName(javax.security.cert.X509Certificate cert) {
    DistinguishedName subject = new DistinguishedName(cert.getSubjectDN().getName());
    return subject.getCN();
  }

  /**
   * Matches a text against a wildcard pattern by tracking the set of
   * reachable pattern positions.
   * 
   * @param pattern the pattern, possibly containing '*'
   * @param text the text to check
   * @return true if the given text matches with the given wildcard pattern (and not only if the pattern contains 
   * this text).
   */
  private boolean matchesWildcard(String pattern, String text) {

    // We need a terminating character to make the code easier
    text += '\0';
    pattern += '\0';
    int N = pattern.length();

    boolean[] states  = new boolean[N + 1];
    boolean[] old     = new boolean[N + 1];
    old[0] = true;

    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      states = new boolean[N + 1]; // initialized to false
      for (int j = 0; j < N; j++) {
        char p = pattern.charAt(j);

        // hack to handle *'s that match 0 characters
        if (old[j] && (p == '*')) old[j + 1] = true;

        if (old[j] && (p == c)) states[j + 1] = true;
        if (old[j] && (p == '*')) states[j] = true;
        if (old[j] && (p == '*')) states[j + 1] = true;
      }
      old = states;
    }
    return states[N];
  }

}
