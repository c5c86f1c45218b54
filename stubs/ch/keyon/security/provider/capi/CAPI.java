/*
 * Stand-in for the JACAPI provider (ch.keyon.security.provider.capi.CAPI), a Windows
 * certificate store provider that no served package has. The library only constructs it and
 * installs it under the name "CAPI"; it offers no services yet.
 */
package ch.keyon.security.provider.capi;

import java.security.Provider;

public class CAPI extends Provider {

	private static final long serialVersionUID = 1L;

	public CAPI() {
		super("CAPI", "1.0", "Stand-in for the JACAPI Windows certificate store provider");
	}
}
