/*
 * Wraps a GSSAPI token as a type-61 message (a 32-bit length, then the token bytes) and unwraps
 * such a message back into the bare token. Encoding is cached per instance, while extractGSSToken
 * reads only its argument and never this object's data.
 */
package com.soltenor.security.ssh.gssapi.packets;

import com.soltenor.security.gssapi.IGSSTokenPacket;
import com.trilead.ssh2.packets.TypesReader;
import com.trilead.ssh2.packets.TypesWriter;

import java.io.IOException;

public class PacketUserauthGssapiToken implements IGSSTokenPacket {

	private byte[] data = null;
	private byte[] payload = null;
	
	public PacketUserauthGssapiToken(byte[] data) {
		this.data = data;
	}

	public byte[] getPayload() {
		// Encoded once per instance. Later changes to data are not seen after the first call.
		if (payload == null)
		{
			TypesWriter tw = new TypesWriter();

			tw.writeByte(GSSPackets.SSH_MSG_USERAUTH_GSSAPI_TOKEN);
			tw.writeUINT32(data.length);
			tw.writeBytes(data);

			payload = tw.getBytes();
		}
		return payload;
	}
	/**
	 * Builds from the given token through a new instance and leaves this one's data and payload
	 * untouched.
	 */
	public byte[] getPayload (byte[] gssToken) {
		return new PacketUserauthGssapiToken(gssToken).getPayload();
	}
	@Override
	public byte[] extractGSSToken(byte[] packetUserauthGssapiToken) throws IOException {
		byte[] gssToken = null;
		int length = 0;
		
		if (packetUserauthGssapiToken == null) {
			throw new IOException ("Invalid PacketUserauthGssapiToken, token is null!");
		}
		TypesReader tr = new TypesReader (packetUserauthGssapiToken);
		if (tr.readByte() != GSSPackets.SSH_MSG_USERAUTH_GSSAPI_TOKEN) {
			throw new IOException ("Not a SSH_MSG_USERAUTH_GSSAPI_TOKEN !");
		}
		// For example, the bytes 61, 0, 0, 0, 2, a, b yield the length 2 and the token {a, b}.
		length = tr.readUINT32();
		gssToken = tr.readBytes(length);
		
		return gssToken;
		
	}
}
