package com.soltenor.security.krb5;

import com.soltenor.security.ssh.SshServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

/**
 * Test fixture: an MIT Kerberos KDC (Debian krb5-kdc, krb5-admin-server, krb5-user) for realm
 * LOCALHOST on 127.0.0.1, with database, configuration, keytab and ticket cache in a temporary
 * folder. It knows j.doe (password PASSWORD) and host/localhost (in the keytab); it is stopped by
 * its process. The ticket cache is $KRB5CCNAME (surefire sets it, the JDK reads it), emptied at start. The realm is named after the host so that DNS discovery (the lower-cased realm name)
 * finds 127.0.0.1.
 */
public class Kdc implements AutoCloseable {
	public static final String REALM = "LOCALHOST";
	public static final String USER = "j.doe";
	public static final String PASSWORD = "j.doe-Secret1";
	/** The local account j.doe logs in to by gssapi-with-mic (as in KerberosAuthenticatedConnectionExample). */
	public static final String SSH_USER = "demo.jd";

	public final File dir;
	public final int port;
	public final File krb5Conf;
	public final File keytab;
	public final File ccache;
	private final File kdcConf;
	private Process process;

	/** Creates the realm and starts krb5kdc on the given port (0: a free one). */
	public Kdc(int port) throws Exception {
		dir = Files.createTempDirectory("kdc").toFile();
		this.port = port != 0 ? port : freePort();
		krb5Conf = new File(dir, "krb5.conf");
		kdcConf = new File(dir, "kdc.conf");
		keytab = new File(dir, "krb5.keytab");
		String cc = System.getenv("KRB5CCNAME");
		ccache = cc != null ? new File(cc.replaceFirst("^FILE:", "")) : new File(dir, "krb5cc");
		ccache.delete();
		write(krb5Conf, "[libdefaults]\n default_realm = " + REALM + "\n dns_lookup_kdc = false\n"
				+ " rdns = false\n[realms]\n " + REALM + " = {\n  kdc = 127.0.0.1:" + this.port + "\n }\n");
		write(kdcConf, "[kdcdefaults]\n kdc_listen = 127.0.0.1:" + this.port + "\n kdc_tcp_listen = 127.0.0.1:"
				+ this.port + "\n[realms]\n " + REALM + " = {\n  database_name = " + dir + "/principal\n"
				+ "  key_stash_file = " + dir + "/stash\n  acl_file = " + dir + "/kadm5.acl\n"
				+ "  supported_enctypes = aes256-cts-hmac-sha1-96:normal aes128-cts-hmac-sha1-96:normal\n }\n"
				+ "[logging]\n kdc = FILE:" + dir + "/kdc.log\n");
		write(new File(dir, "kadm5.acl"), "");
		run("kdb5_util", "create", "-s", "-r", REALM, "-P", "master-Secret1");
		kadmin("addprinc -pw " + PASSWORD + " " + USER);
		kadmin("addprinc -randkey host/localhost");
		kadmin("ktadd -k " + keytab + " host/localhost");
		process = builder("krb5kdc", "-n", "-r", REALM).redirectErrorStream(true)
				.redirectOutput(new File(dir, "krb5kdc.out")).start();
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", this.port)) {
				break;
			} catch (IOException e) {
				if (!process.isAlive() || System.currentTimeMillis() > end)
					throw new IOException("krb5kdc did not start: " + read(new File(dir, "krb5kdc.out")), e);
				Thread.sleep(100);
			}
		}
	}

	public void kadmin(String query) throws Exception {
		run("kadmin.local", "-r", REALM, "-q", query);
	}

	/** kinit (forwardable) into ccache with the given password (on stdin). */
	public void kinit(String principal, String password) throws Exception {
		Process p = builder("kinit", "-f", "-c", ccache.getPath(), principal).redirectErrorStream(true).start();
		p.getOutputStream().write((password + "\n").getBytes(StandardCharsets.UTF_8));
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
			throw new IOException("kinit " + principal + " failed: " + out);
	}

	/** Runs a Kerberos tool with this realm's configuration; fails on a non-zero exit. */
	public String run(String... command) throws Exception {
		Process p = builder(command).redirectErrorStream(true).start();
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
			throw new IOException(String.join(" ", command) + " failed: " + out);
		return out;
	}

	private ProcessBuilder builder(String... command) {
		ProcessBuilder b = new ProcessBuilder(command);
		Map<String, String> env = b.environment();
		env.put("KRB5_CONFIG", krb5Conf.getPath());
		env.put("KRB5_KDC_PROFILE", kdcConf.getPath());
		env.put("KRB5CCNAME", "FILE:" + ccache.getPath());
		return b;
	}

	@Override
	public void close() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
		}
		ccache.delete();
		try (var files = Files.walk(dir.toPath())) {
			files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	/** The test fixture sshd with gssapi-with-mic and this realm's host/localhost key; .k5login lets j.doe in as demo.jd. */
	public SshServer sshd() throws Exception {
		SshServer sshd = new SshServer(SSH_USER, PASSWORD, Arrays.asList("GSSAPIAuthentication yes", "GSSAPIStrictAcceptorCheck no"),
				Map.of("KRB5_KTNAME", "FILE:" + keytab, "KRB5_CONFIG", krb5Conf.getPath()));
		sshd.writeUserFile(".k5login", USER + "@" + REALM + "\n");
		return sshd;
	}

	/** A home folder (for user.home) whose .ssh/known_hosts trusts the sshd's host key for 127.0.0.1. */
	public File clientHome(SshServer sshd) throws IOException {
		File home = new File(dir, "home");
		new File(home, ".ssh").mkdirs();
		write(new File(home, ".ssh/known_hosts"), "127.0.0.1 ssh-rsa " + Base64.getEncoder().encodeToString(sshd.hostKeyBlob()) + "\n");
		return home;
	}

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static void write(File f, String text) throws IOException {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File f) throws IOException {
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** Manual runs (README): java ... Kdc [port]: the KDC (port 88 by default) and the sshd; Enter stops both. */
	public static void main(String[] args) throws Exception {
		try (Kdc kdc = new Kdc(args.length > 0 ? Integer.parseInt(args[0]) : 88); SshServer sshd = kdc.sshd()) {
			kdc.clientHome(sshd);
			System.out.println("KDC for " + REALM + " on 127.0.0.1:" + kdc.port + ", sshd for " + SSH_USER + " on 127.0.0.1:"
					+ sshd.port + ", folder " + kdc.dir + " (krb5.conf, home/.ssh/known_hosts); Enter stops both");
			System.in.read();
		}
	}
}
