/*
 * Starts a StandIn server with SSL, using a freshly generated RSA keystore. The client connects
 * with CSLOptions read from an ini file plus a CA fingerprint, which is the SHA-1 digest of the
 * server certificate computed in startServer. One test connects with that fingerprint and the
 * other alters it and expects the handshake to be refused.
 */
package com.soltenor.csl.cslapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.soltenor.csl.StandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The session over SSL, trusting the server by the CA fingerprint handed over in CSLOptions. */
public class CSLSSLTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static StandIn server;
	static String fingerprint;
	/** This JDK disables the library's default TLS_RSA_* suites, so both sides name one. */
	static final String CIPHERS = "CipherSuites=TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256\n";

	@BeforeClass
	public static void startServer() throws Exception {
		File store = new File(tmp.getRoot(), "server.jks");
		// keytool writes a JKS store holding one self-signed key pair under alias "csl", with
		// "storepw" as both passwords and a validity of 2 days.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
			"-keyalg", "RSA", "-keysize", "2048", "-alias", "csl", "-dname", "CN=localhost", "-validity", "2",
			"-storetype", "JKS", "-keystore", store.getPath(), "-storepass", "storepw", "-keypass", "storepw")
			.inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, "storepw".toCharArray());
		}
		byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(ks.getCertificate("csl").getEncoded());
		// Formats the digest as 40 hex digits padded on the left with zeros, since BigInteger
		// drops leading zero bytes.
		fingerprint = String.format("%040x", new BigInteger(1, sha1));

		File security = new File(tmp.getRoot(), "server.properties");
		try (FileWriter w = new FileWriter(security)) {
			w.write("security=ssl\nkeystore_file=" + store.getPath() + "\nkeystore_password=storepw\nkey_password=storepw\n" + CIPHERS);
		}
		server = StandIn.start(0, security.getPath());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	static CSLSession session(String caFingerprint) throws Exception {
		File ini = new File(tmp.getRoot(), "csl.ini");
		try (FileWriter w = new FileWriter(ini)) {
			// The client keystore none.jks is never written, so trust rests only on the
			// fingerprint added below. The cipher line matches the one given to the server.
			w.write("[csl]\nCSL_Address=127.0.0.1\nCSL_Port=" + server.port + "\nCSL_UserId=" + StandIn.USER
				+ "\nCSL_Password=" + StandIn.PASSWORD + "\nCSL_TermName=sslterm\nCSL_TimeOut=5\n"
				+ "[ssl]\nsecurity=ssl\nkeystore_file=" + new File(tmp.getRoot(), "none.jks").getPath() + "\n" + CIPHERS);
		}
		CSLOptions options = new CSLOptions(ini.getPath());
		options.addCSL_CAFingerprint(caFingerprint);
		return new CSLSession(new CSLConnection(options));
	}

	@Test
	public void sessionOverSslTrustsTheGivenCaFingerprint() throws Exception {
		CSLSession session = session(fingerprint);
		session.beginSession();
		// The login reply fills the message area with a greeting naming the user and the terminal
		// from the ini, upper-cased.
		assertEquals("WELCOME CSLUSER AT SSLTERM", session.getCSLOptions().getACS_MESSAGE_AREA());
		assertEquals("OVER SSL", new String(new CSLIOProcess(session).CSLWriteRead("over ssl".getBytes(), "UPPER")));
		session.finishSession();
	}

	@Test
	public void otherFingerprintIsRefused() throws Exception {
		// replace swaps every occurrence of the first character, and picks '0' or '1' so that it
		// really changes. For example, "ab12..." becomes "0b12...", with every other 'a' also
		// turned into '0'.
		CSLSession session = session(fingerprint.replace(fingerprint.charAt(0), fingerprint.charAt(0) == '0' ? '1' : '0'));
		try {
			session.beginSession();
			fail("server trusted without its CA fingerprint");
		} catch (IOException e) {
			// handshake refused
		} finally {
			// finishSession runs even after the refused handshake.
			session.finishSession();
		}
	}
}
