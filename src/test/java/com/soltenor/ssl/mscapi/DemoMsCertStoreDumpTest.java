/*
 * Runs the DemoMsCertStoreDump program in a JVM of its own and checks what it prints for each
 * certificate store. The first test builds PKCS12 store files in a temporary folder with
 * WindowsStandIns.makeStores and passes the folder and password to the child as system properties.
 * It then cuts out each store's section and compares the SHA-1 fingerprint printed there with one
 * computed here from the same .p12 file. The second test gives the child no store settings and
 * expects a failure for each store, while each dump still reaches its end marker.
 */
package com.soltenor.ssl.mscapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.WindowsStandIns;

public class DemoMsCertStoreDumpTest {

	/**
	 * The child JVM reads its security properties from this file, a path relative to the directory
	 * the tests run in.
	 */
	private static final String PROVIDERS = "-Djava.security.properties=stubs/windows/java.security";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsTheKeyAndCertificateEntriesOfBothStores() throws Exception {
		File stores = WindowsStandIns.makeStores(tmp.getRoot());
		// The empty first argument adds nothing to the class path. The output is stdout and stderr
		// merged, and a nonzero exit fails the test with that output.
		String out = WindowsStandIns.java("", PROVIDERS, "-Dwindows.certstores=" + stores,
				"-Dwindows.certstores.password=" + WindowsStandIns.PASSWORD, DemoMsCertStoreDump.class.getName());

		String my = dumpOf("Windows-MY", out);
		assertTrue(my, my.contains("GET KEY WITH KNOWN ALIAS >user< success."));
		assertTrue(my, my.contains("Subject:   CN=localhost") && my.contains("Issuer:    CN=Stand-in Root CA"));
		// The expected fingerprint is lower-case hex with no separators, because that is how
		// sha1() formats it.
		assertTrue(my, my.contains("Fingerprint[SHA1] >" + sha1(new File(stores, "Windows-MY.p12"), "user") + "<"));
		String root = dumpOf("Windows-ROOT", out);
		assertTrue(root, root.contains("GET CERT WITH KNOWN ALIAS >ca< success."));
		assertTrue(root, root.contains("Fingerprint[SHA1] >" + sha1(new File(stores, "Windows-ROOT.p12"), "ca") + "<"));
	}

	@Test
	public void aStoreThatCannotBeReadEndsOnlyItsOwnDump() throws Exception {
		String out = WindowsStandIns.java("", PROVIDERS, DemoMsCertStoreDump.class.getName());
		// Splitting on the phrase and subtracting one counts its occurrences: two occurrences give
		// three pieces, so 3 - 1 = 2, one failure per store.
		assertEquals(out, 2, out.split("system property windows.certstores").length - 1);
		assertTrue(out, dumpOf("Windows-ROOT", out).contains("Windows-ROOT.p12) is not set"));
	}

	/**
	 * Takes the text from the store's START marker up to, but not including, its END marker. The
	 * assertion fails the test if either marker is missing or they are out of order, which is how
	 * a dump cut short is detected.
	 */
	private static String dumpOf(String store, String out) {
		int start = out.indexOf("START READING THE KEY STORE: " + store);
		int end = out.indexOf("END READING THE KEY STORE: " + store);
		assertTrue(out, start >= 0 && end > start);
		return out.substring(start, end);
	}

	/**
	 * Gives the fingerprint of the certificate under alias as 40 lower-case hex digits.
	 */
	private static String sha1(File p12, String alias) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12)) {
			ks.load(in, WindowsStandIns.PASSWORD.toCharArray());
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA1").digest(ks.getCertificate(alias).getEncoded())) {
			// With %02x a negative byte still gives exactly two digits, for example (byte) 0xff
			// gives "ff" and 0x0a gives "0a".
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
