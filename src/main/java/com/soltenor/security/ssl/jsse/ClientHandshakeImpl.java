package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.SSLParamBean;
import com.soltenor.util.NotFoundException;

import java.io.IOException;
import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;

/**
 * Handles SSL Handshake for the Client role using JSSE.
 */
public class ClientHandshakeImpl extends HandshakeImpl {
  protected static final String LOG_SIGNATURE = "FACT";

  boolean verifyHostName = false;
  private SSLParamBean sslParams;
  
  public ClientHandshakeImpl(SSLParamBean bean) {
    this.sslParams = bean;
  }
  
  public void doHandshake(Socket s) throws IOException {
    doHandshake(s, null);
  }

  public void doHandshake(Socket s, String peername) throws IOException {
    if (!(s instanceof SSLSocket)) {
      throw new IOException("not a javax.net.ssl.SSLSocket");
    }
    SSLSocket socket = (SSLSocket) s;
    socket.setUseClientMode(true);
    socket.addHandshakeCompletedListener(this);
    waitForHandshakeCompleted(socket);
    if (isVerifyHostName()) verifyCertificateHost(socket, peername);
  }

  /**
   * Make sure that the peer's certificate really belongs to the host. 
   * This is done by comparing the host name with the common name (cn field)
   * of the DN (distinguished name) from the peer's certificate. 
   */
  private void verifyCertificateHost(SSLSocket socket, String peername) throws IOException {
    CommonNameVerifier commonName = new CommonNameVerifier();
    String hostname = peername;
    if (hostname == null) hostname = socket.getSession().getPeerHost();
    commonName.setHostName(hostname);
    try {
      commonName.setCustomCommonName(sslParams.getCustomCommonName());
    } catch (NotFoundException e) {
      // no custom common name configured, the host name is used
    }
    commonName.setSecurityCallback(Context.getSecurityCallback());
    Certificate[] peer = socket.getSession().getPeerCertificates();
    X509Certificate[] chain = Arrays.copyOf(peer, peer.length, X509Certificate[].class);
    try {
      commonName.verify(chain);
    } catch (CertificateException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Returns if the certificates common name will be verified. 
   */
  public boolean isVerifyHostName() {
    return verifyHostName;
  }
  /**
   * Set if the certificates common name will be verified.
   */
  public void setVerifyHostName(boolean verifyHostName) {
    this.verifyHostName = verifyHostName;
  }

}
