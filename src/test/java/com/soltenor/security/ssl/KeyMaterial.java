package com.soltenor.security.ssl;

import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.security.ssl.net.ServerSocketFactory;
import com.soltenor.util.ParamParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Test keys made with openssl and keytool in a temporary folder: a CA (ca.pem, ca.der), the leaves
 * "server" (CN=localhost) and "client" (CN=client) signed by it, each as NAME.key (PEM),
 * NAME.pk8 (PKCS#8 DER), NAME.pem, NAME.der, NAME.p12 and NAME.jks (key, certificate and CA),
 * and trust.jks holding the CA certificate. All passwords are PASS. Plus helpers that run an echo
 * server and a client through SecurityContext on 127.0.0.1.
 */
public class KeyMaterial {
	public static final String PASS = "changeit";
	public final File dir;

	static {
		// The library enables only TLS_RSA_* suites (ciphers unset); newer JDK 17 builds (Debian's
		// 17.0.21) disable them in java.security. Allowed again for the test JVM, before JSSE starts.
		String disabled = Security.getProperty("jdk.tls.disabledAlgorithms");
		Security.setProperty("jdk.tls.disabledAlgorithms", disabled.replaceAll("TLS_RSA_\\*\\s*,?\\s*", ""));
	}

	public KeyMaterial() throws Exception {
		dir = Files.createTempDirectory("ssl-keys").toFile();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
		run(dir, "openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "ca.key", "-out", "ca.pem",
				"-subj", "/CN=Test CA", "-days", "30", "-addext", "basicConstraints=critical,CA:TRUE",
				"-addext", "keyUsage=critical,keyCertSign,cRLSign");
		run(dir, "openssl", "x509", "-in", "ca.pem", "-outform", "DER", "-out", "ca.der");
		leaf("server", "/CN=localhost");
		leaf("client", "/CN=client");
		run(dir, "keytool", "-importcert", "-noprompt", "-alias", "ca", "-file", "ca.pem", "-keystore", "trust.jks",
				"-storetype", "JKS", "-storepass", PASS);
	}

	private void leaf(String name, String subject) throws Exception {
		run(dir, "openssl", "req", "-newkey", "rsa:2048", "-nodes", "-keyout", name + ".key", "-out", name + ".csr", "-subj", subject);
		run(dir, "openssl", "x509", "-req", "-in", name + ".csr", "-CA", "ca.pem", "-CAkey", "ca.key", "-CAcreateserial",
				"-out", name + ".pem", "-days", "30");
		run(dir, "openssl", "x509", "-in", name + ".pem", "-outform", "DER", "-out", name + ".der");
		run(dir, "openssl", "pkcs8", "-topk8", "-nocrypt", "-in", name + ".key", "-outform", "DER", "-out", name + ".pk8");
		run(dir, "openssl", "pkcs12", "-export", "-in", name + ".pem", "-inkey", name + ".key", "-certfile", "ca.pem",
				"-name", name, "-out", name + ".p12", "-passout", "pass:" + PASS);
		run(dir, "keytool", "-importkeystore", "-srckeystore", name + ".p12", "-srcstoretype", "PKCS12", "-srcstorepass", PASS,
				"-destkeystore", name + ".jks", "-deststoretype", "JKS", "-deststorepass", PASS);
	}

	public static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	public String path(String name) {
		return new File(dir, name).getAbsolutePath();
	}

	/** Fingerprint of NAME.pem as openssl prints it, without colons, e.g. fingerprint("server", "sha1"). */
	public String fingerprint(String name, String alg) throws Exception {
		String out = run(dir, "openssl", "x509", "-in", name + ".pem", "-noout", "-fingerprint", "-" + alg);
		return out.substring(out.indexOf('=') + 1).trim().replace(":", "").toLowerCase();
	}

	/** Runs a command in dir and returns its output; a non-zero exit throws. */
	public static String run(File dir, String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IllegalStateException(String.join(" ", cmd) + ": " + out);
		}
		return out;
	}

	/** An SSL context with server.jks as its key store; the given key/value pairs come on top. */
	public SecurityContext server(String... keyValues) throws Exception {
		List<String> p = new ArrayList<String>(Arrays.asList("secure.security", "ssl", "secure.ssl.keystore_file",
				path("server.jks"), "secure.ssl.keystore_password", PASS, "secure.ssl.key_password", PASS));
		p.addAll(Arrays.asList(keyValues));
		return context(p.toArray(new String[0]));
	}

	/** A context from key/value pairs, as a caller builds it with setSecurityParams; a later pair wins. */
	public static SecurityContext context(String... keyValues) throws Exception {
		Properties p = new Properties();
		for (int i = 0; i < keyValues.length; i += 2) {
			p.setProperty(keyValues[i], keyValues[i + 1]);
		}
		return new SecurityContextFactory().setSecurityParams(new ParamParser(p)).newInstance();
	}

	/**
	 * Listens on 127.0.0.1 with the context's server socket factory; every connection gets the
	 * line it sent back with "echo:" in front. Returns the listening socket (its port is free).
	 */
	public static ServerSocket echoServer(SecurityContext server) throws Exception {
		final ServerSocket listener = ((ServerSocketFactory) server.getServerSocketFactory())
				.createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread() {
			public void run() {
				while (!listener.isClosed()) {
					try (Socket s = listener.accept()) {
						String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
						new PrintWriter(s.getOutputStream(), true).println("echo:" + line);
					} catch (Exception e) {
						// a refused handshake ends only that connection
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return listener;
	}

	/** Connects through the client context, sends "ping" and returns the reply line. */
	public static String talk(SecurityContext client, int port) throws Exception {
		try (Socket s = client.getSocketFactory().createSocket("127.0.0.1", port)) {
			new PrintWriter(s.getOutputStream(), true).println("ping");
			return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
		}
	}
}
