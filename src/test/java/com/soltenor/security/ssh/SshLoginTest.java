/*
 * Tests password, public-key and keyboard-interactive logins against one shared sshd that also
 * defines an "echo" subsystem running /bin/cat. Class setup makes a PEM key with a passphrase
 * under a fresh user.home and authorizes it for the test user. It also installs a proxy ILogger
 * that records log calls into LOG. `connect` builds the socket from the fixture's parameters (ssh,
 * host fingerprint, user) plus the given pairs. Tests then check the shell output and the sshd log
 * line for the method that was accepted.
 */
package com.soltenor.security.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.demoutils.SampleParamGetter;
import com.soltenor.log.ILogger;
import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.security.callback.CommandLineSecurityCallback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Password, public-key and keyboard-interactive logins through the SSH socket factory. */
public class SshLoginTest {

	static SshServer server;
	/**
	 * A synchronized list, because logging may come from other threads; iterating it still needs
	 * the lock taken further down.
	 */
	static final List<String> LOG = Collections.synchronizedList(new java.util.ArrayList<String>());

	@BeforeClass
	public static void start() throws Exception {
		server = new SshServer("Subsystem echo /bin/cat");
		File home = SshServer.newUserHome();
		// The path ".ssh/id_rsa" matches the relative private_key_path used by the public-key
		// test.
		server.authorizeNewKey(new File(home, ".ssh/id_rsa"), "key-pass");
		SecurityContext.setLogger((ILogger) Proxy.newProxyInstance(ILogger.class.getClassLoader(), new Class<?>[] { ILogger.class },
			(proxy, method, args) -> {
				if (method.getName().equals("getLogger")) {
					return proxy;
				}
				// Each recorded entry is "first argument: second argument", and the test matches
				// the first argument against trilead class names.
				LOG.add(args[0] + ": " + args[1]);
				return null;
			}));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	static java.net.Socket connect(ISecurityCallback callback, String... keyValues) throws Exception {
		return new SecurityContextFactory().setSecurityParams(new SampleParamGetter(server.params(keyValues)))
			.setSecurityCallback(callback).newInstance().getSocketFactory().createSocket("127.0.0.1", server.port);
	}

	@Test
	public void passwordLoginGivesTheShellAndTrileadLogsThroughILogger() throws Exception {
		java.net.Socket socket = connect(null, "secure.ssh.allowed_auth_mech", "password", "terminal.password", SshServer.PASSWORD);
		// The remote shell evaluates $((6*7)), so seeing "ok-42" proves a shell ran the command,
		// and whoami shows the login user.
		assertTrue(SshServer.shell(socket, "echo ok-$((6*7)) $(whoami)").contains("ok-42 sshtest"));
		socket.close();
		assertTrue(server.logText().contains("Accepted password for sshtest"));
		// A synchronized list must be iterated under its own lock, and a stream over it counts as
		// iteration.
		synchronized (LOG) {
			assertTrue(LOG.stream().anyMatch(line -> line.startsWith("com.trilead.ssh2.")));
		}
	}

	@Test
	public void subsystemGivesTheSubsystemsStreams() throws Exception {
		java.net.Socket socket = connect(null, "secure.ssh.allowed_auth_mech", "password", "terminal.password", SshServer.PASSWORD,
			"secure.ssh.subsystem", "echo");
		// Writing to the socket feeds /bin/cat, so the same 5 bytes come back and readFully waits
		// for all of them.
		socket.getOutputStream().write("ping\n".getBytes());
		byte[] back = new byte[5];
		new java.io.DataInputStream(socket.getInputStream()).readFully(back);
		assertEquals("ping\n", new String(back));
		socket.close();
	}

	@Test
	public void wrongPasswordFailsCleanly() throws Exception {
		try {
			connect(null, "secure.ssh.allowed_auth_mech", "password", "terminal.password", "wrong");
			fail("logged in with a wrong password");
		} catch (IOException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("No more authentication methods to try"));
		}
	}

	@Test
	public void passwordAskedThroughTheCallback() throws Exception {
		// Two console lines, the user name and then the password, are queued on System.in, because
		// no terminal.password is given and the answers must come through the callback.
		SshServer.typeOnConsole("sshtest", SshServer.PASSWORD);
		java.net.Socket socket = connect(new CommandLineSecurityCallback(System.out), "secure.ssh.allowed_auth_mech", "password");
		assertTrue(SshServer.shell(socket, "echo ok-$((6*7))").contains("ok-42"));
		socket.close();
	}

	@Test
	public void publicKeyLoginWithPemKeyUnderUserHome() throws Exception {
		java.net.Socket socket = connect(null, "secure.ssh.allowed_auth_mech", "publickey",
			"secure.ssh.private_key_path", ".ssh/id_rsa", "secure.ssh.private_key_password", "key-pass");
		assertTrue(SshServer.shell(socket, "echo ok-$((6*7))").contains("ok-42"));
		socket.close();
		assertTrue(server.logText().contains("Accepted publickey for sshtest"));
	}

	@Test
	public void withoutCallbackKeyboardInteractiveIsSkippedForPassword() throws Exception {
		// With no callback, keyboard-interactive is listed first but skipped, and the password
		// method logs in.
		java.net.Socket socket = connect(null, "secure.ssh.allowed_auth_mech", "keyboard-interactive|password", "terminal.password", SshServer.PASSWORD);
		assertTrue(SshServer.shell(socket, "echo ok-$((6*7))").contains("ok-42"));
		socket.close();
	}

	@Test
	public void unencryptedKeyUsedWithoutPasswordOrCallback() throws Exception {
		// An empty passphrase gives an unencrypted key, so neither a key password nor a callback
		// is needed.
		server.authorizeNewKey(new File(System.getProperty("user.home"), ".ssh/plain_rsa"), "");
		java.net.Socket socket = connect(null, "secure.ssh.allowed_auth_mech", "publickey", "secure.ssh.private_key_path", ".ssh/plain_rsa");
		assertTrue(SshServer.shell(socket, "echo ok-$((6*7))").contains("ok-42"));
		socket.close();
		assertTrue(server.logText().contains("Accepted publickey for sshtest"));
	}

	@Test
	public void keyboardInteractiveAnsweredOnTheConsole() throws Exception {
		SshServer.typeOnConsole(SshServer.PASSWORD);
		// ConsoleSecurityCallback answers the PAM prompt with the single queued line from
		// System.in.
		java.net.Socket socket = connect(new ConsoleSecurityCallback(), "secure.ssh.allowed_auth_mech", "keyboard-interactive");
		assertTrue(SshServer.shell(socket, "echo ok-$((6*7))").contains("ok-42"));
		socket.close();
		assertTrue(server.logText().contains("Accepted keyboard-interactive/pam for sshtest"));
	}
}
