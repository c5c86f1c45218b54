/*
 * Runs the password and public-key example programs against a local sshd. A fresh user home holds
 * a known_hosts entry and a passphrase-protected key, and console input is queued in advance.
 */
package com.soltenor.security.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

/** The example programs, run with host and port as arguments against the local sshd. */
public class ExamplesTest {

	@Test
	public void examplesLogInWithPasswordAndPublicKey() throws Exception {
		try (SshServer server = new SshServer()) {
			File home = SshServer.newUserHome();
			System.setProperty("user.name", SshServer.USER); // the examples log in as the Java user
			new File(home, ".ssh").mkdir();
			// The entry uses the OpenSSH known_hosts form: host, key type, then the base64 key
			// blob.
			Files.write(new File(home, ".ssh/known_hosts").toPath(),
				("127.0.0.1 ssh-rsa " + Base64.getEncoder().encodeToString(server.hostKeyBlob()) + "\n").getBytes());
			server.authorizeNewKey(new File(home, ".ssh/id_rsa"), "key-pass");
			String[] args = { "127.0.0.1", String.valueOf(server.port) };

			// The examples read the password or key passphrase from the console, so the input is
			// queued before each run.
			SshServer.typeOnConsole(SshServer.PASSWORD);
			PasswordAuthenticatedConnectionExample.main(args);
			assertTrue(server.logText().contains("Accepted password for sshtest"));

			SshServer.typeOnConsole("key-pass");
			PublicKeyAuthenticatedConnectionExample.main(args);
			// Splitting with limit -1 keeps trailing empty parts, so length minus one is the
			// number of publickey acceptances in the log.
			assertEquals(10, server.logText().split("Accepted publickey for sshtest", -1).length - 1);
		}
	}
}
