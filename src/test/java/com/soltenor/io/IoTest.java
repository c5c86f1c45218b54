/*
 * Checks that StreamDuplexer copies two input streams, each into its own output, and calls its
 * listener only after both inputs have ended, and that FileFactory returns a NullFile for an empty
 * or null name.
 */
package com.soltenor.io;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class IoTest {

	@Test
	public void duplexerCopiesBothWaysAndTellsItsListenerAtTheEnd() throws Exception {
		ByteArrayOutputStream toServer = new ByteArrayOutputStream();
		ByteArrayOutputStream toClient = new ByteArrayOutputStream();
		CountDownLatch ended = new CountDownLatch(1);
		PipedOutputStream client = new PipedOutputStream();
		PipedOutputStream server = new PipedOutputStream();
		// Bytes read from the first stream go to the fourth argument, and bytes read from the
		// third go to the second, so "request" written on client ends up in toServer.
		new StreamDuplexer(new PipedInputStream(client), toClient, new PipedInputStream(server), toServer,
				(o, arg) -> ended.countDown());
		client.write("request".getBytes());
		server.write("reply".getBytes());
		// The test waits until all 7 bytes of "request" and all 5 of "reply" have arrived, so
		// closing the pipes cannot cut off data still in flight.
		while (toServer.size() < 7 || toClient.size() < 5)
			Thread.sleep(10);
		client.close();
		assertEquals("ends only when both directions have", 1, ended.getCount());
		server.close();
		assertTrue(ended.await(5, TimeUnit.SECONDS));
		assertEquals("request", toServer.toString());
		assertEquals("reply", toClient.toString());
	}

	@Test
	public void fileFactoryGivesANullFileForAnEmptyName() {
		FileFactory f = new FileFactory();
		assertTrue(f.createFileFrom("") instanceof NullFile);
		assertTrue(f.createFileFrom("/tmp", null) instanceof NullFile);
		// A null name still yields an object whose getName returns "" rather than a null.
		assertEquals("", f.createFileFrom(null).getName());
		assertEquals(new File("/tmp", "a.jks"), f.createFileFrom("/tmp", "a.jks"));
	}
}
