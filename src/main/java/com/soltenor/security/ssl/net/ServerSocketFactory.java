package com.soltenor.security.ssl.net;

import com.soltenor.security.base.IServerSocketFactory;
import com.soltenor.security.base.SessionCache;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * This class provides the default implementation of an IServerSocketFactory.
 * It creates only plain ServerSockets.
 */
public class ServerSocketFactory implements IServerSocketFactory
{
    /**
     * Defaults to true even though doHandshake here always throws, so a caller acting on the flag
     * gets an IOException.
     */
    boolean handShake = true;
	HandshakeHandler handler = null;
	String[] enabledCiphers = null;

    /**
     * constructor
     */
    public ServerSocketFactory() {}




    /**
     * Logger channel name; it has the same value as SocketFactory.LOG_SIGNATURE.
     */
    protected static final String LOG_SIGNATURE = "FACT";


    /**
     * Creates a plain ServerSocket.
     *
     * @param port    the port this server socket will listen on
     * @return a plain ServerSocket
     * @throws IOException
     * @see java.net.ServerSocket#ServerSocket(int)
     */
    public ServerSocket createServerSocket(int port) throws IOException
    {
        String SIGNATURE="server socket factory";
        Context.logger.getLogger(LOG_SIGNATURE).debug(SIGNATURE,
            "port: " + port);
        // A port of 0 lets the system pick a free port.
        return new ServerSocket(port);
    }

    /**
     * Creates a plain ServerSocket.
     *
     * @param port    the port this server socket will listen on
     * @param backlog the maximum number of pending connections on the socket
     * @return a plain ServerSocket
     * @throws IOException
     * @see java.net.ServerSocket#ServerSocket(int, int)
     */
    public ServerSocket createServerSocket(int port, int backlog) throws IOException
    {
        String SIGNATURE="server socket factory";
        Context.logger.getLogger(LOG_SIGNATURE).debug(SIGNATURE,
            "port: " + port +
            " backlog: " + backlog);
        // A backlog of 0 or less uses the implementation default.
        return new ServerSocket(port, backlog);
    }

    /**
     * Creates a plain ServerSocket.
     *
     * @param port    the port this server socket will listen on
     * @param backlog the maximum number of pending connections on the socket
     * @param bindAddr the local InetAddress the server will bind to
     * @return a plain ServerSocket
     * @throws IOException
     * @see java.net.ServerSocket#ServerSocket(int, int, java.net.InetAddress)
     */
    public ServerSocket createServerSocket(
        int port, int backlog, InetAddress bindAddr) throws IOException
    {
        String SIGNATURE="server socket factory";
        Context.logger.getLogger(LOG_SIGNATURE).debug(SIGNATURE,
            "port: " + port +
            " backlog: " + backlog +
            " bindAddr: " + bindAddr);
        // A null bindAddr binds to all local addresses.
        return new ServerSocket(port, backlog, bindAddr);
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
        throw new IOException("plain server socket factory");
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

    public SessionCache createSessionCache(int port) {
        // Plain sockets have no session cache, so callers must accept null.
        return null;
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
     * Sets the list of enabled ciphers.
     * @param enabledCiphers The ciphers or null if the defaults shall be used.
     */
    public void setEnabledCiphers(String[] enabledCiphers)
    {
        // The array is stored as given, not copied.
        this.enabledCiphers = enabledCiphers;
    }
}
