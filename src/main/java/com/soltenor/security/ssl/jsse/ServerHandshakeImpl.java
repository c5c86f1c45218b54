package com.soltenor.security.ssl.jsse;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Handles SSL Handshake for the Server role using JSSE.
 */
public class ServerHandshakeImpl extends HandshakeImpl {

  boolean wantAuth = false;

  public void doHandshake(Socket s) throws IOException {
    doHandshake(s, null);
  }

  /**
   * The peer name is not checked in the server role.
   */
  public void doHandshake(Socket s, String peername) throws IOException {
    if (!(s instanceof SSLSocket)) {
      throw new IOException("not a javax.net.ssl.SSLSocket");
    }
    SSLSocket socket = (SSLSocket) s;
    socket.setUseClientMode(false);
    // Like JsseServerSocketFactory: when true, a client without a certificate fails the handshake.
    socket.setNeedClientAuth(isWantAuth());
    socket.addHandshakeCompletedListener(this);
    waitForHandshakeCompleted(socket);
  }

  /**
   * Returns if client certificates are required.
   */
  public boolean isWantAuth() {
    return wantAuth;
  }

  /**
   * Set if client certificates are required.
   */
  public void setWantAuth(boolean wantAuth) {
    this.wantAuth = wantAuth;
  }
}
