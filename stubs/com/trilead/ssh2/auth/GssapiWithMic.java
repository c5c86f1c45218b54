/*
 * Stand-in for the gssapi-with-mic client (RFC 4462) of the library's patched trilead, which no
 * served package has. It runs the exchange with the project's GSSContextCreator and
 * ssh/gssapi/packets classes over the served AuthenticationManager's transport.
 */
package com.trilead.ssh2.auth;

import com.soltenor.security.gssapi.GSSContextCreator;
import com.soltenor.security.gssapi.IGSSMessageReceiver;
import com.soltenor.security.gssapi.IGSSMessageSender;
import com.soltenor.security.ssh.gssapi.packets.GSSPackets;
import com.soltenor.security.ssh.gssapi.packets.PacketUserauthGssapiError;
import com.soltenor.security.ssh.gssapi.packets.PacketUserauthGssapiExchangeComplete;
import com.soltenor.security.ssh.gssapi.packets.PacketUserauthGssapiMic;
import com.soltenor.security.ssh.gssapi.packets.PacketUserauthGssapiToken;
import com.soltenor.security.ssh.gssapi.packets.PacketUserauthRequestGssapi;
import com.soltenor.security.ssh.gssapi.packets.SSHMicBase;
import com.trilead.ssh2.log.Logger;
import com.trilead.ssh2.packets.PacketUserauthFailure;
import com.trilead.ssh2.packets.TypesReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ietf.jgss.GSSException;

class GssapiWithMic implements IGSSMessageSender, IGSSMessageReceiver {
	private static final String METHOD = "gssapi-with-mic";
	private static final String SERVICE = "ssh-connection";
	private static final int SSH_MSG_USERAUTH_FAILURE = 51;
	private static final int SSH_MSG_USERAUTH_SUCCESS = 52;

	private final AuthenticationManager am;
	private final Logger logger = Logger.getLogger(GssapiWithMic.class);

	GssapiWithMic(AuthenticationManager am) {
		this.am = am;
	}

	boolean authenticate(String user, String upn, String spn, boolean delegate, boolean mutual) throws IOException {
		if (!am.methodPossible(METHOD)) {
			throw new IOException("Authentication method " + METHOD + " not supported by the server at this stage.");
		}
		List<byte[]> mechs = new ArrayList<byte[]>();
		for (byte[] mech : GSSContextCreator.getPossibleMechsInDER()) {
			if (mech != null) {
				mechs.add(mech);
			}
		}
		sendGSSMessage(new PacketUserauthRequestGssapi(SERVICE, user, mechs.toArray(new byte[0][])).getPayload());
		byte[] msg = receiveGSSMessage();
		if (msg[0] != GSSPackets.SSH_MSG_USERAUTH_GSSAPI_RESPONSE) {
			return finish(msg);
		}
		byte[] oid = new TypesReader(msg, 1).readByteString();
		GSSContextCreator creator = null;
		try {
			creator = new GSSContextCreator(oid, user, upn, spn, delegate, true, mutual);
			creator.establishContext(this, this, new SSHMicBase(am.tm.getSessionIdentifier(), user, SERVICE),
					new PacketUserauthGssapiMic(null), new PacketUserauthGssapiToken(null),
					PacketUserauthGssapiExchangeComplete.getPayload());
		} catch (GSSException e) {
			throw new IOException("GSS-API: " + e.getMessage(), e);
		} finally {
			if (creator != null) {
				creator.destroyContext();
			}
		}
		return finish(receiveGSSMessage());
	}

	/**
	 * Reads the server's verdict on the request.
	 */
	private boolean finish(byte[] msg) throws IOException {
		if (msg[0] == SSH_MSG_USERAUTH_SUCCESS) {
			am.authenticated = true;
			am.tm.removeMessageHandler(am, 0, 255);
			return true;
		}
		if (msg[0] == SSH_MSG_USERAUTH_FAILURE) {
			PacketUserauthFailure failure = new PacketUserauthFailure(msg, 0, msg.length);
			am.remainingMethods = failure.getAuthThatCanContinue();
			am.isPartialSuccess = failure.isPartialSuccess();
			return false;
		}
		throw new IOException("Unexpected SSH message (type " + msg[0] + ")");
	}

	public void sendGSSMessage(byte[] message) throws IOException {
		am.tm.sendMessage(message);
	}

	/**
	 * Error messages the server sends along the way are logged and skipped.
	 */
	public byte[] receiveGSSMessage() throws IOException {
		byte[] msg = am.getNextMessage();
		while (msg[0] == GSSPackets.SSH_MSG_USERAUTH_GSSAPI_ERROR) {
			logger.log(20, "GSS-API error from server: " + new PacketUserauthGssapiError(msg, 0, msg.length).getMessage());
			msg = am.getNextMessage();
		}
		return msg;
	}
}
