/*
 * Creates SSH Socket instances for callers written against ISocketFactory. When the factory holds
 * a context, each SSH create call first installs it with Socket.initContext, which is static, so
 * it also applies to sockets created later by other code. The no-argument create returns a plain
 * unconnected java.net.Socket, and both SessionCache variants return null.
 */
package com.soltenor.security.ssh;

import com.soltenor.security.base.ISocketFactory;
import com.soltenor.security.base.SessionCache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class is a simple implementation of the ISocketFactory Interface, in that 
 * the createSocket() implementations just create a (SSH)Socket and return it.
 */

public class SocketFactory implements ISocketFactory {

  protected static final String SIGNATURE = "Socket Factory";
  protected static final String LOG_SIGNATURE = "FACT";
  /**
   * Installed before each SSH socket is built when non-null; null leaves whatever context Socket
   * already holds.
   */
  private Context initialContext = null;
  
  public SocketFactory() {
    Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "socket factory created");
  }

  public SocketFactory(Context c) {
	  initialContext = c;
	  Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "socket factory with initial context created");
  }
  

	public java.net.Socket createSocket() throws IOException {
		Context.getLogger().getLogger(LOG_SIGNATURE).warning(SIGNATURE, "create Socket() not available for ssh Socket");
		// Returns a plain socket without SSH; only a warning is logged.
		return new java.net.Socket();
	}
	
  
	public java.net.Socket createSocket(InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException {	
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "createSocket("+address+", "+port+", "+localAddress+", "+localPort+")");
		if (initialContext != null) {
			// Must precede construction because the Socket constructor reads the initial context
			// while connecting.
			Socket.initContext(initialContext);
		}
		return new Socket(address, port, localAddress, localPort);
	}

	public java.net.Socket createSocket(InetAddress address, int port)
			throws IOException {
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "createSocket("+address+", "+port+")");
		if (initialContext != null) {
			Socket.initContext(initialContext);
		}
		return new Socket(address, port);
	}

	public java.net.Socket createSocket(String host, int port,
			InetAddress localAddress, int localPort) throws IOException,
			UnknownHostException {
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "createSocket("+host+", "+port+", "+localAddress+", "+localPort+")");
		if (initialContext != null) {
			Socket.initContext(initialContext);
		}
		return new Socket(host, port, localAddress, localPort);
	}

	public java.net.Socket createSocket(String host, int port)
			throws IOException, UnknownHostException {
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "createSocket("+host+", "+port+")");
		if (initialContext != null) {
			Socket.initContext(initialContext);
		}
		return new Socket(host, port);
	}

	public java.net.Socket createSocket(java.net.Socket existing, String host, int port)
			throws IOException, UnknownHostException {
		// existing must not be null, since it is only logged; a new SSH socket is opened to host
		// and port instead of layering on it.
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "createSocket("+existing.toString()+", "+host+", "+port+")");
		if (initialContext != null) {
			Socket.initContext(initialContext);
		}
		return new Socket(host, port);
	}

	public java.net.Socket createSocket(String serverAddress, int serverPort, SessionCache sessionCache)
			throws IOException, UnknownHostException {
		// Returns null, so callers must check the result.
		return null;
	}

	public Context getInitialContext() {
		return initialContext;
	}

	public void setInitialContext(Context initialContext) {
		this.initialContext = initialContext;
	}





	/**
	 * Does nothing, since the SSH handshake already happens inside the Socket constructors.
	 */
	public void doHandshake(java.net.Socket socket) throws IOException {
	}


	public java.net.Socket createSocket(String serverAddress, int serverPort,
			InetAddress localAddress, int localPort, SessionCache cache)
			throws IOException, UnknownHostException {
		return null;
	}
}
