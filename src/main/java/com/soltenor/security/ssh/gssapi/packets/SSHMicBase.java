/*
 * Builds the byte string for gssapi-with-mic: the length-prefixed session ID, then the same
 * request fields as the request message (type 50, user, service, method name), but with no
 * mechanism list.
 */
package com.soltenor.security.ssh.gssapi.packets;

import com.soltenor.security.gssapi.IMICBase;
import com.trilead.ssh2.packets.TypesWriter;

public class SSHMicBase implements IMICBase {
	private byte[] payload = null;
	private byte[] sessionID = null;
	private String username = null;
	private String service = null;
	
	public SSHMicBase (byte[] sessionID, String username, String service) {
		this.service = service;
		this.sessionID = sessionID;
		this.username = username;
	}
	@Override
	public byte[] getPayload() {
		// Built once per instance, so the three fields should be final before the first call.
		if (payload == null)
		{
			TypesWriter tw = new TypesWriter();

			tw.writeUINT32(sessionID.length);
			tw.writeBytes(sessionID);
			
			// SSH_MSG_USERAUTH_REQUEST
			tw.writeByte(50);
			tw.writeString(username);
			tw.writeString(service);
			tw.writeString("gssapi-with-mic");

			payload = tw.getBytes();
		}
		return payload;
	}

}
