/*
 * Declares the ways a security context opens client sockets: unconnected, to a host name or
 * address, from a chosen local address and port, layered over an existing socket, or with a
 * SessionCache. The handshake is a separate call, doHandshake, made on a socket once it exists.
 */
package com.soltenor.security.base;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Creates the client sockets of a security context (plain, SSL or SSH).
 */
public interface ISocketFactory {
	Socket createSocket() throws IOException;
	Socket createSocket(String host, int port) throws IOException;
	Socket createSocket(InetAddress address, int port) throws IOException;
	Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException;
	Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException;
	Socket createSocket(Socket existing, String host, int port) throws IOException;
	Socket createSocket(String host, int port, SessionCache sessionCache) throws IOException;
	Socket createSocket(String host, int port, InetAddress localAddress, int localPort, SessionCache sessionCache) throws IOException;
	void doHandshake(Socket socket) throws IOException;
}
