/*
 * Exposes an SFTP file handle as an InputStream. It keeps its own position in the file and asks
 * the handle's client for data at that position on each bulk read.
 */
package com.soltenor.security.ssh.sftp;

import com.trilead.ssh2.SFTPv3FileHandle;

import java.io.IOException;
import java.io.InputStream;

public class SFTPInputStream extends InputStream {

	private SFTPv3FileHandle handle;
	/**
	 * The file position for the next read. It starts at 0 and moves forward only by the number of
	 * bytes actually returned.
	 */
	private int offset;

	public SFTPInputStream(SFTPv3FileHandle handle) {
		offset = 0;
		this.handle = handle;
	}

	/**
	 * Single-byte reads always throw, so callers must use the array forms.
	 */
	public int read() throws IOException {
		throw new IOException(
				"Something is wrong with the \"read()\"function. Please use the other two, they are much faster also!");
	}

	public int read(byte[] buffer) throws IOException {
		int read = handle.getClient().read(handle, offset, buffer, 0, buffer.length);
		if (read > 0) {
			offset += read;
		}
		return read;
	}

	/**
	 * The parameter offset is the start index in buffer, while this.offset is the file position. A
	 * result of zero or less leaves the position unchanged.
	 */
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int read = handle.getClient().read(handle, this.offset, buffer, offset, length);
		if (read > 0) {
			this.offset += read;
		}
		return read;
	}

	public SFTPv3FileHandle getHandle() {
		return handle;
	}
}
