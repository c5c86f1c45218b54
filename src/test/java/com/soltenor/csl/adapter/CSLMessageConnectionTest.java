/*
 * Exercises CSLMessageConnection_Impl against a StandIn server that is started fresh for each
 * test. It covers the lazy connection on first send, reconnection after the server restarts,
 * listener callbacks for feedback and broadcast, the transaction manager's state checks and the
 * evaluation manager's accepted reply range. The server class name passed to send picks the
 * server's behaviour, as the assertions show. UPPER returns the request upper-cased, UMS answers
 * through the listener's feedback, and BROADCAST also pushes the request to the listener. The stop
 * method tears down the connection and the server after every test.
 */
package com.soltenor.csl.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.csl.StandIn;
import com.soltenor.csl.cslapi.CSLErrorException;
import com.soltenor.csl.cslapi.CSLException;
import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLOutputStream;
import com.soltenor.csl.cslapi.CSLStreamable;
import com.soltenor.log.NullLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The adapter connection against the stand-in server. */
public class CSLMessageConnectionTest {
	StandIn server;
	CSLMessageConnection_Impl connection;

	@Before
	public void start() throws Exception {
		server = StandIn.start(0);
		// timeout -1: no timeout, and no negative connection_timeout for the socket
		connection = new CSLMessageConnection_Impl(StandIn.USER, StandIn.PASSWORD, "127.0.0.1", server.port,
			"\\SYS", "$PM", -1, "", "GROUP", "TERM", 300, new Properties(), new NullLogger());
	}

	@After
	public void stop() throws Exception {
		connection.destroyCSLConnection();
		server.stop();
	}

	/**
	 * Writes text with no fixed width into a buffer-backed stream, which send then takes as the
	 * request body.
	 */
	static CSLOutputStream stream(String text) throws IOException {
		CSLOutputStream out = new CSLOutputStream(new ByteArrayOutputStream());
		out.writeString(text);
		return out;
	}

	static String text(CSLInputStream in) throws IOException {
		// Reads every byte still available as one string, so the whole reply body becomes the
		// text.
		return in.readString(in.available());
	}

	/** A request and reply message as a caller writes one. */
	static class Text implements CSLStreamable {
		String value;
		Text(String value) { this.value = value; }
		/**
		 * Both directions use a 10-character field. read trims the padding, so the reply compares
		 * as "SECOND" rather than with trailing spaces.
		 */
		public void write(CSLOutputStream out) throws IOException { out.writeString(value, 10); }
		public void read(CSLInputStream in) throws IOException { value = in.readString(10).trim(); }
	}

	@Test
	public void sendsOnFirstUseAndReconnectsAfterSessionError() throws Exception {
		// No session exists until the first send opens one.
		assertFalse(connection.isServerConnected());
		assertEquals("FIRST", text(connection.send(stream("first"), "", "", "UPPER")));
		assertTrue(connection.isServerConnected());
		Text reply = new Text("");
		connection.send(new Text("second"), reply, "$PM2", "\\SYS2", "UPPER");
		assertEquals("SECOND", reply.value);

		// the server restarts: the session error closes the session, the next send connects again
		int port = server.port;
		server.stop();
		// Polls up to 50 times at 100 ms, about 5 seconds, until the connection notices the
		// server's exit through a session error.
		for (int i = 0; i < 50 && connection.isServerConnected(); i++)
			Thread.sleep(100);
		assertFalse(connection.isServerConnected());
		// The new server takes the old port because the connection was created with that port and
		// keeps using it.
		server = StandIn.start(port);
		assertEquals("THIRD", text(connection.send(stream("third"), "", "", "UPPER")));
	}

	@Test
	public void routesFeedbackAndBroadcastToTheListener() throws Exception {
		// Capacity 1 is enough because one broadcast is expected. poll waits up to 5 seconds
		// because the broadcast may arrive after send has returned.
		final BlockingQueue<String> broadcasts = new ArrayBlockingQueue<String>(1);
		CSLMessageListener listener = new CSLMessageListener() {
			public CSLOutputStream feedback(CSLInputStream in) throws CSLException {
				try {
					return stream("feedback: " + text(in));
				} catch (IOException e) {
					throw new CSLException(e.getMessage());
				}
			}
			public void broadcast(CSLInputStream in) throws CSLException {
				try {
					broadcasts.add(text(in));
				} catch (IOException e) {
					throw new CSLException(e.getMessage());
				}
			}
		};
		connection.registerMessageListener(listener);
		try {
			// Registering while a listener is already set throws CSLException, even for the same
			// listener object.
			connection.registerMessageListener(listener);
			fail("second listener accepted");
		} catch (CSLException e) {
			// one listener at a time
		}
		assertEquals("feedback: ask", text(connection.send(stream("ask"), "", "", "UMS")));
		// The reply comes back upper-cased, while the broadcast copy reaches the listener
		// unchanged.
		assertEquals("NEWS", text(connection.send(stream("news"), "", "", "BROADCAST")));
		assertEquals("news", broadcasts.poll(5, TimeUnit.SECONDS));
		connection.unregisterMessageListener(listener);
	}

	@Test
	public void transactionManager() throws Exception {
		TransactionManager tm = connection.getTransactionManager();
		try {
			tm.commit();
			fail("commit before connecting");
		} catch (CSLException e) {
			// No send has happened yet, so there is no session to commit on.
			assertTrue(e.getMessage(), e.getMessage().contains("connection is down"));
		}
		tm.begin(); // connects
		try {
			tm.begin();
			fail("second begin accepted");
		} catch (CSLException e) {
			assertEquals("Begin transaction failed due to TRANSACTION IN PROGRESS", e.getMessage());
		}
		tm.commit();
		tm.begin();
		tm.rollback();
	}

	@Test
	public void evaluationManagerRange() throws Exception {
		connection.connectCSLServer();
		EvaluationManager em = connection.getEvaluationManager();
		// With error evaluation on, the reply's leading short must lie in 1..10. A reply of 10
		// passes because the upper bound is inclusive, and 11 fails with
		// CSL_SERVER_RETURNED_ERROR.
		em.setErrorEvaluationMode(EvaluationManager.ERROR_EVALUATION);
		em.setSuccessLow((short) 1);
		em.setSuccessHigh((short) 10);
		CSLOutputStream in = new CSLOutputStream(new ByteArrayOutputStream());
		in.writeShort(10);
		assertEquals(10, connection.send(in, "", "", "UPPER").readShort());
		CSLOutputStream out = new CSLOutputStream(new ByteArrayOutputStream());
		out.writeShort(11);
		try {
			connection.send(out, "", "", "UPPER");
			fail("reply outside the accepted range");
		} catch (CSLErrorException e) {
			assertEquals(EvaluationManager.CSL_SERVER_RETURNED_ERROR, e.getErrorCode());
		}
	}
}
