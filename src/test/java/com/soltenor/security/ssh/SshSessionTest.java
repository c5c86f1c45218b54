/*
 * Tests what a logged-in SSH connection offers beyond the shell: SFTP streams, local port
 * forwarding via the four-argument createSocket, and the client version string that sshd records.
 * All tests share one sshd started for the class. `login` prepends the password-login pairs to any
 * extra pairs, and the fixture's `params` adds ssh, the host fingerprint and the user.
 */
package com.soltenor.security.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltenor.demoutils.SampleParamGetter;
import com.soltenor.security.base.SecurityBeanMapper;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.security.ssh.sftp.SFTPInputStream;
import com.soltenor.security.ssh.sftp.SFTPOutputStream;
import com.trilead.ssh2.SFTPv3FileHandle;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** What a logged-in connection offers: SFTP, local port forwarding, the client's product identifier. */
public class SshSessionTest {

	static SshServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new SshServer();
		// A fresh user.home keeps client-side files in a temporary folder instead of the real
		// home.
		SshServer.newUserHome();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	static String[] login(String... more) {
		String[] kv = { "secure.ssh.allowed_auth_mech", "password", "terminal.password", SshServer.PASSWORD };
		// The result is pairs laid end to end; for example, login("secure.ssh.subsystem", "sftp")
		// gives 6 entries with keys at even indexes.
		String[] all = java.util.Arrays.copyOf(kv, kv.length + more.length);
		System.arraycopy(more, 0, all, kv.length, more.length);
		return all;
	}

	@Test
	public void sftpStreamsWriteAndReadAFileOnTheServer() throws Exception {
		// This test builds the context through the SSH parameter bean so it can get the SFTP
		// client from the same context after opening the socket.
		Context context = Context.createContext(SecurityBeanMapper.createSSHParamBean(
			new SampleParamGetter(server.params(login("secure.ssh.subsystem", "sftp")))));
		java.net.Socket socket = context.getSocketFactory().createSocket("127.0.0.1", server.port);
		com.trilead.ssh2.SFTPv3Client sftp = context.getSftpClient();
		File onServer = new File(server.userHome(), "sftp-test.txt");
		// Deleting any leftover file means the content check sees only this test's writes.
		onServer.delete();

		SFTPv3FileHandle handle = sftp.createFile("sftp-test.txt");
		SFTPOutputStream out = new SFTPOutputStream(handle);
		out.write("hello ".getBytes());
		// Only the first 4 bytes, "over", are written, and '!' adds one byte, giving 11 bytes:
		// "hello over!".
		out.write("over sftp".getBytes(), 0, 4);
		out.write('!');
		sftp.closeFile(handle);
		assertEquals("hello over!", new String(Files.readAllBytes(onServer.toPath())));

		handle = sftp.openFileRO("sftp-test.txt");
		SFTPInputStream in = new SFTPInputStream(handle);
		byte[] buffer = new byte[64];
		// The first read asks for 6 bytes and the second for up to 58 more at offset n; together n
		// reaches 11, and the next read returns -1 at end of file.
		int n = in.read(buffer, 0, 6);
		n += in.read(buffer, n, 58);
		assertEquals("hello over!", new String(buffer, 0, n));
		assertEquals(-1, in.read(buffer, 0, 64));
		sftp.closeFile(handle);
		socket.close();
	}

	@Test
	public void fourArgumentSocketForwardsALocalPort() throws Exception {
		int localPort;
		// Binding port 0 and closing the socket yields a free port number that is reused as the
		// forward's local port.
		try (ServerSocket free = new ServerSocket()) {
			free.bind(new InetSocketAddress("127.0.0.1", 0));
			localPort = free.getLocalPort();
		}
		// Here the local address and port act as the listening end of a forward through the SSH
		// connection, not as the socket's own bind address.
		java.net.Socket socket = new SecurityContextFactory().setSecurityParams(new SampleParamGetter(server.params(login())))
			.newInstance().getSocketFactory().createSocket("127.0.0.1", server.port, InetAddress.getByName("127.0.0.1"), localPort);
		// the forward leads through the SSH connection to 127.0.0.1:port, i.e. sshd itself
		try (java.net.Socket through = new java.net.Socket("127.0.0.1", localPort)) {
			InputStream in = through.getInputStream();
			byte[] banner = new byte[8];
			new java.io.DataInputStream(in).readFully(banner);
			// The first 8 bytes are sshd's version banner, which proves the forward reached sshd.
			assertEquals("SSH-2.0-", new String(banner));
		}
		// The socket still works as a shell while the forward is open.
		assertTrue(SshServer.shell(socket, "echo ok-$((6*7))").contains("ok-42"));
		socket.close();
	}

	@Test
	public void productIdentifierIsTheClientVersionSshdSees() throws Exception {
		// This is a static setting, so it must be set before the socket is created, and it stays
		// in effect for later contexts.
		SecurityContext.setSSH2ProductIdentifier("SessionTest_5");
		java.net.Socket socket = new SecurityContextFactory().setSecurityParams(new SampleParamGetter(server.params(login())))
			.newInstance().getSocketFactory().createSocket("127.0.0.1", server.port);
		socket.close();
		String log = server.logText();
		// sshd at LogLevel DEBUG1 logs the client's version string, which carries this identifier.
		assertTrue(log, log.contains("remote software version SessionTest_5"));
	}
}
