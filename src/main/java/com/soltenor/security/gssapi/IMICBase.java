package com.soltenor.security.gssapi;

/**
 * The data the MIC is computed over.
 */
public interface IMICBase {
	byte[] getPayload();
}
