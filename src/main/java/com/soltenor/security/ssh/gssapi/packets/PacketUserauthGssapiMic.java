/*
 * Encodes a MIC as an outgoing message: type byte 66, then a 32-bit length, then the MIC bytes.
 */
package com.soltenor.security.ssh.gssapi.packets;

import com.soltenor.security.gssapi.IGSSIntegrityPacket;
import com.trilead.ssh2.packets.TypesWriter;

public class PacketUserauthGssapiMic implements IGSSIntegrityPacket {

	private byte mic[] = null;
	private byte[] payload = null;
	
	public PacketUserauthGssapiMic(byte[] mic) {
		this.mic = mic;
	}

	public byte[] getPayload() {
		// Built on the first call and reused afterwards, so a change to the mic array after that
		// call is not reflected.
		if (payload == null)
		{
			TypesWriter tw = new TypesWriter();
			
			tw.writeByte(GSSPackets.SSH_MSG_USERAUTH_GSSAPI_MIC);
			tw.writeUINT32(mic.length);
			tw.writeBytes(mic);

			payload = tw.getBytes();
		}
		return payload;
	}
	/**
	 * Uses a new instance for the given MIC and ignores this object's own mic.
	 */
	public byte[] getPayload (byte[] mic) {
		return new PacketUserauthGssapiMic(mic).getPayload();
	}
}
