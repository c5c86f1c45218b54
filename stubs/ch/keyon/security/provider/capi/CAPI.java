/*
 * Stand-in for the JACAPI provider (ch.keyon.security.provider.capi.CAPI), a Windows
 * certificate store provider that no served package has. The library constructs it and
 * installs it under the name "CAPI" (ssl/jacapi/JACAPIProvider). It offers the key-store type
 * CAPI, read from the PKCS12 file CAPI.p12 (see sun.security.mscapi.FileCertStore).
 */
package ch.keyon.security.provider.capi;

import java.security.Provider;

import sun.security.mscapi.FileCertStore;

public class CAPI extends Provider {

	private static final long serialVersionUID = 1L;

	public static final class Store extends FileCertStore {
		public Store() {
			super("CAPI");
		}
	}

	public CAPI() {
		super("CAPI", "1.0", "Stand-in for the JACAPI Windows certificate store provider");
		put("KeyStore.CAPI", Store.class.getName());
	}
}
