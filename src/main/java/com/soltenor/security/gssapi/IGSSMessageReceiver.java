package com.soltenor.security.gssapi;

import java.io.IOException;

/**
 * Receives the next message of the GSS exchange from the peer.
 */
public interface IGSSMessageReceiver {
	byte[] receiveGSSMessage() throws IOException;
}
