package sun.security.mscapi;

import java.security.Provider;

/**
 * Stand-in for the JDK's Windows-only provider SunMSCAPI (the Windows certificate stores), which
 * Linux JDKs lack. It offers the key-store types Windows-MY and Windows-ROOT, each read from a
 * PKCS12 file (see FileCertStore). Registered like the JDK registers providers, through a
 * java.security file: -Djava.security.properties=stubs/windows/java.security
 */
public final class SunMSCAPI extends Provider {

	private static final long serialVersionUID = 1L;

	public SunMSCAPI() {
		super("SunMSCAPI", "17", "Stand-in for SunMSCAPI: Windows-MY and Windows-ROOT read from PKCS12 files");
		put("KeyStore.Windows-MY", FileCertStore.MY.class.getName());
		put("KeyStore.Windows-ROOT", FileCertStore.ROOT.class.getName());
	}
}
