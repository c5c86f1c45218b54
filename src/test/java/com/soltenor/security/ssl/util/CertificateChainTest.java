/*
 * Loads ca.der and server.der once with CertificateLoader and checks three things:
 * CertificateChain's ordering and completeness rules, the loader's search of a folder of DER files
 * for a certificate's issuers, and SupportedSettings.match.
 */
package com.soltenor.security.ssl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.security.ssl.KeyMaterial;
import com.soltenor.security.ssl.net.SSLParamBean;

import java.io.File;
import java.nio.file.Files;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

/** The chain checks the trust manager and the DER file store rest on, and cipher matching. */
public class CertificateChainTest {
	static KeyMaterial keys;
	static X509Certificate ca, server;

	@BeforeClass
	public static void load() throws Exception {
		keys = new KeyMaterial();
		// A default SSLParamBean is enough to load single files; loadCertificate takes either a
		// path string or a File, and getSourceFileOf returns the file a certificate came from.
		CertificateLoader loader = new CertificateLoader(new SSLParamBean());
		ca = loader.loadCertificate(keys.path("ca.der"));
		server = loader.loadCertificate(new File(keys.path("server.der")));
		assertEquals(new File(keys.path("ca.der")), loader.getSourceFileOf(ca));
	}

	@Test
	public void chainIsValidInIssuerOrderOnly() throws Exception {
		// With the leaf first and its issuer after it, validate passes and isComplete is true.
		new CertificateChain(new X509Certificate[] { server, ca }).validate();
		assertTrue(new CertificateChain(new X509Certificate[] { server, ca }).isComplete());
		try {
			// Reversed, the chain fails: validate throws SignatureException naming index 1 as
			// superfluous.
			new CertificateChain(new X509Certificate[] { ca, server }).validate();
			fail();
		} catch (SignatureException e) {
			assertTrue(e.getMessage().contains("superfluous certificate in chain at index [1]"));
		}
		// An empty chain lacks server's issuer and reports it as the CA's subject DN. append
		// returns the chain, and once the CA is appended nothing is missing, so the result is
		// null.
		CertificateChain alone = new CertificateChain();
		assertFalse(alone.isCompleteCaChainFor(server));
		assertEquals(ca.getSubjectDN(), alone.firstMissingIssuerFor(server));
		assertNull(alone.append(ca).firstMissingIssuerFor(server));
	}

	@Test
	public void derStoreYieldsTheIssuersOfACertificate() throws Exception {
		// A fresh folder holds the CA, an unrelated client certificate and a text file; the loader
		// has to skip the text file and keep only server's issuer.
		File store = Files.createTempDirectory(keys.dir.toPath(), "store").toFile();
		Files.copy(new File(keys.path("ca.der")).toPath(), new File(store, "ca.der").toPath());
		Files.copy(new File(keys.path("client.der")).toPath(), new File(store, "client.der").toPath());
		Files.write(new File(store, "notes.txt").toPath(), "not a certificate".getBytes());
		SSLParamBean bean = new SSLParamBean();
		bean.setFileKeyStore(store.getPath());

		CertificateChain chain = new CertificateLoader(bean).loadCAChainFromDerCertStoreFor(server);
		// Exactly one entry, the CA, because client.der did not issue server.
		assertEquals(1, chain.size());
		assertEquals(ca, chain.asList().getFirst());

		Files.delete(new File(store, "ca.der").toPath());
		// Without ca.der the search finds nothing and returns an empty chain instead of failing.
		assertEquals(0, new CertificateLoader(bean).loadCAChainFromDerCertStoreFor(server).size());
	}

	@Test
	public void supportedSettingsKeepTheEnabledOrderAndIgnoreCase() {
		// match keeps the requested names that are supported, comparing without regard to case, in
		// the requested order and spelling; SSLv2 is dropped because it was never added.
		SupportedSettings supported = new SupportedSettings().add(new String[] { "TLSv1.2", "TLS_RSA_WITH_AES_128_CBC_SHA" });
		assertArrayEquals(new String[] { "tls_rsa_with_aes_128_cbc_sha", "TLSv1.2" },
				supported.match(new String[] { "tls_rsa_with_aes_128_cbc_sha", "SSLv2", "TLSv1.2" }));
	}
}
