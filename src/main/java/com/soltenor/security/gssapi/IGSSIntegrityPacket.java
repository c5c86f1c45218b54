package com.soltenor.security.gssapi;

/**
 * Wraps a MIC into the protocol's integrity message.
 */
public interface IGSSIntegrityPacket {
	byte[] getPayload(byte[] mic);
}
