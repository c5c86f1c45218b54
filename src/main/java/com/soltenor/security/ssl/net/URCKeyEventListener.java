package com.soltenor.security.ssl.net;

import java.net.Socket;
import java.util.EventListener;

/**
 * Told when a key its sockets were secured with leaves the key store.
 */
public interface URCKeyEventListener extends EventListener {
	/**
	 * @return the sockets this listener holds: always an array of two (CertificateVerifier reads
	 *         both places), either of which may be null
	 */
	Socket[] getSockets();

	void keyStateChanged(URCKeyEvent event);
}
