/*
 * Supplies the one-byte exchange-complete message (type 63), which carries no fields.
 */
package com.soltenor.security.ssh.gssapi.packets;

import com.trilead.ssh2.packets.TypesWriter;

public class PacketUserauthGssapiExchangeComplete {
	/**
	 * Static, so every caller gets the same array once it has been built.
	 */
	private static byte[] payload = null;

	public PacketUserauthGssapiExchangeComplete() {
	}
	public static byte[] getPayload () {
		if (payload == null)
		{
			TypesWriter tw = new TypesWriter();

			tw.writeByte(GSSPackets.SSH_MSG_USERAUTH_GSSAPI_EXCHANGE_COMPLETE);

			payload = tw.getBytes();
		}
		return payload;
	}
}
