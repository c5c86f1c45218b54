package com.soltenor.security.gssapi;

import java.io.IOException;

/**
 * Wraps a GSS token into the protocol's token message and takes it out again.
 */
public interface IGSSTokenPacket {
	byte[] getPayload(byte[] gssToken);

	/**
	 * @throws IOException if the message is no token message
	 */
	byte[] extractGSSToken(byte[] message) throws IOException;
}
