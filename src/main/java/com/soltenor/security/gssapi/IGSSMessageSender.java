package com.soltenor.security.gssapi;

import java.io.IOException;

/**
 * Sends one message of the GSS exchange to the peer.
 */
public interface IGSSMessageSender {
	void sendGSSMessage(byte[] message) throws IOException;
}
