package com.soltenor.security.ssl.net;

import com.soltenor.security.base.ISocketFactory;
import com.soltenor.security.base.SessionCache;
import com.soltenor.security.base.SocketConnectionTimeout;
import com.soltenor.security.ssl.util.SupportedSettings;
import com.soltenor.util.NotFoundException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Collection;

/**
 * This class provides creation of a plain socket.
 */
public class SocketFactory implements ISocketFactory
{
    /**
     * Defaults to true even though doHandshake here always throws.
     */
    boolean handShake = true;
    /**
     * Applied to every socket this factory creates; the connected variants apply it after
     * connecting.
     */
    boolean keepAlive = false;

    IKeyMonitor keyMonitor = null;
    /**
     * Unset until setSoTimeout is called. While unset, connect() blocks without a timeout.
     */
    SocketConnectionTimeout connectionTimeout = new SocketConnectionTimeout();
	HandshakeHandler handler = null;
	String[] enabledCiphers = null;
	String[] enabledProtocols = null;


    /**
     * Creates a SocketFactory.
     * @param keyMonitorHandler the keyMonitorHandler to set, if key updates need to be processed.
     * @param securityParams   can be null; If none present, no socket timeout is set.
     */
    public SocketFactory(IKeyMonitor keyMonitorHandler, SSLParamBean securityParams) {
        String SIGNATURE = "socket factory";
        keyMonitor = keyMonitorHandler;
        try {
            if (securityParams != null) {
            	// A missing value only logs, but a non-numeric value throws NumberFormatException
            	// out of the constructor.
            	setSoTimeout(Integer.valueOf(securityParams.getConnectionTimeout()));
            	Context.logger.getLogger(LOG_SIGNATURE).debug(SIGNATURE, "socket timeout of " + connectionTimeout.value() + " ms requested");
            }
            else {
            	Context.logger.getLogger(LOG_SIGNATURE).debug(SIGNATURE, "no socket timeout requested");
            }
        } catch (NotFoundException e) {
        	Context.logger.getLogger(LOG_SIGNATURE).debug(SIGNATURE, "no socket timeout requested");
        }

       Context.logger.getLogger(LOG_SIGNATURE).debug(SIGNATURE, "socket factory created");

    }



    protected static String LOG_SIGNATURE = "FACT";

