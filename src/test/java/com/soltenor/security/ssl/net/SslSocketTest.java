/*
 * Runs echo servers from JKS and PKCS12 key stores and connects clients that switch SSL on with
 * each accepted spelling of secure.security and secure.SSL. client adds trust in the server's MD5
 * fingerprint as CA_Fingerprint_1 and the empty key store none.jks, and every spelling must map to
 * SecurityContext.SSL. Also checks that a standard protocol name builds a Context and that an
 * unknown secure.SSL value is refused with a message naming it.
 */
package com.soltenor.security.ssl.net;

import static com.soltenor.security.ssl.KeyMaterial.context;
import static com.soltenor.security.ssl.KeyMaterial.echoServer;
import static com.soltenor.security.ssl.KeyMaterial.talk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextException;
import com.soltenor.security.ssl.KeyMaterial;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/** The library's SSL client and server sockets exchange bytes on 127.0.0.1. */
public class SslSocketTest {
	static KeyMaterial keys;

	@BeforeClass
	public static void makeKeys() throws Exception {
		keys = new KeyMaterial();
	}

	private SecurityContext client(String... keyValues) throws Exception {
		List<String> p = new ArrayList<String>(Arrays.asList(keyValues));
		p.addAll(Arrays.asList("secure.ssl.CA_Fingerprint_1", keys.fingerprint("server", "md5"),
				"secure.ssl.keystore_file", keys.path("none.jks")));
		return context(p.toArray(new String[0]));
	}

	@Test
	public void jksAndPkcs12ServersTalkToEveryWayOfTurningSslOn() throws Exception {
		// Each row gives the keystore_type value and its key store file.
		String[][] servers = { { "JKS", "server.jks" }, { "pkcs12", "server.p12" } };
		// The last row adds ssl3Only; every row, that one included, is expected to get the echo.
		String[][] clients = { { "secure.security", "ssl" }, { "secure.security", "ssl3" }, { "secure.security", "tls1" },
				{ "secure.SSL", "on" }, { "secure.SSL", "128_bit" }, { "secure.SSL", "40_bit" },
				{ "secure.SSL", "on", "secure.ssl.ssl3Only", "true" } };
		for (String[] s : servers) {
			SecurityContext server = keys.server("secure.ssl.keystore_type", s[0], "secure.ssl.keystore_file", keys.path(s[1]));
			try (ServerSocket listener = echoServer(server)) {
				// echoServer must have produced an SSL server socket, not a plain one.
				assertTrue(listener instanceof SSLServerSocket);
				for (String[] c : clients) {
					SecurityContext client = client(c);
					// c[1] in the message names the spelling that mapped to the wrong security
					// value.
					assertEquals(c[1], SecurityContext.SSL, client.getSecurity());
					assertEquals(s[0] + " " + c[1], "echo:ping", talk(client, listener.getLocalPort()));
				}
			}
		}
	}

	@Test
	public void standardProtocolNameMakesAContext() throws Exception {
		SSLParamBean bean = new SSLParamBean();
		bean.setSecurity("TLSv1.2");
		bean.setKeystoreFile(keys.path("none.jks"));
		// The test passes when the constructor accepts "TLSv1.2" without throwing.
		new Context(bean);
	}

	@Test
	public void unknownSslValueIsRefused() throws Exception {
		try {
			// The refusal happens while the context is built, before any connection is tried.
			client("secure.SSL", "56_bit");
			fail();
		} catch (SecurityContextException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("56_bit"));
		}
	}
}
