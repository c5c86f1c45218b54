/*
 * Checks client authentication through the library's SSL contexts. The first test starts a
 * KeyMaterial echo server that demands a client key and trusts trust.jks. A client with client.jks
 * gets the echo, a client with none.jks is refused in the handshake, and a second server with the
 * setting "false" lets the keyless client through. The second test calls FingerprintTrustManager
 * directly, trusting only the CA's SHA-1 fingerprint. cert loads one certificate file from the key
 * directory and is also used by TrustTest.
 */
package com.soltenor.security.ssl.jsse;

import static com.soltenor.security.ssl.KeyMaterial.PASS;
import static com.soltenor.security.ssl.KeyMaterial.context;
import static com.soltenor.security.ssl.KeyMaterial.echoServer;
import static com.soltenor.security.ssl.KeyMaterial.talk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.soltenor.security.base.Fingerprint;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.ssl.KeyMaterial;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

/** A server with client_auth_requiered takes a client with a key and refuses one without. */
public class ClientAuthTest {
	@Test
	public void serverWantsTheClientsKey() throws Exception {
		KeyMaterial keys = new KeyMaterial();
		// An empty value for client_auth_requiered is enough to make this server demand a client
		// key, as the refusal of the keyless client below shows.
		SecurityContext server = keys.server("secure.ssl.client_auth_requiered", "", "secure.ssl.truststore_type", "JKS",
				"secure.ssl.truststore_file", keys.path("trust.jks"), "secure.ssl.truststore_password", PASS);
		// Both clients pin the server by the same SHA-1 fingerprint, so the key store is the only
		// thing that differs between them.
		String trust = keys.fingerprint("server", "sha1");
		try (ServerSocket listener = echoServer(server)) {
			SecurityContext withKey = context("secure.security", "tls1", "secure.ssl.fingerprint", trust,
					"secure.ssl.keystore_file", keys.path("client.jks"), "secure.ssl.keystore_password", PASS,
					"secure.ssl.key_password", PASS);
			assertEquals("echo:ping", talk(withKey, listener.getLocalPort()));

			// none.jks gives the client no key to present, so the server's demand fails the
			// handshake and talk throws IOException; a talk that succeeds falls through to fail.
			SecurityContext withoutKey = context("secure.security", "tls1", "secure.ssl.fingerprint", trust,
					"secure.ssl.keystore_file", keys.path("none.jks"));
			try {
				talk(withoutKey, listener.getLocalPort());
				fail("a client without a key got through");
			} catch (IOException e) {
				// refused in the handshake
			}
		}
		// client_auth_requiered=false switches the request off
		try (ServerSocket listener = echoServer(keys.server("secure.ssl.client_auth_requiered", "false"))) {
			// With the requirement off, the same keyless client completes the handshake and gets
			// the echo back.
			assertEquals("echo:ping", talk(context("secure.security", "tls1", "secure.ssl.fingerprint", trust,
					"secure.ssl.keystore_file", keys.path("none.jks")), listener.getLocalPort()));
		}
	}

	@Test
	public void caFingerprintTrustsOnlyAChainTheCaSigned() throws Exception {
		KeyMaterial keys = new KeyMaterial();
		// openssl writes a self-signed certificate into keys.dir that the CA never signed, valid
		// for 30 days.
		KeyMaterial.run(keys.dir, "openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "self.key",
				"-out", "self.pem", "-subj", "/CN=client", "-days", "30");
		// The trust manager knows only the CA's fingerprint; the second constructor argument,
		// false, is passed as it stands.
		FingerprintTrustManager tm = new FingerprintTrustManager(
				new Fingerprint[] { Fingerprint.from(keys.fingerprint("ca", "sha1")) }, false);
		// The genuine chain, leaf first and CA behind it, must return normally.
		tm.checkClientTrusted(new X509Certificate[] { cert(keys, "client.pem"), cert(keys, "ca.pem") }, "RSA");
		try {
			// Naming the trusted CA after the leaf is not enough: the CA must actually have signed
			// the leaf, so this call has to throw CertificateException.
			tm.checkClientTrusted(new X509Certificate[] { cert(keys, "self.pem"), cert(keys, "ca.pem") }, "RSA");
			fail("a self-made certificate with the CA's certificate behind it was trusted");
		} catch (CertificateException expected) {
		}
	}

	/**
	 * CertificateFactory parses the first X.509 certificate in the named file under the key
	 * directory; try-with-resources closes the stream even when parsing fails.
	 */
	static X509Certificate cert(KeyMaterial keys, String name) throws Exception {
		try (FileInputStream in = new FileInputStream(keys.path(name))) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}
}
