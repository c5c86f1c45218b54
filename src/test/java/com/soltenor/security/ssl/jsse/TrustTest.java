/*
 * Starts one echo server for the whole class and connects clients to it under different trust
 * settings. talkWith appends secure.security=ssl and the empty key store none.jks to the pairs it
 * is given, so each case differs only in how the server is trusted. Nine settings must succeed and
 * three must fail with IOException. talkExpecting adds a host-name check with a chosen expected
 * common name and a chosen callback. The last tests show the callback deciding a mismatch, and
 * CommonNameVerifier accepting a wildcard certificate.
 */
package com.soltenor.security.ssl.jsse;

import static com.soltenor.security.ssl.KeyMaterial.PASS;
import static com.soltenor.security.ssl.KeyMaterial.context;
import static com.soltenor.security.ssl.KeyMaterial.echoServer;
import static com.soltenor.security.ssl.KeyMaterial.talk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.security.callback.CommandLineSecurityCallback;
import com.soltenor.security.callback.SSLCallbackHandler;
import com.soltenor.security.ssl.KeyMaterial;
import com.soltenor.util.ParamParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.security.cert.X509Certificate;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's trust decisions, each against the library's own SSL server; the
 * host-name check through CommonNameVerifier, whose mismatch is a soft problem the security
 * callback is asked about.
 */
public class TrustTest {
	/**
	 * Both fields are set by startServer before any test runs; stopServer closes the server after
	 * all tests.
	 */
	static KeyMaterial keys;
	static ServerSocket server;

