/*
 * Logs in to a local sshd with gssapi-with-mic through the socket factory, with a local KDC
 * issuing the tickets. Both servers start once for the class, and user.home points at the client
 * home the KDC prepares. Parameters come either from a fixed base set with per-test overrides or
 * from the settings model. Each login sends one shell command and reads until the server closes.
 * Tests that need a ticket run kinit first, and one test deletes the ticket cache to check the
 * failure path.
 */
package com.soltenor.security.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.demoutils.SampleParamGetter;
import com.soltenor.security.base.SecurityBeanMapper;
import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.security.krb5.Kdc;
import com.soltenor.security.krb5.ServerEntry;
import com.soltenor.security.settings.Mode;
import com.soltenor.security.settings.Security;
import com.soltenor.security.settings.ssh.AuthenticationMethod;
import com.soltenor.util.IParamGetter;
import com.soltenor.util.ParamParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** gssapi-with-mic logins through the socket factory against the local KDC and sshd. */
public class KerberosLoginTest {
	static Kdc kdc;
	static SshServer sshd;

	@BeforeClass
	public static void startServers() throws Exception {
		kdc = new Kdc(0);
		sshd = kdc.sshd();
		// user.home is process-wide, so the client home stays in force for every test in this
		// class.
		System.setProperty("user.home", kdc.clientHome(sshd).getPath());
	}

	@AfterClass
	public static void stopServers() throws Exception {
		sshd.close();
		kdc.close();
	}

