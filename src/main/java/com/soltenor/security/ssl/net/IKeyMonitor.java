package com.soltenor.security.ssl.net;

/**
 * Watches the key store: tells listeners of a removed key and lets handshakes
 * lock it out while they run.
 */
public interface IKeyMonitor {
	void fireURCKeyEvent(CertificateVerifier verify);
	void lockForSession();
	void unlockForSession();
}
