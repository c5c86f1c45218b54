/*
 * Exposes an SFTP file handle as an OutputStream. Each write is sent through the handle's client
 * at a tracked file position, which then moves forward by the number of bytes requested.
 */
package com.soltenor.security.ssh.sftp;

import com.trilead.ssh2.SFTPv3FileHandle;

import java.io.IOException;
import java.io.OutputStream;

public class SFTPOutputStream extends OutputStream {

	private SFTPv3FileHandle handle;
	private int offset;

	public SFTPOutputStream(SFTPv3FileHandle handle) {
		offset = 0;
		this.handle = handle;
	}

	/**
	 * Only the low 8 bits of oneByte are written, one request per byte.
	 */
	public void write(int oneByte) throws IOException {
		byte[] intByte = new byte[1];
		intByte[0] = (byte) oneByte;
		handle.getClient().write(handle, offset, intByte, 0, intByte.length);
		offset++;
	}

	/**
	 * Only the position is reset here and the handle is not touched, so a later write starts over
	 * at the beginning of the file.
	 */
	public void close() {
		offset = 0;
	}

	public void write(byte[] buffer) throws IOException {
		handle.getClient().write(handle, offset, buffer, 0, buffer.length);
		offset += buffer.length;
	}

	/**
	 * The parameter offset indexes into buffer, while this.offset is the file position, which
	 * moves forward by length.
	 */
	public void write(byte[] buffer, int offset, int length) throws IOException {
		handle.getClient().write(handle, this.offset, buffer, offset, length);
		this.offset += length;
	}

	public SFTPv3FileHandle getHandle() {
		return handle;
	}
}