	/**
	 * Later pairs overwrite base entries with the same key; for example,
	 * params("terminal.username", "root") replaces the SSH user. Arguments must come in key-value
	 * pairs, since an odd count makes keysAndValues[i + 1] run past the end.
	 */
	static Hashtable<String, String> params(String... keysAndValues) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("secure.security", "ssh");
		params.put("secure.ssh.allowed_auth_mech", "gssapi-with-mic");
		params.put("secure.ssh.user_principal", Kdc.USER);
		params.put("terminal.username", Kdc.SSH_USER);
		params.put("secure.ssh.realm", Kdc.REALM);
		params.put("secure.ssh.kdc", "127.0.0.1:" + kdc.port);
		params.put("secure.ssh.use_tcp_for_kdc_communication", "true");
		params.put("secure.ssh.krb5_encryption_types", "aes128-cts,aes256-cts");
		for (int i = 0; i < keysAndValues.length; i += 2)
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		return params;
	}

	/** Logs in, runs a command in the shell and returns what came back. */
	static String login(Hashtable<String, String> params) throws Exception {
		return login(new SampleParamGetter(params));
	}

	static String login(IParamGetter params) throws Exception {
		java.net.Socket socket = new SecurityContextFactory().setSecurityParams(params).newInstance()
				.getSocketFactory().createSocket("127.0.0.1", sshd.port);
		// The trailing exit ends the shell, so the server closes the connection and readAllBytes,
		// which waits for end of stream, can return.
		socket.getOutputStream().write("echo kerberos-$((6*7)); exit\n".getBytes(StandardCharsets.US_ASCII));
		socket.getOutputStream().flush();
		String out = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		socket.close();
		return out;
	}

	@Test
	public void loginWithTheTicketFromKinit() throws Exception {
		kdc.kinit(Kdc.USER, Kdc.PASSWORD);
		// Keys ending in 0 give the first domain mapping and the first trusted realm, with its
		// servers and default domain.
		assertTrue(login(params("secure.ssh.domain_realm_mapping0", "localhost:LOCALHOST", "secure.ssh.x_realm_trust.realm0", "B.TEST",
				"secure.ssh.x_realm_trust.kdc0", "127.0.0.2", "secure.ssh.x_realm_trust.admin_server0", "127.0.0.2",
				"secure.ssh.x_realm_trust.default_domain0", "b.test")).contains("kerberos-42"));
		assertTrue(sshd.logText(), sshd.logText().contains("Accepted gssapi-with-mic for " + Kdc.SSH_USER));
		String krb5conf = new String(Files.readAllBytes(Paths.get(System.getProperty("java.security.krb5.conf"))));
		// The trusted KDC and admin server were given without ports, and the file shows them with
		// 88 and 749. The bare "B.TEST = ." entry shows a direct trust.
		assertTrue(krb5conf, krb5conf.contains(" kdc = 127.0.0.1:" + kdc.port + " \n") && krb5conf.contains(" localhost = LOCALHOST\n")
				&& krb5conf.contains(" B.TEST = {\n kdc = 127.0.0.2:88 \n admin_server = 127.0.0.2:749 \n default_domain = b.test")
				&& krb5conf.contains("    B.TEST = . \n"));
		// Without delegation sshd receives no client credentials; the log line appears only after
		// the delegated login below.
		assertFalse(sshd.logText().contains("Received some client credentials"));
		// with delegation sshd gets j.doe's forwardable ticket
		assertTrue(login(params("secure.ssh.credential_delegation", "true")).contains("kerberos-42"));
		assertTrue(sshd.logText().contains("Received some client credentials"));
	}

	@Test
	public void settingsModelGivesAWorkingLogin() throws Exception {
		kdc.kinit(Kdc.USER, Kdc.PASSWORD);
		Security settings = new Security().setMode(Mode.SSH);
		settings.ssh().setUserId(Kdc.SSH_USER).setAllowedAuthMethods(Arrays.asList(AuthenticationMethod.GSSAPI_WITH_MIC));
		settings.ssh().gssapi().setRealmName(Kdc.REALM).setKDC("127.0.0.1").setKDCPort(kdc.port).setUserPrincipal(Kdc.USER)
				.setServicePrincipal("host@localhost").setUseSPNHostResolution(true);
		Properties props = new Properties();
		settings.fillInSoltenorSecurityCompatibleSettings(props);
		// Maps the written properties back into the bean the SSH login reads, so these checks see
		// what the login will use.
		SSHParamBean bean = SecurityBeanMapper.createSSHParamBean(new ParamParser(props));
		assertEquals("true", bean.getUseSPNHostResolution("false"));
		// The separate KDC host and port come back joined in one ServerEntry.
		assertEquals(Arrays.asList(new ServerEntry("127.0.0.1", kdc.port)), bean.getKdcs(null));
		assertTrue(login(new ParamParser(props)).contains("kerberos-42"));
	}

	@Test
	public void concurrentLoginsShareTheKerberosExports() throws Exception {
		kdc.kinit(Kdc.USER, Kdc.PASSWORD);
		ExecutorService pool = Executors.newFixedThreadPool(3);
		List<Future<String>> results = new ArrayList<Future<String>>();
		// Three logins with identical parameters run at once, so each sets the same Kerberos
		// exports as the one before it.
		for (int i = 0; i < 3; i++)
			results.add(pool.submit((Callable<String>) () -> login(params())));
		for (Future<String> result : results)
			assertTrue(result.get().contains("kerberos-42"));
		pool.shutdown();
	}

	@Test
	public void missingTicketOrUnknownPrincipalFailsCleanly() throws Exception {
		// Removes the ticket cache that kinit filled, so the next login has no ticket.
		kdc.ccache.delete();
		// without a ticket and a callback, the JDK asks for name and password on the console: none given
		System.setIn(new ByteArrayInputStream(new byte[0]));
		assertLoginFails(params());
		kdc.kinit(Kdc.USER, Kdc.PASSWORD);
		// A principal other than the one holding the cached ticket gets no login.
		assertLoginFails(params("secure.ssh.user_principal", "nobody"));
		// j.doe's ticket, but the account does not let j.doe in (no .k5login entry for root)
		assertLoginFails(params("terminal.username", "root"));
		// OpenSSH takes gssapi-with-mic only with mutual authentication
		assertLoginFails(params("secure.ssh.mutual_authentication", "false"));
	}

	static void assertLoginFails(Hashtable<String, String> params) throws Exception {
		try {
			login(params);
			fail("logged in with " + params);
		} catch (IOException expected) {
			// Matching "uthentication" accepts both Authentication and authentication in the
			// message.
			assertTrue(expected.getMessage(), expected.getMessage().contains("uthentication"));
		}
	}
}
