/*
 * Holds the SSH message type numbers for GSSAPI user authentication and turns a type number into a
 * readable name for messages. The names live in a static lookup table that the static block fills
 * once, when the class is first loaded. The table is indexed directly by type number.
 */
package com.soltenor.security.ssh.gssapi.packets;

public class GSSPackets {
	
	/* Higher layer authentication and key exchange messages */
	private static final String reverseNames[] = new String[0x43];
	public static final int SSH_MSG_USERAUTH_GSSAPI_RESPONSE = 60;
	public static final int SSH_MSG_USERAUTH_GSSAPI_TOKEN = 61;
	public static final int SSH_MSG_USERAUTH_GSSAPI_EXCHANGE_COMPLETE = 63;
	public static final int SSH_MSG_USERAUTH_GSSAPI_ERROR = 64;
	public static final int SSH_MSG_USERAUTH_GSSAPI_ERRTOK = 65;
	public static final int SSH_MSG_USERAUTH_GSSAPI_MIC = 66;
	
	/**
	 * A type outside the table, or one with no name (such as 62), gives "UNKNOWN GSS MSG " plus
	 * the number, so the result is never null.
	 */
	public final static String getMessageName(int type) {
		String res = null;
		
		if((type >= 0) && (type < reverseNames.length)) {
			res = reverseNames[type];
		}
		
		if(res == null) {
			return "UNKNOWN GSS MSG "+type;
		}
		
		return res;
	}
	
	static {
		// Each name is stored at the index equal to its own constant, which is how getMessageName
		// finds it.
		reverseNames[SSH_MSG_USERAUTH_GSSAPI_RESPONSE] = "SSH_MSG_USERAUTH_GSSAPI_RESPONSE";
		reverseNames[SSH_MSG_USERAUTH_GSSAPI_TOKEN] = "SSH_MSG_USERAUTH_GSSAPI_TOKEN";
		reverseNames[SSH_MSG_USERAUTH_GSSAPI_EXCHANGE_COMPLETE] = "SSH_MSG_USERAUTH_GSSAPI_EXCHANGE_COMPLETE";
		reverseNames[SSH_MSG_USERAUTH_GSSAPI_ERROR] = "SSH_MSG_USERAUTH_GSSAPI_ERROR";
		reverseNames[SSH_MSG_USERAUTH_GSSAPI_ERRTOK] = "SSH_MSG_USERAUTH_GSSAPI_ERRTOK";
		reverseNames[SSH_MSG_USERAUTH_GSSAPI_MIC] = "SSH_MSG_USERAUTH_GSSAPI_MIC";
	}
	
	
}
