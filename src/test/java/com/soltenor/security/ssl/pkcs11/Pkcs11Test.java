/*
 * Puts the server's key on a softhsm2 PKCS#11 token and checks that it serves a TLS client and
 * that removing the token is reported. The test writes the softhsm2 config at the path in
 * SOFTHSM2_CONF, initialises a token and copies server.p12 onto it with keytool through SunPKCS11.
 * It then configures the server through the Security settings model, with monitoring every second
 * and the close-and-wait policy. After one echo exchange handled by hand, it registers a listener,
 * checks that no event arrives while the token is present, deletes the token and waits for the
 * event.
 */
package com.soltenor.security.ssl.pkcs11;

import static com.soltenor.security.ssl.KeyMaterial.PASS;
import static com.soltenor.security.ssl.KeyMaterial.context;
import static com.soltenor.security.ssl.KeyMaterial.run;
import static com.soltenor.security.ssl.KeyMaterial.talk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.security.settings.Security;
import com.soltenor.security.settings.ssl.keystore.KeyStoreType;
import com.soltenor.security.settings.ssl.pkcs11.KeyRemovalPolicy;
import com.soltenor.security.ssl.KeyMaterial;
import com.soltenor.security.ssl.net.URCKeyEvent;
import com.soltenor.security.ssl.net.URCKeyEventListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * An SSL server whose key is on a softhsm2 token, set up through the settings model; the
 * key monitor tells a listener when the token goes away. Surefire points SOFTHSM2_CONF at
 * target/softhsm2.conf, which is written here.
 */
public class Pkcs11Test {
	/**
	 * The settings model and p11.cfg both load this module path.
	 */
	static final String MODULE = "/usr/lib/softhsm/libsofthsm2.so";
	/**
	 * Serves as user PIN, SO PIN and destination store password alike.
	 */
	static final String PIN = "1234";

	@Test
	public void tokenKeyServesAndItsRemovalIsReported() throws Exception {
		KeyMaterial keys = new KeyMaterial();
		File tokens = new File(keys.dir, "tokens");
		tokens.mkdir();
		// The token directory lives under keys.dir, so each run starts with no tokens; --free
		// takes the first free slot.
		Files.write(new File(System.getenv("SOFTHSM2_CONF")).toPath(),
				("directories.tokendir = " + tokens + "\nobjectstore.backend = file\n").getBytes());
		run(keys.dir, "softhsm2-util", "--init-token", "--free", "--label", "test", "--pin", PIN, "--so-pin", PIN);
		// This is the configuration that keytool's SunPKCS11 instance reads to find the module.
		Files.write(new File(keys.dir, "p11.cfg").toPath(), ("name = Import\nlibrary = " + MODULE + "\n").getBytes());
		run(keys.dir, "keytool", "-importkeystore", "-srckeystore", "server.p12", "-srcstoretype", "PKCS12",
				"-srcstorepass", PASS, "-deststoretype", "PKCS11", "-destkeystore", "NONE", "-deststorepass", PIN,
				"-providerclass", "sun.security.pkcs11.SunPKCS11", "-providerarg", keys.path("p11.cfg"));

		Security settings = new Security();
		settings.ssl().keystore().setType(KeyStoreType.PKCS11);
		settings.ssl().keystore().pkcs11().setPkcs11Lib(new File(MODULE)).setPassphrase(PIN).setMonitoringEnabled(true)
				.setKeyCheckIntervallInSec(1).setKeyRemovalPolicy(KeyRemovalPolicy.KMCLOSE_CONNECTIONS_AND_WAIT);
		Properties props = new Properties();
		settings.fillInSoltenorSecurityCompatibleSettings(props);
		// The one-second check interval appears as 1000 in kmTimePeriod, and the PIN becomes
		// keystore_password.
		assertEquals("1000", props.getProperty("kmTimePeriod"));
		assertEquals(PIN, props.getProperty("keystore_password"));
		SecurityContext server = new SecurityContextFactory().setDefaultParameterSource(props).newInstance();

		try (ServerSocket listener = server.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			final SecurityContext client = context("secure.security", "ssl", "secure.ssl.keystore_file", keys.path("none.jks"),
					"secure.ssl.fingerprint", keys.fingerprint("server", "sha1"));
			final int port = listener.getLocalPort();
			final String[] reply = new String[1];
			// The client talks on its own thread because this thread has to accept and answer. Any
			// exception text lands in reply, so the assertion shows what went wrong.
			Thread talker = new Thread() {
				public void run() {
					try {
						reply[0] = talk(client, port);
					} catch (Exception e) {
						reply[0] = e.toString();
					}
				}
			};
			talker.start();
			final Socket accepted = listener.accept();
			// The server side echoes a single line by hand, which is the reply talk waits for.
			String line = new BufferedReader(new InputStreamReader(accepted.getInputStream())).readLine();
			new PrintWriter(accepted.getOutputStream(), true).println("echo:" + line);
			// Waits at most ten seconds; if talk has not finished by then, reply[0] is still null
			// and the assertion fails.
			talker.join(10000);
			assertEquals("echo:ping", reply[0]);

			final CountDownLatch told = new CountDownLatch(1);
			server.addURCKeyEventListener(new URCKeyEventListener() {
				public Socket[] getSockets() {
					// The accepted connection plus an empty slot are the sockets this listener
					// reports to the monitor.
					return new Socket[] { accepted, null };
				}

				public void keyStateChanged(URCKeyEvent event) {
					told.countDown();
				}
			});
			// 1.5 seconds covers at least one check at the one-second period, so a count still at
			// 1 means the present key raised no event.
			Thread.sleep(1500);
			assertEquals("the key was reported while still there", 1, told.getCount());
			// Deleting the token removes the key, and the monitor's next check must count the
			// latch down within ten seconds.
			run(keys.dir, "softhsm2-util", "--delete-token", "--token", "test");
			assertTrue("no key event", told.await(10, TimeUnit.SECONDS));
			accepted.close();
		}
	}
}
