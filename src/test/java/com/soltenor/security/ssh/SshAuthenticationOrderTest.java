/*
 * Checks how the SSH authentication facade works through the allowed mechanisms in order. The
 * cases are a server demanding publickey then password, a none attempt first, and a broken key
 * password that forces a reconnect. A proxy logger counts host-key checks by their fingerprint log
 * lines. That counter is shared by all tests, so a test compares readings taken before and after
 * its login.
 */
package com.soltenor.security.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltenor.demoutils.SampleParamGetter;
import com.soltenor.log.ILogger;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** AuthenticationFacade: the allowed mechanisms in order, partial success, reconnects with the host-key verifier. */
public class SshAuthenticationOrderTest {

	static SshServer server;
	/**
	 * Static and never reset, so a test must read it before logging in and compare the difference.
	 */
	static final AtomicInteger verified = new AtomicInteger();

	@BeforeClass
	public static void start() throws Exception {
		server = new SshServer("AuthenticationMethods publickey,password password");
		File home = SshServer.newUserHome();
		server.authorizeNewKey(new File(home, "id_rsa"), "key-pass");
		// each host-key check logs the server's fingerprint once
		SecurityContext.setLogger((ILogger) Proxy.newProxyInstance(ILogger.class.getClassLoader(), new Class<?>[] { ILogger.class },
			(proxy, method, args) -> {
				// The logger returns itself from getLogger, so logging calls made through the
				// returned logger reach this handler too.
				if (method.getName().equals("getLogger")) {
					return proxy;
				}
				// The message is taken from the second argument; every call other than getLogger
				// returns null.
				if (String.valueOf(args[1]).startsWith("MD5 fingerprint of server is")) {
					verified.incrementAndGet();
				}
				return null;
			}));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	static void login(String... keyValues) throws Exception {
		java.net.Socket socket = new SecurityContextFactory().setSecurityParams(new SampleParamGetter(server.params(keyValues)))
			.newInstance().getSocketFactory().createSocket("127.0.0.1", server.port);
		assertTrue(SshServer.shell(socket, "echo ok-$((6*7))").contains("ok-42"));
		socket.close();
	}

	@Test
	public void partialSuccessGoesOnWithTheNextMechanism() throws Exception {
		// the server takes publickey followed by password (or password alone)
		login("secure.ssh.allowed_auth_mech", "publickey|password", "terminal.password", SshServer.PASSWORD,
			"secure.ssh.private_key_path", "id_rsa", "secure.ssh.private_key_password", "key-pass");
		String log = server.logText();
		assertTrue(log, log.contains("Partial publickey for sshtest"));
		assertTrue(log, log.contains("Accepted password for sshtest"));
	}

	@Test
	public void noneFirstGoesOnWithTheOtherMechanisms() throws Exception {
		// The none attempt does not finish the login, and the facade moves on to password.
		login("secure.ssh.allowed_auth_mech", "none|password", "terminal.password", SshServer.PASSWORD);
	}

	@Test
	public void failedMechanismReconnectsWithTheHostKeyVerifier() throws Exception {
		// a wrong key password breaks the connection: the facade reconnects, checks the host key
		// again and goes on with password
		int before = verified.get();
		login("secure.ssh.allowed_auth_mech", "publickey|password", "terminal.password", SshServer.PASSWORD,
			"secure.ssh.private_key_path", "id_rsa", "secure.ssh.private_key_password", "wrong");
		// Two checks: one on the first connection and one after the reconnect.
		assertEquals(2, verified.get() - before);
	}
}