	@BeforeClass
	public static void startServer() throws Exception {
		keys = new KeyMaterial();
		server = echoServer(keys.server());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	/** A client trusting by the given settings, with an empty key store of its own. */
	private String talkWith(String... settings) throws Exception {
		// The caller's pairs come first and the fixed ones are appended; the copy is needed
		// because the list from Arrays.asList cannot grow.
		List<String> p = new ArrayList<String>(Arrays.asList(settings));
		p.addAll(Arrays.asList("secure.security", "ssl", "secure.ssl.keystore_file", keys.path("none.jks")));
		return talk(context(p.toArray(new String[0])), server.getLocalPort());
	}

	@Test
	public void eachTrustSourceAcceptsTheServer() throws Exception {
		// A properties file that maps the name testca to the CA's MD5 fingerprint, for the
		// fingerprint_store case.
		File store = new File(keys.dir, "fingerprints.properties");
		try (FileWriter w = new FileWriter(store)) {
			w.write("testca=" + keys.fingerprint("ca", "md5") + "\n");
		}
		// A folder holding a copy of ca.der, for the file_truststore case.
		File derFolder = new File(keys.dir, "trusted");
		derFolder.mkdir();
		Files.copy(new File(keys.dir, "ca.der").toPath(), new File(derFolder, "ca.der").toPath());

		// Each row is a flat list of key/value pairs. The server is trusted by its own fingerprint
		// in MD5, SHA-1 or prefixed SHA-256 form, or by the CA's fingerprint under trustedCA or as
		// CA_Fingerprint_3 beside a non-matching CA_Fingerprint_1. It is also trusted through the
		// fingerprint store, the DER folder or the JKS trust store, or with strict_checking off
		// despite a wrong fingerprint.
		String[][] trusts = {
				{ "secure.ssl.fingerprint", keys.fingerprint("server", "md5") },
				{ "secure.ssl.fingerprint", keys.fingerprint("server", "sha1") },
				{ "secure.ssl.fingerprint", "SHA-256:" + keys.fingerprint("server", "sha256") },
				{ "secure.ssl.trustedCA", keys.fingerprint("ca", "sha1") },
				{ "secure.ssl.CA_Fingerprint_1", keys.fingerprint("client", "md5"), "secure.ssl.CA_Fingerprint_3", keys.fingerprint("ca", "md5") },
				{ "secure.ssl.fingerprint_store", store.getPath() },
				{ "secure.ssl.file_truststore", derFolder.getPath() },
				{ "secure.ssl.truststore_type", "JKS", "secure.ssl.truststore_file", keys.path("trust.jks"), "secure.ssl.truststore_password", PASS },
				{ "secure.strict_checking", "false", "secure.ssl.fingerprint", keys.fingerprint("client", "md5") },
		};
		for (String[] t : trusts) {
			// The row serves as the assertion message, so a failure names the settings that broke.
			assertEquals(Arrays.toString(t), "echo:ping", talkWith(t));
		}
	}

	@Test
	public void unknownServerIsRefused() throws Exception {
		// These must be refused: a fingerprint of another certificate, the server's SHA-1 value
		// labelled MD5, and strict checking with no trust source at all.
		String[][] trusts = {
				{ "secure.ssl.fingerprint", keys.fingerprint("client", "md5") },
				{ "secure.ssl.fingerprint", "MD5:" + keys.fingerprint("server", "sha1") },
				{ "secure.strict_checking", "true" },
		};
		for (String[] t : trusts) {
			try {
				talkWith(t);
				fail(Arrays.toString(t));
			} catch (IOException e) {
				// the handshake failed
			}
		}
	}

	/**
	 * The server is trusted by its MD5 fingerprint, so only the host-name check can fail. That
	 * check compares the server's name, localhost, with the expected customCommonName, and the
	 * given callback is what the context is built with.
	 */
	private String talkExpecting(String commonName, ISecurityCallback callback) throws Exception {
		Properties p = new Properties();
		p.setProperty("secure.security", "ssl");
		p.setProperty("secure.verifyHostName", "true");
		p.setProperty("secure.customCommonName", commonName);
		p.setProperty("communication.host_name", "localhost");
		p.setProperty("secure.ssl.fingerprint", keys.fingerprint("server", "md5"));
		p.setProperty("secure.ssl.keystore_file", keys.path("none.jks"));
		SecurityContext c = new SecurityContextFactory().setSecurityParams(new ParamParser(p))
				.setSecurityCallback(callback).newInstance();
		return talk(c, server.getLocalPort());
	}

	@Test
	public void matchingCommonNamePassesWithoutAsking() throws Exception {
		// a callback that would reject: it is never asked
		assertEquals("echo:ping", talkExpecting("localhost", new CommandLineSecurityCallback(null)));
		// The pattern "*host" matches localhost, so the callback again has nothing to decide.
		assertEquals("echo:ping", talkExpecting("*host", new CommandLineSecurityCallback(null)));
	}

	@Test
	public void wildcardCertificateMatchesTheHostName() throws Exception {
		KeyMaterial.run(keys.dir, "openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "wild.key",
				"-out", "wild.pem", "-subj", "/CN=*.example.test", "-days", "30");
		CommonNameVerifier verifier = new CommonNameVerifier();
		verifier.setHostName("www.example.test");
		verifier.verify(new X509Certificate[] { ClientAuthTest.cert(keys, "wild.pem") });
	}

	@Test
	public void mismatchIsAcceptedOrRejectedByTheCallback() throws Exception {
		// SSLCallbackHandler accepts the name mismatch, so the talk succeeds.
		assertEquals("echo:ping", talkExpecting("other.example", new SSLCallbackHandler()));

		InputStream stdin = System.in;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// Feeds "2" on standard input, the answer the command-line callback's menu lists as
		// Reject.
		System.setIn(new ByteArrayInputStream("2\n".getBytes()));
		try {
			talkExpecting("other.example", new CommandLineSecurityCallback(new PrintStream(console, true)));
			fail("the rejected server got through");
		} catch (IOException e) {
			// The prompt written to console must name both host names and offer the reject choice;
			// the whole console output is the failure message.
			assertTrue(console.toString(), console.toString().contains("'localhost' != 'other.example'"));
			assertTrue(console.toString(), console.toString().contains("2 - Reject"));
		} finally {
			// Restores the real standard input even when an assertion fails, so other tests still
			// read the console.
			System.setIn(stdin);
		}
	}
}
