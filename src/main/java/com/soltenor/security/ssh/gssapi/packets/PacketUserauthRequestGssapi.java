/*
 * Builds the user-authentication request that offers the gssapi-with-mic method. After the message
 * type come the user name, the service name, the method name, and then a count of mechanism OIDs,
 * each OID written with a length prefix.
 */
package com.soltenor.security.ssh.gssapi.packets;

import com.trilead.ssh2.packets.TypesWriter;

public class PacketUserauthRequestGssapi {

	byte[] payload = null;

	private String serviceName;
	private String userName;
	byte[][] supportedOids = null;
	
	public PacketUserauthRequestGssapi (String serviceName, String user, byte possibleMechs[][]) {
		this.serviceName = serviceName;
		this.userName = user;
		// The OID arrays are stored as given, not copied.
		this.supportedOids = possibleMechs;
	}
	public byte[] getPayload() {
		// Cached after the first build, so changes made later to the OID arrays are not included.
		if (payload == null)
		{
			TypesWriter tw = new TypesWriter();

			// SSH_MSG_USERAUTH_REQUEST
			tw.writeByte(50);

			tw.writeString(userName);
			tw.writeString(serviceName);
			tw.writeString("gssapi-with-mic");
			
			// For two OIDs of 9 bytes each, the result is the count 2, then the length 9 and 9
			// bytes, twice over.
			tw.writeUINT32(supportedOids.length);
			for (int i = 0; i < supportedOids.length; ++i) {
				tw.writeUINT32(supportedOids[i].length);
				tw.writeBytes(supportedOids[i]);
			}
			
			payload = tw.getBytes();
		}
		return payload;
	}
}
