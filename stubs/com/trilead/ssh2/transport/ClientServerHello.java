/*
 * Stand-in for the version exchange of the library's patched trilead, which no served package
 * has. It takes the place of the served class of this name (classes of this build come before
 * the jar on the class path) so that the identification set on
 * com.trilead.ssh2.auth.Connection goes on the wire; the served class has its own built in.
 */
package com.trilead.ssh2.transport;

import com.trilead.ssh2.auth.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ClientServerHello {
	private final String serverLine;
	private final String clientLine;

	/**
	 * Sends the client's version line, then reads lines until the server's version line
	 * (at most 50).
	 */
	public ClientServerHello(InputStream in, OutputStream out) throws IOException {
		clientLine = "SSH-2.0-" + Connection.identification;
		out.write((clientLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		byte[] buffer = new byte[512];
		String line = "";
		for (int i = 0; i < 50 && !line.startsWith("SSH-"); i++) {
			line = new String(buffer, 0, readLineRN(in, buffer), StandardCharsets.ISO_8859_1);
		}
		if (!line.startsWith("SSH-")) {
			throw new IOException("Malformed server identification string. There was no line starting with 'SSH-' amongst the first 50 lines.");
		}
		if (!line.startsWith("SSH-2.0-") && !line.startsWith("SSH-1.99-")) {
			throw new IOException("Server uses incompatible protocol, it is not SSH-2 compatible.");
		}
		serverLine = line;
	}

	/**
	 * Reads one line ended by LF or CRLF into buffer.
	 *
	 * @return the length of the line without its end
	 */
	public static final int readLineRN(InputStream in, byte[] buffer) throws IOException {
		int length = 0;
		boolean cr = false;
		while (true) {
			int c = in.read();
			if (c == -1) {
				throw new IOException("Premature connection close");
			}
			if (c == '\n') {
				return length;
			}
			if (cr) {
				throw new IOException("Malformed line sent by the server, the line does not end correctly.");
			}
			if (c == '\r') {
				cr = true;
				continue;
			}
			if (length >= buffer.length) {
				throw new IOException("The server sent a too long line.");
			}
			buffer[length++] = (byte) c;
		}
	}

	public byte[] getClientString() {
		return clientLine.getBytes(StandardCharsets.ISO_8859_1);
	}

	public byte[] getServerString() {
		return serverLine.getBytes(StandardCharsets.ISO_8859_1);
	}
}
