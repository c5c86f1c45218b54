/*
 * Parses an incoming GSSAPI error message into its major and minor status codes, its message text
 * and its language tag. All parsing happens in the constructor, and the getters only return the
 * stored fields.
 */
package com.soltenor.security.ssh.gssapi.packets;

import com.trilead.ssh2.packets.TypesReader;

import java.io.IOException;

public class PacketUserauthGssapiError {
	private int major;
	private int minor;
	private String message;
	private String langTag;
	private byte[] payload = null;
	
	public PacketUserauthGssapiError(byte[] payload, int off, int len) throws IOException {
		// The given range is copied before the type byte is checked, so the copy is made even when
		// the constructor then throws.
		this.payload = new byte[len];
		System.arraycopy(payload, off, this.payload, 0, len);
		
		TypesReader tr = new TypesReader(payload, off, len);
		
		// The first byte must be type 64. Any other value is rejected before the status fields are
		// read.
		int packet_type = tr.readByte();

		if (packet_type != GSSPackets.SSH_MSG_USERAUTH_GSSAPI_ERROR) {
			throw new IOException("This is not a SSH_MSG_USERAUTH_GSSAPI_ERROR! ("+packet_type+")"); 
		}
		
		major = tr.readUINT32();
		minor = tr.readUINT32();
		message = tr.readString();
		langTag = tr.readString();
		
		// The two strings must end the given range exactly. Any extra bytes cause a failure.
		if (tr.remain() != 0) {
			throw new IOException("Padding in SSH_MSG_USERAUTH_GSSAPI_ERROR packet!");
		}
	}
	public int getMajor () {
		return major;
	}
	public int getMinor () {
		return minor;
	}
	public String getMessage () {
		return message;
	}
	public String getLangTag () {
		return langTag;
	}
}
