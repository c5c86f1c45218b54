package com.soltenor.security.ssl;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Test;

/** SSLExample with host, port and fingerprint as arguments, against openssl s_server. */
public class SSLExampleTest {
	@Test
	public void exampleHandshakesWithOpensslServer() throws Exception {
		KeyMaterial keys = new KeyMaterial();
		// the example has no key store setting: the default one goes under user.home
		System.setProperty("user.home", keys.dir.getPath());
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		// s_server's standard input stays open (a pipe) until the process is stopped
		Process server = new ProcessBuilder("openssl", "s_server", "-accept", "127.0.0.1:" + port, "-cert", "server.pem",
				"-key", "server.key", "-naccept", "1").directory(keys.dir).redirectErrorStream(true).start();
		PrintStream out = System.out, err = System.err;
		try {
			BufferedReader log = new BufferedReader(new InputStreamReader(server.getInputStream()));
			String line;
			while ((line = log.readLine()) != null && !line.startsWith("ACCEPT")) {
				// wait until it listens
			}
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true));
			System.setErr(new PrintStream(printed, true));
			SSLExample.main(new String[] { "127.0.0.1", Integer.toString(port), keys.fingerprint("server", "md5") });
			System.setOut(out);
			System.setErr(err);
			boolean agreed = false;
			while (!agreed && (line = log.readLine()) != null) {
				agreed = line.startsWith("CIPHER is");
			}
			assertTrue(printed.toString(), agreed);
		} finally {
			System.setOut(out);
			System.setErr(err);
			server.destroy();
		}
	}
}
