/*
 * Tests how an SSH socket checks the server's host key against two local sshd fixtures, `server`
 * and `other`, which have different host keys. Before each test, user.home points to a fresh
 * folder so known_hosts starts absent, and `Socket.hostkeyVerifier` is cleared so no verifier
 * carries over from an earlier connection. `connect` drops the fixture's configured fingerprint,
 * so known_hosts and the callback decide unless a test passes a fingerprint back in. Each callback
 * from `answering` counts its host-key questions in `asked`, and the tests assert on that count.
 */
package com.soltenor.security.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.demoutils.SampleParamGetter;
import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.base.SecurityContextFactory;
import com.trilead.ssh2.KnownHosts;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Host keys: configured fingerprint, strict checking, known_hosts under user.home, asking through the callback. */
public class SshHostKeyTest {

	static SshServer server;
	static SshServer other;
	File knownHosts;
	/**
	 * JUnit 4 builds a new test instance per test method, so this count restarts at zero in every
	 * test.
	 */
	final AtomicInteger asked = new AtomicInteger();

	@BeforeClass
	public static void start() throws Exception {
		server = new SshServer();
		other = new SshServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
		other.close();
	}

	@Before
	public void freshHome() throws Exception {
		// The known_hosts file is only located here, not created, so a test can check whether the
		// client wrote it.
		File home = SshServer.newUserHome();
		knownHosts = new File(home, ".ssh/known_hosts");
		Socket.hostkeyVerifier = null;
	}

	/** A callback answering the host-key question with the given button and counting the questions. */
	ISecurityCallback answering(final int button) {
		return new ISecurityCallback() {
			public String[] replyToChallenge(String title, String comment, int n, String[] prompt, boolean[] echo) {
				// Login never needs a question here because `connect` always supplies the password
				// in the parameters.
				throw new IllegalStateException("no login questions expected");
			}

			public int getConfirmationForObjects(String title, String comment, Object[] objects, String[] labels, int def) {
				asked.incrementAndGet();
				// As the tests' outcomes show, 1 accepts the key and 0 declines it.
				return button;
			}
		};
	}

	void connect(SshServer to, ISecurityCallback callback, String... keyValues) throws Exception {
		Hashtable<String, String> params = to.params("secure.ssh.allowed_auth_mech", "password", "terminal.password", SshServer.PASSWORD);
		// The removal comes before the loop, so a "secure.ssh.fingerprint" pair given by the
		// caller is put back and takes effect.
		params.remove("secure.ssh.fingerprint");
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// createSocket connects and logs in; a refused host key reaches the test as an IOException
		// from this call.
		java.net.Socket socket = new SecurityContextFactory().setSecurityParams(new SampleParamGetter(params))
			.setSecurityCallback(callback).newInstance().getSocketFactory().createSocket("127.0.0.1", to.port);
		socket.close();
	}

	@Test
	public void newKeyIsAskedWrittenToKnownHostsAndThenTrusted() throws Exception {
		connect(server, answering(1), "secure.strict_checking", "false");
		assertEquals(1, asked.get());
		// Polls up to 50 times at 100 ms, about 5 seconds, until known_hosts exists and is
		// non-empty.
		for (int i = 0; i < 50 && !(knownHosts.exists() && knownHosts.length() > 0); i++) {
			Thread.sleep(100); // the writer runs on its own thread
		}
		assertTrue(new String(Files.readAllBytes(knownHosts.toPath())).startsWith("127.0.0.1 ssh-rsa "));

		Socket.hostkeyVerifier = null; // a new program run, reading known_hosts
		connect(server, answering(0), "secure.strict_checking", "true");
		// The count stays at 1 because the strict run found the key in known_hosts and asked
		// nothing.
		assertEquals(1, asked.get());

		try {
			Socket.hostkeyVerifier = null;
			// `other` presents a different key for the host already in known_hosts; strict
			// checking refuses it without asking.
			connect(other, answering(0), "secure.strict_checking", "true");
			fail("accepted a changed host key");
		} catch (IOException expected) {
			assertEquals(1, asked.get());
		}
	}

	@Test
	public void newKeyRefusedWhenStrictOrDeclined() throws Exception {
		// Order matters for the count: the strict run refuses the unknown key silently, then the
		// non-strict run asks and the answer 0 declines.
		for (String strict : new String[] { "true", "false" }) {
			Socket.hostkeyVerifier = null;
			try {
				connect(server, answering(0), "secure.strict_checking", strict);
				fail("accepted a new host key, strict " + strict);
			} catch (IOException expected) {
			}
		}
		assertEquals(1, asked.get()); // only the non-strict run asks
		// A declined key is never written to known_hosts.
		assertFalse(knownHosts.exists() && knownHosts.length() > 0);
	}

	@Test
	public void eachSocketChecksWithItsOwnFingerprint() throws Exception {
		// The first socket accepts with the server's own fingerprint; the second must fail with
		// `other`'s fingerprint, which would not happen if the first fingerprint stayed in effect.
		connect(server, answering(0), "secure.strict_checking", "true", "secure.ssh.fingerprint", server.fingerprint());
		try {
			connect(server, answering(0), "secure.strict_checking", "true", "secure.ssh.fingerprint", other.fingerprint());
			fail("the second socket was checked with the first socket's fingerprint");
		} catch (IOException expected) {
		}
	}

	@Test
	public void configuredFingerprintDecidesEvenWhenStrict() throws Exception {
		byte[] key = server.hostKeyBlob();
		// The verifier is called directly here, bypassing the socket, with the hex MD5 fingerprint
		// that `SshServer.fingerprint` builds.
		SSHServerHostKeyVerifier md5 = new SSHServerHostKeyVerifier(server.fingerprint(), true, answering(1));
		assertTrue(md5.verifyServerHostKey("127.0.0.1", server.port, "ssh-rsa", key));
		// A bubblebabble fingerprint of the same key blob is accepted as well.
		SSHServerHostKeyVerifier bubble = new SSHServerHostKeyVerifier(KnownHosts.createBubblebabbleFingerprint("ssh-rsa", key), true, answering(1));
		assertTrue(bubble.verifyServerHostKey("127.0.0.1", server.port, "ssh-rsa", key));
		SSHServerHostKeyVerifier wrong = new SSHServerHostKeyVerifier(other.fingerprint(), true, answering(1));
		// In strict mode a mismatch returns false without asking, so this callback does not add to
		// the count.
		assertFalse(wrong.verifyServerHostKey("127.0.0.1", server.port, "ssh-rsa", key));
		// non-strict, a mismatch counts as a changed key and is asked
		SSHServerHostKeyVerifier asking = new SSHServerHostKeyVerifier(other.fingerprint(), false, answering(0));
		assertFalse(asking.verifyServerHostKey("127.0.0.1", server.port, "ssh-rsa", key));
		assertEquals(1, asked.get());
	}
}
