package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;

import java.net.Socket;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocket;

/**
 * Certificate verifier for JSSE sockets.
 * <br><br>
 * The method match(Socket[]) determines whether the local
 * certificate used on one of the given SSL sockets is the
 * configured certificate. It returns true if it is, otherwise false.
 */
public class CertificateVerifier extends com.soltenor.security.ssl.net.CertificateVerifier {
  Certificate cert;

  public CertificateVerifier(Certificate cert, String alias) {
    super(alias);
    this.cert = null;
    this.cert = cert;
  }

  /**
   * check the certificates of the sockets.
   * @see com.soltenor.security.ssl.net.CertificateVerifier#match(java.net.Socket[])
   */
  public boolean match(Socket[] s) {
    final String SIGNATURE = "verify certificates";
    Context.getLogger().trace(SIGNATURE, " begin");
    boolean rtn = false;

    // If the certificate has been removed ...
    if (cert == null) {
      Context.getLogger().trace(SIGNATURE, " end (token is removed)");
      return true;
    }

    // Check each peer direction
    Socket socket = s[0];
    if (socket != null) {
      if (socket instanceof SSLSocket) {
        rtn = rtn || match((SSLSocket)socket);
      }
    }

    socket = s[1];
    if (socket != null) {
      if (socket instanceof SSLSocket) {
        rtn = rtn || match((SSLSocket)socket);
      }
    }

    Context.getLogger().trace(SIGNATURE, " end match (" + rtn + ")");
    return rtn;
  }

  /** check if the socket provides the correct certificate
   * @param s the socket to check
   * @return true if the socket's certificate is correct.
   */
  private boolean match(SSLSocket s) {
    final String SIGNATURE = "match";
    Context.getLogger().trace(SIGNATURE, " begin");
    boolean rtn = false;
    X509Certificate x;

    if (s.getSession() != null) {
      Certificate[] clientCerts = s.getSession().getLocalCertificates();
      if (clientCerts != null) {
        // Check if client's certificate match ours
          Context.getLogger().debug(SIGNATURE, " local certificates: "+clientCerts.length);
          for (int i = 0; i < clientCerts.length; i++) {
            // log the subject for X.509 certificates, otherwise the type
            if ("X.509".equals(clientCerts[i].getType())) {
              x = (X509Certificate)clientCerts[i];
              Context.getLogger().debug(SIGNATURE, " - " + x.getSubjectDN());
            } else {
              Context.getLogger().debug(SIGNATURE, " - " + clientCerts[i].getType());
            }
            if (cert.equals(clientCerts[i])) {
              Context.getLogger().debug(SIGNATURE, " - found a match");
              rtn = true;
            }
          }
      }
    }
    return rtn;
  }
  /**
   * @return Returns the cert.
   */
  public Certificate getCert() {
    return cert;
  }
  /**
   * @param cert The cert to set.
   */
  public void setCert(Certificate cert) {
    this.cert = cert;
  }
}
