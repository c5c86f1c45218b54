/*
 * Sets up SSH logins from the settings model. The beans are written to Properties, the server's
 * fingerprint is added, and the resulting socket factory opens a shell connection to one local
 * sshd shared by both tests. One test logs in with a password and a terminal name, the other with
 * a passphrase-protected key.
 */
package com.soltenor.security.settings.ssh;

import static org.junit.Assert.assertTrue;

import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.security.settings.Mode;
import com.soltenor.security.settings.Security;
import com.soltenor.security.ssh.SshServer;
import com.soltenor.util.ParamParser;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The settings model written to Properties drives an SSH login. */
public class SSHTest {

	// One server for the class: the library keeps the first socket's host-key verifier for the JVM.
	static SshServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new SshServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	/**
	 * The fingerprint is added after the beans have written their settings, so the host-key check
	 * accepts this test's server.
	 */
	static java.net.Socket connect(Security security) throws Exception {
		Properties props = new Properties();
		security.fillInSoltenorSecurityCompatibleSettings(props);
		props.put("secure.ssh.fingerprint", server.fingerprint());
		return new SecurityContextFactory().setSecurityParams(new ParamParser(props)).newInstance()
			.getSocketFactory().createSocket("127.0.0.1", server.port);
	}

	@Test
	public void settingsWrittenToPropertiesGiveAWorkingConnection() throws Exception {
		SshServer.newUserHome();
		Security security = new Security().setMode(Mode.SSH);
		// The terminal name set here reaches the remote shell as $TERM.
		security.ssh().setUserId(SshServer.USER).setPassword(SshServer.PASSWORD)
			.setAllowedAuthMethods(Arrays.asList(AuthenticationMethod.PUBLICKEY, AuthenticationMethod.PASSWORD))
			.setTermName("vt100");
		java.net.Socket socket = connect(security);
		// The remote shell evaluates $((6*7)), so 42 in the output shows the command ran there
		// rather than being echoed back.
		assertTrue(SshServer.shell(socket, "echo $TERM-$((6*7))").contains("vt100-42"));
		socket.close();
	}

	@Test
	public void passphraseProtectedKeyLogsIn() throws Exception {
		File key = new File(SshServer.newUserHome(), "id_rsa");
		// The new key is protected by the passphrase key-pass, which the settings must supply to
		// unlock it.
		server.authorizeNewKey(key, "key-pass");
		Security security = new Security().setMode(Mode.SSH);
		security.ssh().setUserId(SshServer.USER).setPrivateKey(key).setPrivateKeyPassword("key-pass")
			.setAllowedAuthMethods(Arrays.asList(AuthenticationMethod.PUBLICKEY));
		java.net.Socket socket = connect(security);
		assertTrue(SshServer.shell(socket, "echo ok-$((6*7))").contains("ok-42"));
		socket.close();
		// The server log confirms that the key, not a password, was accepted.
		assertTrue(server.logText().contains("Accepted publickey for sshtest"));
	}
}