    /**
     * Creates an unconnected plain socket.
     *
     * @return a plain socket
     * @throws IOException
     */
    public java.net.Socket createSocket()
        throws IOException
    {
        String SIGNATURE="socket factory";
        Context.logger.getLogger(LOG_SIGNATURE).warning(SIGNATURE,
            "createSocket() NOT IMPLEMENTED YET");
        java.net.Socket s = new java.net.Socket();
        // With no connect() call here, the timeout object is applied to the socket directly.
        connectionTimeout.applySoTimeoutTo(s);
        try {
        	// A SocketException from setKeepAlive propagates; only a missing method is tolerated.
        	s.setKeepAlive(isKeepAlive());
        	Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "setKeepAlive(" + s.getKeepAlive() +")");
        } catch (NoSuchMethodError nme) {
        	//silently ignore: no keep alive available
        }
        return s;
    }

    /**
     * Creates a connected plain socket.
     *
     * @return a plain socket
     * @throws IOException
     */
    public java.net.Socket createSocket(
        InetAddress address,
        int port,
        InetAddress localAddr,
        int localPort)
        throws IOException
    {
        String SIGNATURE="socket factory";
        Context.logger.getLogger(LOG_SIGNATURE).debug(SIGNATURE,
            "arg0: " + address +
            " arg1: " + port +
            " arg2: " + localAddr );
        java.net.Socket s = new java.net.Socket();
        // This call does nothing. The configured timeout takes effect only as the connect timeout
        // in connect().
        applySoTimeoutTo(s);
        // Binding before connecting fixes the local endpoint. A null localAddr with localPort 0
        // lets the system choose both.
        bindAndConnect(s, new InetSocketAddress(localAddr,localPort), new InetSocketAddress(address,port));
        try {
        	s.setKeepAlive(isKeepAlive());
        	Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "setKeepAlive(" + s.getKeepAlive() +")");
        } catch (NoSuchMethodError nme) {
        	//silently ignore: no keep alive available
        }
        return s;
    }

    /**
     * Creates a connected plain socket.
     *
     * @return a plain socket
     * @throws IOException
     */
    public java.net.Socket createSocket(InetAddress endpoint, int port) throws IOException
    {
        String SIGNATURE="socket factory";
        Context.logger.getLogger(LOG_SIGNATURE).debug(SIGNATURE,
            "arg0: " + endpoint +
            " arg1: " + port );
        java.net.Socket s = new java.net.Socket();
        applySoTimeoutTo(s);
        connect(s, new InetSocketAddress(endpoint,port));
        try {
        	s.setKeepAlive(isKeepAlive());
        	Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "setKeepAlive(" + s.getKeepAlive() +")");
        } catch (NoSuchMethodError nme) {
        	//silently ignore: no keep alive available
        }
        return s;
    }

    /**
     * Creates a connected plain socket.
     *
     * @return a plain socket
     * @throws IOException
     * @throws UnknownHostException
     */
    public java.net.Socket createSocket(String host, int port, InetAddress localAddr, int localPort)
        throws IOException, UnknownHostException
    {
        String SIGNATURE="socket factory";
        Context.logger.getLogger(LOG_SIGNATURE).debug(SIGNATURE,
            "arg0: " + host +
            " arg1: " + port +
            " arg2: " + localAddr +
            " arg3: " + localPort);
        java.net.Socket s = new java.net.Socket();
        applySoTimeoutTo(s);
        // An unresolvable host gives an unresolved address, and connect then throws
        // UnknownHostException.
        bindAndConnect(s, new InetSocketAddress(localAddr,localPort), new InetSocketAddress(host,port));
        try {
        	s.setKeepAlive(isKeepAlive());
        	Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "setKeepAlive(" + s.getKeepAlive() +")");
        } catch (NoSuchMethodError nme) {
        	//silently ignore: no keep alive available
        }
        return s;
    }

    /**
     * Creates a connected plain socket.
     *
     * @return a plain socket
     * @throws IOException
     * @throws UnknownHostException
     */
    public java.net.Socket createSocket(String host, int port)
        throws IOException, UnknownHostException
    {
        String SIGNATURE="socket factory";
        Context.logger.getLogger(LOG_SIGNATURE).debug(SIGNATURE,
            "arg0: " + host +
            " arg1: " + port );
        java.net.Socket s = new java.net.Socket();
        applySoTimeoutTo(s);
        connect(s, new InetSocketAddress(host,port));
        try {
        	s.setKeepAlive(isKeepAlive());
        	Context.getLogger().getLogger(LOG_SIGNATURE).debug(SIGNATURE, "setKeepAlive(" + s.getKeepAlive() +")");
        } catch (NoSuchMethodError nme) {
        	//silently ignore: no keep alive available
        }
        return s;
    }

    /**
     * Creates a client socket.
     * This implementation ignores the session cache and
     * delegates to {@link #createSocket(String, int)}.
     *
     * @param sessionCache ignored by this implementation.
     * @param host the host name
     * @param port the port
     * @return A connected plain socket
     * @throws IOException
     */
    public java.net.Socket createSocket(String host, int port, SessionCache sessionCache) throws IOException, UnknownHostException {
    	return createSocket(host, port);
    }


    /**
     * Returns the given socket unchanged.
     */
    public java.net.Socket createSocket(
    java.net.Socket socket, String host, int port)
    throws IOException, UnknownHostException
    {
        // Nothing is wrapped: host and port are ignored and the socket is returned exactly as
        // passed.
        return socket;
    }


    /**
     * Performs a handshake if this is a secure socket
     * and if this factory wants a handshake immediately
     * after the connection was accepted.
     * This default implementation will throw an IOException,
     * it is intended for use with a plain socket.
     *
     * @param socket The Socket that may be secured
     * @throws IOException If socket cannot be secured
     * */
    public void doHandshake(java.net.Socket socket) throws IOException
    {
        throw new IOException("plain socket factory");
    }

    /**
     * Plain sockets perform no fingerprint checks, so the entries are dropped with a warning.
     */
    protected void addCAFingerprints(Collection<String> v) {
    	String SIGNATURE="socket factory";
		Context.logger.getLogger(LOG_SIGNATURE).warning(SIGNATURE,
			"adding of fingerprints not allowed: security is off");
    }

    /**
     * Does this socket factory request a handshake
     * immediately when the connection is accepted?
     *
     * @return true if this factory requests handshake
     */
    public boolean isHandShake()
    {
        return handShake;
    }

    /**
     * set handshake flag.
     *
     * @param handShake Requests handshake if true
     */
    public void setHandShake(boolean handShake)
    {
        this.handShake = handShake;
    }


    /**
     * Should this socket be configured to keep alive?
     *
     * @return true if this socket should keep alive
     */
    public boolean isKeepAlive()
    {
        return keepAlive;
    }

    /**
     * set keep alive.
     *
     * @param keepAlive Requests keep alive if true
     */
    public void setKeepAlive(boolean keepAlive)
    {
        this.keepAlive = keepAlive;
    }




    /**
     * The attribute keyMonitor.
     * @return the keyMonitor
     */
    public IKeyMonitor getKeyMonitor() {
        return keyMonitor;
    }

    /**
     * Sets the keyMonitorHandler.
     * @param keyMonitorHandler the keyMonitorHandler to set
     */
    public void setKeyMonitor(IKeyMonitor keyMonitorHandler) {
        this.keyMonitor = keyMonitorHandler;
	}

	/**
	 * Get the handshake handler set for this factory.
	 * @return The handshake handler for this factory
	 */
	public HandshakeHandler getHandshakeHandler()
	{
		return handler;
	}
	/**
	 * Set a handshake handler for this factory.
	 * @param handler The handshake handler for this factory
	 */
	public void setHandshakeHandler(HandshakeHandler handler)
	{
		this.handler = handler;
	}


	/**
	* {@inheritDoc}
	*
	* This factory implementation ignores the session cache and
	* delegates to {@link #createSocket(String, int, InetAddress, int)}.
	*/
	public java.net.Socket createSocket(String serverAddress, int serverPort, InetAddress localAddress, int localPort,
			SessionCache cache) throws IOException, UnknownHostException {
		return createSocket(serverAddress,serverPort,localAddress,localPort);
	}


    /**
     * Returns an array of the configured enabled ciphers.
     * @return Null when no ciphers have been set.
     */
    public String[] getEnabledCiphers()
    {
        return enabledCiphers;
    }
    /**
     * Null when no protocols have been set.
     */
    public String[] getEnabledProtocols()
    {
        return enabledProtocols;
    }

    /**
     * Gets the enabled ciphers that are found in a collection of supported ciphers.
     * @param supportedCiphers The array of supported ciphers to match against.
     * @return The array of enabled ciphers that are found in the supported ciphers.
     */
    public String[] getEnabledCiphers(String[] supportedCiphers)
    {
    	// A fresh SupportedSettings is built on every call, so no state is shared between calls.
    	SupportedSettings supported = new SupportedSettings();
        supported.add(supportedCiphers);
        return supported.match(enabledCiphers);
    }

    /**
     * Gets the enabled protocols that are found in a collection of supported protocols.
     * @param supportedProtocols The array of supported protocols to match against.
     * @return The array of enabled protocols that are found in the supported protocols.
     */
    public String[] getEnabledProtocols(String[] supportedProtocols)
    {
        SupportedSettings supported = new SupportedSettings();
		supported.add(supportedProtocols);
        return supported.match(enabledProtocols);
    }

    /**
     * Sets the list of enabled ciphers.
     * @param enabledCiphers The ciphers or null if the defaults shall be used.
     */
    public void setEnabledCiphers(String[] enabledCiphers)
    {
        this.enabledCiphers = enabledCiphers;
    }
    
    public void setEnabledProtocols(String[] enabledProtocols)
    {
        // Null means no protocols are set; the array is stored as given, not copied.
        this.enabledProtocols = enabledProtocols;
    }

    /**
     * Sets the timeout for this socket factory.
	 * @param timeoutInMs timeout in milliseconds
	 */
	public void setSoTimeout(int timeoutInMs) {
		// Overwrites any timeout read from the parameters in the constructor.
		connectionTimeout.setTimeoutValue(timeoutInMs);
	}
	
    /**
     * In the connected variants nothing here sets a read timeout; the configured value only bounds
     * connect().
     */
    private void applySoTimeoutTo(java.net.Socket s) {
    	// the timeout is applied when connecting
	}
	protected void connect(java.net.Socket socket, SocketAddress socketAddress) throws IOException {
		// When a timeout is set, connect throws SocketTimeoutException on expiry. Otherwise it
		// blocks until the socket is connected or refused.
		if(connectionTimeout.isSet())
			socket.connect(socketAddress, connectionTimeout.value());
		else
			socket.connect(socketAddress);
	}

	/**
	 * Binds the socket to the local address and connects it. If either fails, the socket is
	 * closed before the exception is passed on.
	 */
	protected void bindAndConnect(java.net.Socket socket, SocketAddress local, SocketAddress remote) throws IOException {
		try {
			socket.bind(local);
			connect(socket, remote);
		} catch (IOException e) {
			try { socket.close(); } catch (IOException ignore) { }
			throw e;
		}
	}


	
}
