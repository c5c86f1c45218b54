/*
 * Builds settings beans, writes them to Properties and turns those into a SecurityContext. One
 * test checks that JKS key and trust stores give a mutually authenticated SSL echo connection, and
 * that the NONE mode gives a plain context. Smaller checks cover an SSL flag written as a
 * property, and the change events and comma lists of the settings collections.
 */
package com.soltenor.security.settings;

import static com.soltenor.security.ssl.KeyMaterial.PASS;
import static com.soltenor.security.ssl.KeyMaterial.echoServer;
import static com.soltenor.security.ssl.KeyMaterial.talk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.security.settings.ssl.SSL;
import com.soltenor.security.settings.ssl.keystore.KeyStoreType;
import com.soltenor.security.settings.ssl.truststore.TrustStoreType;
import com.soltenor.security.ssl.KeyMaterial;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/** Settings beans written to Properties give a working SSL connection. */
public class SettingsTest {
	/**
	 * The beans reach the factory only as the Properties they write.
	 */
	private SecurityContext fromBeans(Security settings) throws Exception {
		Properties props = new Properties();
		settings.fillInSoltenorSecurityCompatibleSettings(props);
		return new SecurityContextFactory().setDefaultParameterSource(props).newInstance();
	}

	/**
	 * Both stores are JKS files from the KeyMaterial directory, and store and key passphrases are
	 * the same PASS. The key store differs per side, while trust.jks is shared by both.
	 */
	private Security jks(KeyMaterial keys, String keyStore) {
		Security settings = new Security();
		SSL ssl = settings.ssl();
		ssl.keystore().setType(KeyStoreType.JKS);
		ssl.keystore().jks().setStoreFile(new File(keys.path(keyStore)));
		ssl.keystore().jks().setStorePassphrase(PASS);
		ssl.keystore().jks().setKeyPassphrase(PASS);
		ssl.truststore().setType(TrustStoreType.JKS);
		ssl.truststore().jks().setStoreFile(new File(keys.path("trust.jks")));
		ssl.truststore().jks().setStorePassphrase(PASS);
		return settings;
	}

	@Test
	public void jksBeansConnectWithClientAuthAndHostCheck() throws Exception {
		KeyMaterial keys = new KeyMaterial();
		Security server = jks(keys, "server.jks");
		// The server requires a client certificate, so the client's key store takes part in the
		// handshake.
		server.ssl().setUseClientAuthentication(true);
		Security client = jks(keys, "client.jks");
		// The client checks the server certificate's host against the custom common name
		// localhost.
		client.ssl().setVerifyCertificateHost(true);
		client.ssl().setCustomCommonName("localhost");
		try (ServerSocket listener = echoServer(fromBeans(server))) {
			// The echo:ping reply shows that the handshake and the data exchange both worked.
			assertEquals("echo:ping", talk(fromBeans(client), listener.getLocalPort()));
		}
		// With Mode.NONE the written properties yield a plain context, without SSL.
		assertEquals(SecurityContext.PLAIN, fromBeans(new Security().setMode(Mode.NONE)).getSecurity());
	}

	@Test
	public void ignoreUnexpectedEOFIsWritten() {
		SSL ssl = new Security().ssl();
		ssl.setIgnoreUnexpectedEOF(true);
		Properties props = new Properties();
		ssl.fillInSoltenorSecurityCompatibleSettings(props);
		assertEquals("true", props.getProperty("ignoreUnexpectedEOF"));
	}

	@Test
	public void collectionsReportEachChangeAndWriteCommaLists() {
		final List<String> events = new ArrayList<String>();
		Fingerprints prints = new Fingerprints();
		prints.addPropertyChangeListener("Fingerprint", e -> events.add(e.getOldValue() + ">" + e.getNewValue()));
		prints.add("a");
		// Only b is new here, so a raises no second event.
		prints.applyDataOf(Arrays.asList("a", "b"));
		// Dropping a from the list fires a removal, with old value a and new value null.
		prints.applyDataOf(Arrays.asList("b"));
		prints.removeAll();
		assertEquals(Arrays.asList("null>a", "null>b", "a>null", "b>null"), events);

		Certificates cas = new Certificates();
		Properties props = new Properties();
		cas.fillInSoltenorSecurityCompatibleSettings("derstore_cafiles", props);
		// An empty collection writes no property at all, not an empty value.
		assertNull(props.getProperty("derstore_cafiles"));
		cas.add(new File("/a/x.der"));
		cas.add(new File("/a/y.der"));
		cas.fillInSoltenorSecurityCompatibleSettings("derstore_cafiles", props);
		// Files are joined by commas without blanks, in the order they were added.
		assertEquals("/a/x.der,/a/y.der", props.getProperty("derstore_cafiles"));
	}
}
