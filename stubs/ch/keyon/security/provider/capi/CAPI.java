package ch.keyon.security.provider.capi;

import java.security.Provider;

import sun.security.mscapi.FileCertStore;

/**
 * Stand-in for the provider of the JACAPI package (keyonJACAPI.jar with jacapi.dll), which gives
 * Java the Windows certificate store. Offers the key-store type CAPI, read from the PKCS12 file
 * CAPI.p12 (see sun.security.mscapi.FileCertStore). ssl/jacapi/JACAPIProvider inserts it.
 */
public class CAPI extends Provider {

	private static final long serialVersionUID = 1L;

	public static final class Store extends FileCertStore {
		public Store() {
			super("CAPI");
		}
	}

	public CAPI() {
		super("CAPI", "1.0", "Stand-in for the JACAPI provider: key store CAPI read from a PKCS12 file");
		put("KeyStore.CAPI", Store.class.getName());
	}
}
