package com.soltenor.security.ssl.jsse;

import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.ServerSocketFactory;
import com.soltenor.security.ssl.util.SupportedSettings;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * Instantiates server sockets capable to talk ssl with remote peers.<br>
 * 
 */
public class JsseServerSocketFactory extends ServerSocketFactory {
	/** The current ssl context to use */
	private SSLContext sslContext = null;
	/** Accept or ignore client certificates */
	private boolean wantAuth = false;
	/** Logging signature of this module */
	private final String LOG_SIGNATURE= "JsseServSocketFactory";

	/**
	 * @return A server socket: if handshake should be done it is an ssl server socket
	 */
	@Override
	public ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddr) throws IOException {
		final String SIGNATURE = "standard security server socket";
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "use server DER/KEYON/PKCS11 library");
		// With handshaking off, the superclass's plain server socket is returned and the SSL
		// context is never read, so it may still be null.
		if (!this.isHandShake()) {
			return super.createServerSocket(port, backlog, bindAddr);
		}
		// Fails with IOException when no SSL context is set, instead of falling back to a plain
		// socket. The cast holds because an SSLContext's server socket factory makes
		// SSLServerSocket instances.
		SSLServerSocket socket = (SSLServerSocket) getServerSocketFactory().createServerSocket(port, backlog, bindAddr);
		// Suites are fixed on the listening socket before any accept, so every connection it
		// accepts inherits them.
		this.configureCipherSuitesFor(socket);
		// The flag goes to setNeedClientAuth, so when true a client that sends no certificate
		// fails the handshake. The flag is read at creation time, so later calls to setWantAuth do
		// not affect sockets already made.
		socket.setNeedClientAuth(this.isWantAuth());
		return socket;
	}

	/**
	 * @return A server socket: if handshake should be done it is an ssl server socket
	 */
	@Override
	public ServerSocket createServerSocket(int port, int backlog) throws IOException {
		final String SIGNATURE = "standard security server socket";
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "use server DER/KEYON/PKCS11 library");
		if (!this.isHandShake()) {
			return super.createServerSocket(port, backlog);
		}
		SSLServerSocket socket = (SSLServerSocket) getServerSocketFactory().createServerSocket(port, backlog);
		this.configureCipherSuitesFor(socket);
		socket.setNeedClientAuth(this.isWantAuth());
		return socket;
	}


//
// ===================================== cipher suite configuration
//

	/**
	 * Try to find JSSE specific supported cipher suites. And configure JSSE to use
	 * a limited set of cipher suites.
	 * 
	 * @param socket Returned ssl server socket
	 */
	private void configureCipherSuitesFor(SSLServerSocket socket) {
		final String SIGNATURE = "cipher suite configuration:";
		// null is a valid setting not to configure JSSE. Do not compose a list of cipher suites from nothing...
		if (this.getEnabledCiphers() == null) {
			// A null setting leaves the provider's default suites untouched.
			return;
		}
		try {
			// Only names matched against what this provider supports reach setEnabledCipherSuites,
			// which throws IllegalArgumentException for a suite it does not know.
			String[] supported = socket.getSupportedCipherSuites();
			socket.setEnabledCipherSuites(this.getEnabledCiphers(supported));
			// Not reached if the runtime lacks the method, so no log line then and the provider
			// defaults stay.
			this.logEnabledCiphersOf(socket, SIGNATURE);
		} catch (NoSuchMethodError e) {
			// method not available in this JRE
		}
	}

	/**
	 * Match configured cipher suites to supported (provider specific)
	 * 
	 * @param supported Supported for this provider. null is assumed to be equal to
	 *                  an empty string array.
	 */
	public String[] getEnabledCiphers(String[] supported) {
		// A new SupportedSettings is built for every call, so nothing carries over from one socket
		// to the next.
		SupportedSettings settings = new SupportedSettings();
		settings.add(supported);
		return settings.match(this.getEnabledCiphers());
	}


//
// ===================================== end of cipher suite configuration
//

	/**
	 * @return A server socket: if handshake should be done it is an ssl server socket.
	 */
	@Override
	public ServerSocket createServerSocket(int port) throws IOException {
		final String SIGNATURE = "standard security server socket";
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "use server DER/KEYON/PKCS11 library");
		if (!this.isHandShake()) {
			return super.createServerSocket(port);
		}
		SSLServerSocket socket = (SSLServerSocket) getServerSocketFactory().createServerSocket(port);
		this.configureCipherSuitesFor(socket);
		socket.setNeedClientAuth(this.isWantAuth());
		return socket;
	}

	/**
	 * @return Current ssl context. May be null.
	 */
	public SSLContext getSslContext() {
		return this.sslContext;
	}

	/**
	 * Assign a ssl context.
	 * 
	 * @param sslContext Ssl context, currently in use
	 */
	public void setSslContext(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	/**
	 * @return Request/want client authentication (client certificates) (true) or not (false)
	 */
	public boolean isWantAuth() {
		return this.wantAuth;
	}

	/**
	 * Switch client authentication support on/off.<br>
	 * If on the server socket factory requests client certificates, which actually
	 * were supplied during ssl handshake - else not.
	 * 
	 * @param wantAuth On (true)/ Off (false)
	 */
	public void setWantAuth(boolean wantAuth) {
		final String SIGNATURE = "request client certificates";
		Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " begin");
		// Only sockets created after this call see the new value.
		this.wantAuth = wantAuth;
		Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " end (is " + this.wantAuth + ")");
	}

	/**
	 * Do a ssl handshake via sockets handed to the server socket factory
	 * 
	 * @param socket Socket down to remote peer
	 */
	@Override
	public void doHandshake(Socket socket) throws IOException {
		final String SIGNATURE = "do handshake ";
		Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " begin");
		this.getHandshakeHandler().doHandshake(socket);
		Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " end");
	}

	/**
	 * Write enabled cipher suites and supported cipher suites to log
	 */
	private void logEnabledCiphersOf(SSLServerSocket socket, String signature) {
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(signature, "provider supported cipher suites:" + this.concat(socket.getSupportedCipherSuites()));
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(signature, "setEnabledCipherSuites(" + this.concat(socket.getEnabledCipherSuites()) + ")");
	}

	/**
	 * Concatenate a string array components: every component is preceded by a space.
	 * 
	 * @param parts Components to concatenate
	 * @return See above
	 */
	private String concat(String[] parts) {
		// Every item gets a leading space, so {"A","B"} gives " A B" and an empty array gives "".
		StringBuilder result = new StringBuilder();
		for (String current : parts) {
			result.append(" ").append(current);
		}
		return result.toString();
	}
	
	/**
	 * @return Server socket factory or throws IOException
	 */
	private SSLServerSocketFactory getServerSocketFactory() throws IOException {
		// Both failures are reported as IOException, the type callers of createServerSocket
		// already handle.
		if (this.sslContext == null) {
			throw new IOException("no ssl context available");
		}
		SSLServerSocketFactory result = this.sslContext.getServerSocketFactory();
		if (result == null) {
			throw new IOException("no server socket factory available");
		}
		return result;
	}

}
