package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.HandshakeHandler;
import com.soltenor.security.ssl.net.IKeyMonitor;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;

/**
 * Common Handshake APIs for both, client and server role handshake implementations.
 * It starts the handshake, waits for its completion and locks the key monitor
 * for the duration of the handshake.
 */
public abstract class HandshakeImpl implements HandshakeHandler, HandshakeCompletedListener {
	boolean handShakeCompleted = false;
  IKeyMonitor keyMonitor = null;
  protected static final String LOG_SIGNATURE = "FACT";
  
	public abstract void doHandshake(Socket socket, String peername) throws IOException;

  /**
   * This method is called by the underlying SSL implementation once the handshake
   * is completed. It's role is to notify the thread in wait state
   * @param event of handshake completed
   */
  public synchronized void handshakeCompleted(HandshakeCompletedEvent event) {
    final String SIGNATURE = "handshake completed";
    Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " begin");
    handShakeCompleted = true;
    notifyAll();
    Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " end");
    
	}

  /**
   * wait for a handshake completed event
   * @param socket awaiting handshake completed
   * @throws IOException if anything fails
   */
  protected synchronized void waitForHandshakeCompleted(SSLSocket socket) throws IOException {
	    final String SIGNATURE = "wait for handshake completed";
      Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " begin");
	      handShakeCompleted = false;
      	  if (getKeyMonitor() != null) getKeyMonitor().lockForSession();
	      try {
          socket.startHandshake();
        } catch (IOException e) {
          if (getKeyMonitor() != null) getKeyMonitor().unlockForSession();
          Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " "+e.getLocalizedMessage());
          throw new IOException("SSL Handshake failed due to the following exception: "+e.getMessage());
        }
        while (handShakeCompleted == false) {
	        try {
	          wait();
	        } catch (InterruptedException e) {
	          System.out.println("handshake interrupt " + e.getMessage());
	          if (getKeyMonitor() != null) getKeyMonitor().unlockForSession();
	          Thread.currentThread().interrupt();
	          throw new IOException("SSL Handshake interrupted while waiting for completion");
	        }
	      }
      	  if (getKeyMonitor() != null) getKeyMonitor().unlockForSession();          
	      Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " end");
	}

  /**
   * @return the common keyMonitor
   */
  public IKeyMonitor getKeyMonitor() {
    return keyMonitor;
  }

  /**
   * set a keyMonitor in use by the HandshakeImpl
   * @param keyMonitor to use
   */
  public void setKeyMonitor(IKeyMonitor keyMonitor) {
    this.keyMonitor = keyMonitor;
  }

}
