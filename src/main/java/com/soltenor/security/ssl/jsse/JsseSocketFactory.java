package com.soltenor.security.ssl.jsse;

import com.soltenor.security.base.SessionCache;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.IKeyMonitor;
import com.soltenor.security.ssl.net.SSLParamBean;
import com.soltenor.security.ssl.net.SocketFactory;
import com.soltenor.util.StringUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Provide a ssl specific socket factory, which in content/details depends on the current JRE,
 * which is available for this process.
 */

public class JsseSocketFactory extends SocketFactory {
	/** The current ssl context to use */
	SSLContext sslContext = null;
	/** Logging signature of this module */
	protected final String LOG_SIGNATURE = "JsseSocketFactory";

	/**
	 * Acquire parameters for ssl context, ssl/socket -- from binder
	 * 
	 * @param binder    Information holder, currently available within current process
	 * @param paramBean User ssl parameter, may have been stored to configuration
	 *                  file.
	 */
	public JsseSocketFactory(IKeyMonitor binder, SSLParamBean paramBean) {
		super(binder, paramBean);
	}

	/**
	 * @return Create a plain Socket instance, no connect, no handshake
	 * @returns A {@link SSLSocket} instance, or something comparable
	 * @throws IOException
	 *         Could not create socket
	 */
	@Override
	public Socket createSocket() throws IOException {
		final String SIGNATURE = "standard security socket";
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "");
		// With handshaking off, the superclass socket is returned and no SSL context is needed.
		if (!this.isHandShake()) {
			return super.createSocket();
		}
		// Unconnected socket: suites and protocols are set now, but no handshake is done here.
		SSLSocket socket = (SSLSocket) this.getSocketFactory().createSocket();
		this.configureCipherSuitesFor(socket);
		this.configureProtocolsFor(socket);
		try {
			// Keep-alive is set after the cipher and protocol setup. If a method is missing in
			// this runtime, the error is swallowed and the socket is still returned.
			socket.setKeepAlive(this.isKeepAlive());
			Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "setKeepAlive(" + socket.getKeepAlive() + ")");
		} catch (NoSuchMethodError e) {
			// method not available in this JRE
		}
		return socket;
	}

	/**
	 * @return A connected socket, handshake done
	 * @returns A {@link SSLSocket} instance, or something comparable
	 * @throws IOException Not able to connect socket to server
	 * @throws UnknownHostException Could not resolve host name
	 * @param address Server address, name resolvable
	 * @param port Server port on which application process is listening
	 * @param localAddress IP address to which to bind locally. Useful, in case host
	 *                     has more than one IP address.
	 * @param localPort Port to use for client socket. A value of 0 requests system to
	 *                  choose a port.
	 */
	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		final String SIGNATURE = "standard security socket";
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "arg0: " + address + " arg1: " + port + " arg2: " + localAddress);
		if (!this.isHandShake()) {
			return super.createSocket(address, port, localAddress, localPort);
		}
		// The socket is created unconnected so the local bind can happen first. A socket that is
		// already bound or connected cannot be bound again.
		SSLSocket socket = (SSLSocket) this.getSocketFactory().createSocket();
		// A null local address means the wildcard address, and port 0 lets the system pick a free
		// port.
		bindAndConnect(socket, new InetSocketAddress(localAddress, localPort), new InetSocketAddress(address, port));
		// Suites and protocols are applied after connecting but before the explicit handshake
		// below, so that first handshake already uses them.
		this.configureCipherSuitesFor(socket);
		this.configureProtocolsFor(socket);
		try {
			socket.setKeepAlive(this.isKeepAlive());
			Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "setKeepAlive(" + socket.getKeepAlive() + ")");
		} catch (NoSuchMethodError e) {
			// method not available in this JRE
		}
		// getHostName may do a reverse lookup when the address was built from a bare IP.
		this.getHandshakeHandler().doHandshake(socket, address.getHostName());
		return socket;
	}

	/**
	 * Create socket, connect to server and do the handshake.
	 * 
	 * @returns A {@link SSLSocket} reference, or something comparable
	 * @throws IOException, UnknownHostException
	 * @param address Server address, name resolvable
	 * @param port Server port on which application process is listening
	 */
	@Override
	public Socket createSocket(InetAddress address, int port) throws IOException {
		final String SIGNATURE = "standard security socket";
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "arg0: " + address + " arg1: " + port);
		if (!this.isHandShake()) {
			return super.createSocket(address, port);
		}
		SSLSocket socket = (SSLSocket) this.getSocketFactory().createSocket();
		connect(socket, new InetSocketAddress(address, port));
		this.configureCipherSuitesFor(socket);
		this.configureProtocolsFor(socket);
		try {
			socket.setKeepAlive(this.isKeepAlive());
			Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "setKeepAlive(" + socket.getKeepAlive() + ")");
		} catch (NoSuchMethodError e) {
			// method not available in this JRE
		}
		this.getHandshakeHandler().doHandshake(socket, address.getHostName());
		return socket;
	}

	/**
	 * Create socket, connect to server and do the handshake.
	 * 
	 * @returns A {@link SSLSocket} reference, or something comparable
	 * @throws IOException, UnknownHost
	 * @param host Server name, IP address or URL
	 * @param port Server port on which application process is listening
	 * @param localAddress IP address to which to bind locally. Useful, in case host
	 *                     has more than one IP address.
	 * @param localPort Port to use for client socket. A value of 0 requests system to
	 *                  choose a port.
	 */
	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
			throws IOException, UnknownHostException {
		final String SIGNATURE = "standard security socket";
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "arg0: " + host + " arg1: " + port + " arg2: " + localAddress);
		if (!this.isHandShake()) {
			return super.createSocket(host, port, localAddress, localPort);
		}
		SSLSocket socket = (SSLSocket) this.getSocketFactory().createSocket();
		// The name is resolved when the InetSocketAddress is built. An unresolvable name leaves it
		// unresolved instead of throwing here.
		bindAndConnect(socket, new InetSocketAddress(localAddress, localPort), new InetSocketAddress(host, port));
		this.configureCipherSuitesFor(socket);
		this.configureProtocolsFor(socket);
		try {
			socket.setKeepAlive(this.isKeepAlive());
			Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "setKeepAlive(" + socket.getKeepAlive() + ")");
		} catch (NoSuchMethodError e) {
			// method not available in this JRE
		}
		// The caller's host string is handed on as given, not a resolved name.
		this.getHandshakeHandler().doHandshake(socket, host);
		return socket;
	}

	/**
	 * Create socket and connect to server. The session cache is ignored, so no
	 * ssl session resumption takes place.
	 * 
	 * @returns A {@link SSLSocket} reference, or something comparable
	 * @throws IOException, UnknownHost
	 * @param host Server name, IP address or URL
	 * @param port Server port on which application process is listening
	 * @param sessionCache: Ssl session cache, not used
	 */
	@Override
	public Socket createSocket(String host, int port, SessionCache sessionCache)
			throws IOException, UnknownHostException {
		// The session cache is dropped, so every connection made this way does a full handshake.
		return this.createSocket(host, port);
	}

	/**
	 * Create socket, connect to server and do the handshake.
	 * 
	 * @returns A {@link SSLSocket} reference, or something comparable
	 * @throws IOException, UnknownHost
	 * @param host Server name, IP address or URL
	 * @param port Server port on which application process is listening
	 */
	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		final String SIGNATURE = "standard security socket";
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "arg0: " + host + " arg1: " + port);
		if (!this.isHandShake()) {
			return super.createSocket(host, port);
		}
		SSLSocket socket = (SSLSocket) this.getSocketFactory().createSocket();
		connect(socket, new InetSocketAddress(host, port));
		this.configureCipherSuitesFor(socket);
		this.configureProtocolsFor(socket);
		try {
			socket.setKeepAlive(this.isKeepAlive());
			Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "setKeepAlive(" + socket.getKeepAlive() + ")");
		} catch (NoSuchMethodError e) {
			// method not available in this JRE
		}
		this.getHandshakeHandler().doHandshake(socket, host);
		return socket;
	}

	/**
	 * Create an overlying socket.
	 * 
	 * @param existing   An established connection to server
	 * @param host   Server name, IP address or URL
	 * @param port   Server port on which application process is listening
	 * @throws IOException, UnknownHostException
	 * @returns A {@link SSLSocket} instance, or something comparable
	 */
	@Override
	public Socket createSocket(Socket existing, String host, int port) throws IOException, UnknownHostException {
		final String SIGNATURE = "standard security socket";
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "arg0: " + existing + " arg1: " + host + " arg2: " + port);
		// handshake must be done, else cannot overlay (logic)
		SSLSocket socket = (SSLSocket) this.getSocketFactory().createSocket(existing, host, port, true);
		// No explicit handshake here. JSSE starts one on the first read or write, so the suites
		// and protocols set now still apply.
		this.configureCipherSuitesFor(socket);
		this.configureProtocolsFor(socket);
		try {
			socket.setKeepAlive(this.isKeepAlive());
			Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "setKeepAlive(" + socket.getKeepAlive() + ")");
		} catch (NoSuchMethodError e) {
			// method not available in this JRE
		}
		return socket;
	}

	/**
	 * @return Socket factory or throws IOException
	 */
	private SSLSocketFactory getSocketFactory() throws IOException {
		if (this.sslContext == null) {
			throw new IOException("no ssl context available");
		}
		SSLSocketFactory result = this.sslContext.getSocketFactory();
		if (result == null) {
			throw new IOException("no server socket factory available");
		}
		return result;
	}

	/**
	 * @return Current ssl context. May be null.
	 */
	public SSLContext getSslContext() {
		return this.sslContext;
	}

	/**
	 * Assign a context
	 * 
	 * @param sslContext A ssl context
	 */
	public void setSslContext(SSLContext sslContext) {
		this.sslContext = sslContext;
	}

	/**
	 * Service routine
	 */
	@Override
	protected void addCAFingerprints(Collection<String> fingerprints) {
		final String SIGNATURE = "standard security socket";
		// Fingerprints are ignored. This only logs.
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "adding fingerprints not implemented");
	}

	/**
	 * Do handshake once socket is available
	 * 
	 * @throws IOException
	 */
	@Override
	public void doHandshake(Socket socket) throws IOException {
		final String SIGNATURE = "do handshake ";
		Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " begin");
		this.getHandshakeHandler().doHandshake(socket);
		Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " end");
	}

	/**
	 * @return Socket connecting to a JSSE server. Conservative implementation: Session resumption is not implemented yet,
	 *         so the respective parameter is ignored.
	 */
	@Override
	public Socket createSocket(String serverAddress, int serverPort, InetAddress localAddress,
		int localPort, SessionCache session) throws IOException, UnknownHostException {
		// The session argument is dropped, the same as in the three-argument variant.
		return this.createSocket(serverAddress, serverPort, localAddress, localPort);
	}

	/**
	 * Try to discover JSSE specific supported protocols. And configure JSSE to
	 * use a limited set of protocols.<br>
	 * If {@link SSLParamBean} provides no protocols (null) no intervention with JSSE
	 * default settings should occur.
	 * 
	 * @param socket Socket with open JSSE specific structures (ciphers, protocols
	 *               ...)
	 */
	private void configureProtocolsFor(SSLSocket socket) {
		final String SIGNATURE = "protocol configuration:";
		// A null setting leaves the JSSE default protocols untouched.
		if (this.getEnabledProtocols() == null) {
			return;
		}
		try {
			// The configured list is matched against the provider's supported names first, since
			// setEnabledProtocols throws IllegalArgumentException for names it does not know.
			String[] supported = socket.getSupportedProtocols();
			socket.setEnabledProtocols(this.getEnabledProtocols(supported));
			this.logEnabledProtocolsOf(socket, SIGNATURE);
		} catch (NoSuchMethodError e) {
			// method not available in this JRE
		}
	}

	/**
	 * Try to discover JSSE specific supported cipher suites. And configure JSSE to
	 * use a limited set of cipher suites.
	 * 
	 * @param socket Socket with open JSSE specific structures (ciphers,
	 *               protocols ...)
	 */
	private void configureCipherSuitesFor(SSLSocket socket) {
		final String SIGNATURE = "cipher suite configuration:";
		// null is a valid setting not to configure JSSE. Do not compose a list of cipher suites from nothing...
		if (this.getEnabledCiphers() == null) {
			return;
		}
		try {
			String[] supported = socket.getSupportedCipherSuites();
			socket.setEnabledCipherSuites(this.getEnabledCiphers(supported));
			this.logEnabledCiphersOf(socket, SIGNATURE);
		} catch (NoSuchMethodError e) {
			// method not available in this JRE
		}
	}

	/**
	 * Write enabled cipher suites and supported cipher suites to log
	 */
	private void logEnabledCiphersOf(SSLSocket socket, String signature) {
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(signature, "provider supported cipher suites:" + this.concat(socket.getSupportedCipherSuites()));
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(signature, "setEnabledCipherSuites(" + this.concat(socket.getEnabledCipherSuites()) + ")");
	}

	/**
	 * Write enabled protocols and supported protocols to log
	 */
	private void logEnabledProtocolsOf(SSLSocket socket, String signature) {
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(signature, "provider supported protocols:" + this.concat(socket.getSupportedProtocols()));
		Context.getLogger().getLogger(LOG_SIGNATURE).debug(signature, "setEnabledProtocols(" + this.concat(socket.getEnabledProtocols()) + ")");
	}

	/**
	 * Concatenate a string array components: components are comma separated.
	 * 
	 * @param parts Components to concatenate
	 * @return See above, comma separated list of string array items
	 */
	private String concat(String[] parts) {
		return StringUtil.join(parts, ",");
	}
}
