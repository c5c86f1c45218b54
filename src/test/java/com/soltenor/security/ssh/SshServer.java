package com.soltenor.security.ssh;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test fixture: Debian's OpenSSH sshd on 127.0.0.1 on a free port, with its own config, host key,
 * pid file and log in a temporary folder, and a local user with a password. Needs root and the
 * package openssh-server. Extra config lines go before the defaults, so they win (sshd takes the
 * first value of a keyword); extra environment goes to the sshd process (e.g. KRB5_KTNAME).
 */
public class SshServer implements AutoCloseable {

	public static final String USER = "sshtest";
	public static final String PASSWORD = "Secret-5";

	public final File dir;
	public final int port;
	public final String user;
	public final File log;
	public final File hostKey;
	private final Process process;

	public SshServer(String... extraConfig) throws Exception {
		this(USER, PASSWORD, Arrays.asList(extraConfig), new HashMap<String, String>());
	}

	/** A fresh temporary folder as user.home, where the client keeps known_hosts. */
	public static File newUserHome() throws IOException {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		return home;
	}

	public SshServer(String user, String password, List<String> extraConfig, Map<String, String> env) throws Exception {
		this.user = user;
		ensureUser(user, password);
		dir = Files.createTempDirectory("sshd").toFile();
		new File("/run/sshd").mkdirs();
		hostKey = new File(dir, "ssh_host_rsa_key");
		run("ssh-keygen", "-q", "-t", "rsa", "-N", "", "-f", hostKey.getPath());
		try (ServerSocket s = new ServerSocket()) {
			s.bind(new InetSocketAddress("127.0.0.1", 0));
			port = s.getLocalPort();
		}
		List<String> config = new ArrayList<String>(extraConfig);
		config.addAll(Arrays.asList("Port " + port, "ListenAddress 127.0.0.1", "HostKey " + hostKey,
			"PidFile " + new File(dir, "sshd.pid"), "UsePAM yes", "PasswordAuthentication yes",
			"KbdInteractiveAuthentication yes", "PubkeyAuthentication yes", "LogLevel DEBUG1",
			"KexAlgorithms +diffie-hellman-group14-sha1,diffie-hellman-group-exchange-sha1",
			"HostKeyAlgorithms +ssh-rsa", "PubkeyAcceptedAlgorithms +ssh-rsa",
			"Subsystem sftp /usr/lib/openssh/sftp-server"));
		File conf = new File(dir, "sshd_config");
		Files.write(conf.toPath(), config);
		log = new File(dir, "sshd.log");
		ProcessBuilder pb = new ProcessBuilder("/usr/sbin/sshd", "-D", "-e", "-f", conf.getPath());
		pb.environment().putAll(env);
		pb.redirectErrorStream(true).redirectOutput(log);
		process = pb.start();
		for (int i = 0; ; i++) {
			try (java.net.Socket probe = new java.net.Socket("127.0.0.1", port)) {
				break;
			} catch (IOException notYet) {
				if (!process.isAlive() || i > 100) {
					String text = logText();
					close();
					throw new IOException("sshd did not start: " + text);
				}
				Thread.sleep(100);
			}
		}
	}

	/** Creates the local user if it is missing and (re)sets its password. */
	static void ensureUser(String user, String password) throws Exception {
		if (new ProcessBuilder("id", user).start().waitFor() != 0) {
			run("useradd", "-m", "-s", "/bin/bash", user);
		}
		Process p = new ProcessBuilder("chpasswd").start();
		p.getOutputStream().write((user + ":" + password + "\n").getBytes(StandardCharsets.US_ASCII));
		p.getOutputStream().close();
		if (p.waitFor() != 0) {
			throw new IOException("chpasswd failed for " + user);
		}
	}

	/** Runs a command, failing on a non-zero exit. */
	public static String run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException(String.join(" ", cmd) + ": " + out);
		}
		return out;
	}

	public File userHome() {
		return new File("/home/" + user);
	}

	/** Writes a file under the user's home (e.g. ".ssh/authorized_keys", ".k5login"), owned by the user. */
	public File writeUserFile(String path, String content) throws Exception {
		File f = new File(userHome(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		run("chown", "-R", user + ":", userHome().getPath());
		return f;
	}

	/** Makes a PEM RSA key (as trilead reads them) at the given file and lets it log in as the user too. */
	public void authorizeNewKey(File privateKey, String passphrase) throws Exception {
		privateKey.getParentFile().mkdirs();
		run("ssh-keygen", "-q", "-m", "PEM", "-t", "rsa", "-N", passphrase, "-f", privateKey.getPath());
		File keys = new File(userHome(), ".ssh/authorized_keys");
		String known = keys.exists() ? new String(Files.readAllBytes(keys.toPath()), StandardCharsets.US_ASCII) : "";
		writeUserFile(".ssh/authorized_keys", known + new String(Files.readAllBytes(new File(privateKey + ".pub").toPath()), StandardCharsets.US_ASCII));
	}

	/** The public host key blob (what a client sees as the server host key). */
	public byte[] hostKeyBlob() throws IOException {
		String pub = new String(Files.readAllBytes(new File(dir, "ssh_host_rsa_key.pub").toPath()), StandardCharsets.US_ASCII);
		return Base64.getDecoder().decode(pub.split(" ")[1]);
	}

	/** The host key's MD5 fingerprint as secure.ssh.fingerprint takes it. */
	public String fingerprint() throws IOException {
		return com.trilead.ssh2.KnownHosts.createHexFingerprint("ssh-rsa", hostKeyBlob());
	}

	/** Settings for a socket to this server: ssh, its fingerprint, the test user, then the given key/value pairs. */
	public java.util.Hashtable<String, String> params(String... keyValues) throws IOException {
		java.util.Hashtable<String, String> p = new java.util.Hashtable<String, String>();
		p.put("secure.security", "ssh");
		p.put("secure.ssh.fingerprint", fingerprint());
		p.put("terminal.username", user);
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put(keyValues[i], keyValues[i + 1]);
		}
		return p;
	}

	/** Runs a command in the socket's shell, exits and returns all the shell printed. */
	public static String shell(java.net.Socket socket, String command) throws IOException {
		socket.getOutputStream().write((command + "; exit\n").getBytes(StandardCharsets.US_ASCII));
		socket.getOutputStream().flush();
		return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Sets System.in to hand out one line per read, as a console does. */
	public static void typeOnConsole(String... lines) {
		final byte[] data = (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
		System.setIn(new java.io.InputStream() {
			int pos;
			public int read() {
				return pos < data.length ? data[pos++] & 0xff : -1;
			}
			public int read(byte[] b, int off, int len) {
				int n = 0;
				while (n < len && pos < data.length) {
					b[off + n++] = data[pos];
					if (data[pos++] == '\n') {
						break;
					}
				}
				return n == 0 && len > 0 ? -1 : n;
			}
		});
	}

	public String logText() throws IOException {
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
	}

	@Override
	public void close() throws Exception {
		process.destroy();
		process.waitFor();
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(dir.toPath())) {
			files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		}
	}
}
