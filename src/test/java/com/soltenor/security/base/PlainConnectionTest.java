/*
 * Builds a SecurityContext from parameters through SecurityContextFactory and checks that security
 * off, or no security parameter, gives a plain context. A client socket and a server socket from
 * that context exchange bytes over the loopback interface. An invalid security value is refused,
 * the configured connection timeout reaches the socket, and connecting to a closed port raises
 * IOException.
 */
package com.soltenor.security.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.soltenor.demoutils.SampleParamGetter;
import com.soltenor.util.IParamGetter;
import com.soltenor.util.ParamParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/**
 * A plain connection as a caller builds it: SecurityContextFactory, then the context's
 * socket factories.
 */
public class PlainConnectionTest {

	private static SecurityContext newContext(IParamGetter params) throws SecurityContextException {
		return new SecurityContextFactory().setSecurityParams(params).newInstance();
	}

	/**
	 * A client socket of the context reaches a server socket of the same context; each side reads
	 * what the other wrote.
	 */
	private static void assertBytesGoBothWays(SecurityContext context) throws Exception {
		assertEquals(SecurityContext.PLAIN, context.getSecurity());
		ExecutorService server = Executors.newSingleThreadExecutor();
		try (ServerSocket listener = context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The server side accepts one connection, reads exactly 4 bytes with readFully,
			// answers "pong", and returns what it read.
			Future<byte[]> received = server.submit(() -> {
				try (Socket peer = listener.accept()) {
					byte[] request = new byte[4];
					new DataInputStream(peer.getInputStream()).readFully(request);
					peer.getOutputStream().write("pong".getBytes("US-ASCII"));
					return request;
				}
			});
			try (Socket socket = context.getSocketFactory().createSocket("127.0.0.1", listener.getLocalPort())) {
				socket.getOutputStream().write("ping".getBytes("US-ASCII"));
				byte[] reply = new byte[4];
				new DataInputStream(socket.getInputStream()).readFully(reply);
				assertArrayEquals("pong".getBytes("US-ASCII"), reply);
			}
			// get waits for the server task and rethrows any failure it had, so a fault on the
			// server side fails the test.
			assertArrayEquals("ping".getBytes("US-ASCII"), received.get());
		} finally {
			// By this point the listener is closed, which makes an accept that is still waiting
			// throw, so shutdownNow can end the thread.
			server.shutdownNow();
		}
	}

	@Test
	public void securityOffGivesAPlainConnection() throws Exception {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("secure.security", "off");
		assertBytesGoBothWays(newContext(new SampleParamGetter(params)));
	}

	@Test
	public void noSecurityParameterGivesAPlainConnection() throws Exception {
		assertBytesGoBothWays(newContext(new ParamParser(new Properties())));
	}

	@Test(expected = SecurityContextException.class)
	public void anInvalidSecurityValueIsRefused() throws Exception {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("secure.security", "sometimes");
		newContext(new SampleParamGetter(params));
	}

	@Test
	public void theConnectionTimeoutReachesTheSocket() throws Exception {
		Properties properties = new Properties();
		// The value 1234 shows up as SO_TIMEOUT on a socket that is not yet connected.
		properties.setProperty("communication.connection_timeout", "1234");
		try (Socket socket = newContext(new ParamParser(properties)).getSocketFactory().createSocket()) {
			assertEquals(1234, socket.getSoTimeout());
		}
	}

	@Test(expected = IOException.class)
	public void aClosedPortIsReported() throws Exception {
		int port;
		// Closing the socket frees the port again, so nothing listens on it when the client
		// connects.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		newContext(new ParamParser(new Properties())).getSocketFactory().createSocket("127.0.0.1", port);
	}
}
