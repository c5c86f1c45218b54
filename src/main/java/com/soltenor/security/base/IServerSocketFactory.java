/*
 * Declares how a security context creates listening sockets, by port, backlog and bind address,
 * and runs a handshake on a given socket as a separate step.
 */
package com.soltenor.security.base;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Creates the server sockets of a security context.
 */
public interface IServerSocketFactory {
	ServerSocket createServerSocket(int port) throws IOException;
	ServerSocket createServerSocket(int port, int backlog) throws IOException;
	ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddr) throws IOException;
	/**
	 * The handshake is not part of socket creation, so the caller runs it on each socket once it
	 * has one.
	 */
	void doHandshake(Socket socket) throws IOException;
}
