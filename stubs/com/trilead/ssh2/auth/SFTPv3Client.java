/*
 * Stand-in for the stream getters of the library's patched trilead SFTPv3Client, which no
 * served package has: the input and output streams of the sftp subsystem channel, which the
 * served class keeps package-private.
 */
package com.trilead.ssh2.auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SFTPv3Client extends com.trilead.ssh2.SFTPv3Client {

	public SFTPv3Client(com.trilead.ssh2.Connection conn) throws IOException {
		super(conn);
	}

	public InputStream getInputStream() {
		return (InputStream) Connection.read(com.trilead.ssh2.SFTPv3Client.class, "is", this);
	}

	public OutputStream getOutputStream() {
		return (OutputStream) Connection.read(com.trilead.ssh2.SFTPv3Client.class, "os", this);
	}
}
