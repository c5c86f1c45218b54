/*
 * Checks how Fingerprint finds its algorithm and value in configured text, and how it compares
 * with another fingerprint or with a certificate. Bare hex of 32 characters is taken as MD5 and of
 * 40 characters as SHA1, while a prefix before a colon names the algorithm explicitly. The
 * certificate tests compare against fingerprints supplied by KeyMaterial for the server and CA
 * certificates.
 */
package com.soltenor.security.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.security.ssl.KeyMaterial;

import java.io.FileInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

/** The rules by which a configured fingerprint names its algorithm and matches a certificate. */
public class FingerprintTest {
	private static final String MD5 = "0123456789abcdef0123456789abcdef";
	private static final String SHA1 = "0123456789abcdef0123456789abcdef01234567";

	@Test
	public void algorithmComesFromPrefixOrLength() {
		assertEquals("MD5", Fingerprint.from(MD5).algorithm());
		assertEquals("SHA1", Fingerprint.from(SHA1).algorithm());
		assertEquals("SHA-256", Fingerprint.from("SHA-256:abcd").algorithm());
		assertEquals("abcd", Fingerprint.from("SHA-256:abcd").value());
		assertEquals("unknown", Fingerprint.from("abcd").algorithm());
		// With more than one colon, the value is what follows the last colon and the algorithm is
		// reported as unknown.
		assertEquals("unknown", Fingerprint.from("A:B:cd").algorithm());
		assertEquals("cd", Fingerprint.from("A:B:cd").value());
		// a given algorithm fills in only where the text names none
		assertEquals("SHA-256", Fingerprint.from("abcd", "SHA-256").algorithm());
		// The 40-character default is ignored here because the 32-character length already names
		// MD5.
		assertEquals("MD5", Fingerprint.from(MD5, "SHA1").algorithm());
	}

	@Test
	public void matchingIgnoresCaseOfTheValueButNotTheAlgorithmName() {
		assertTrue(Fingerprint.from(MD5).matches(Fingerprint.from("MD5:" + MD5.toUpperCase())));
		// Algorithm names compare exactly, so "SHA-1" does not match the SHA1 that a 40-character
		// value implies, even though the hex is the same.
		assertFalse(Fingerprint.from(SHA1).matches(Fingerprint.from("SHA-1:" + SHA1)));
	}

	@Test
	public void certificateIsHashedWithTheFingerprintsAlgorithm() throws Exception {
		KeyMaterial keys = new KeyMaterial();
		X509Certificate cert;
		try (FileInputStream in = new FileInputStream(keys.path("server.der"))) {
			cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		assertTrue(Fingerprint.from(keys.fingerprint("server", "sha1")).matches(cert));
		assertTrue(Fingerprint.from("SHA-256:" + keys.fingerprint("server", "sha256")).matches(cert));
		assertFalse(Fingerprint.from(keys.fingerprint("ca", "md5")).matches(cert));
		// A fingerprint built from the certificate uses Whirlpool, whose 512-bit hash gives 128
		// hex characters.
		assertEquals("whirlpool", Fingerprint.from(cert).algorithm());
		assertEquals(128, Fingerprint.from(cert).value().length());
		try {
			// Matching a certificate needs a known algorithm; with "unknown" it throws
			// CertificateException instead of returning false.
			Fingerprint.from("abcd").matches(cert);
			fail();
		} catch (CertificateException e) {
			assertTrue(e.getMessage().contains("unknown"));
		}
	}
}
