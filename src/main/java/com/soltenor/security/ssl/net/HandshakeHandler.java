package com.soltenor.security.ssl.net;

import java.io.IOException;
import java.net.Socket;

/**
 * Runs the handshake of a secured socket, checking the peer name when one is given.
 */
public interface HandshakeHandler {
	void doHandshake(Socket socket) throws IOException;
	void doHandshake(Socket socket, String peername) throws IOException;
}
