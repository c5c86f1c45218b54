/*
 * Runs CSLIOProcess calls over one CSLSession opened against one StandIn server with a 2-second
 * timeout. All tests of the class share that session. They cover write-read and write-only
 * requests, server time, transaction begin, commit and abort, timeouts, success-range evaluation,
 * asynchronous errors reported to listeners, and a UMS request from the server answered through a
 * listener. Because process, session and server are static, any test that changes CSLIOOptions
 * resets them in a finally block. That way the next test runs without error evaluation and without
 * a TMF option.
 */
package com.soltenor.csl.cslapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.csl.StandIn;
import com.soltenor.csl.io.CSLTimeoutException;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The calls of CSLIOProcess and a server-initiated UMS message on one session. */
public class CSLIOProcessTest {
	static StandIn server;
	static CSLSession session;
	static CSLIOProcess process;

	@BeforeClass
	public static void startSession() throws Exception {
		server = StandIn.start(0);
		CSLOptions o = CSLSessionTest.options(server.port, StandIn.PASSWORD, "");
		o.setCSL_TimeOut(2);
		session = new CSLSession(new CSLConnection(o));
		session.beginSession();
		process = new CSLIOProcess(session);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		session.finishSession();
		server.stop();
	}

	static byte[] shortRequest(int value) {
		// Builds a big-endian short followed by "ok", so 5 gives {0, 5, 'o', 'k'} and 5000 gives
		// {0x13, 0x88, 'o', 'k'}. The assertions rely on the reply's leading short still equalling
		// value after UPPER.
		return new byte[] { (byte) (value >> 8), (byte) value, 'o', 'k' };
	}

	@Test
	public void writeReadAndWrite() throws Exception {
		process.getWriteStream().writeString("hello server", 15);
		// The request body is the 15-character field written to getWriteStream just before; the
		// reply is read back as a 15-character field and trimmed.
		assertEquals("HELLO SERVER", process.CSLWriteRead(true, "UPPER").readString(15).trim());
		assertEquals("ABC", new String(process.CSLWriteRead("abc".getBytes(), "UPPER")));

		assertTrue(process.CSLWrite("stored".getBytes(), "UPPER"));
		// CSLWrite reports an unknown server class by returning false, whereas CSLWriteRead throws
		// CSLErrorException.
		assertFalse(process.CSLWrite("stored".getBytes(), "NOSUCHCLASS"));
		try {
			process.CSLWriteRead("abc".getBytes(), "NOSUCHCLASS");
			fail("unknown server class answered");
		} catch (CSLErrorException e) {
			assertEquals(0x2000 + 914, e.getErrorCode());
			// getError holds the server's plain code 914, while the exception's code is that value
			// added to 0x2000.
			assertEquals(914, process.getError());
			assertTrue(e.getErrorText(), e.getErrorText().endsWith("Server class unknown"));
		}
	}

	@Test
	public void serverTime() throws Exception {
		long delta = process.getServerTime().getTime() - new Date().getTime();
		// Client and server run on the same machine, so their clocks should agree within the
		// 3-second tolerance.
		assertTrue("server time off by " + delta + " ms", Math.abs(delta) < 3000);
	}

	@Test
	public void transactions() throws Exception {
		process.CSLBeginTransaction();
		try {
			process.CSLBeginTransaction();
			fail("second begin accepted");
		} catch (CSLException e) {
			assertEquals("TRANSACTION IN PROGRESS", e.getMessage());
			// Each refused transaction call sets getErrorCode: 27 for a begin inside a
			// transaction, 19 for a commit outside one.
			assertEquals(27, process.getErrorCode());
		}
		process.CSLEndTransaction();
		try {
			process.CSLEndTransaction();
			fail("commit without transaction accepted");
		} catch (CSLException e) {
			assertEquals("NO TRANSACTION IN PROGRESS", e.getMessage());
			assertEquals(19, process.getErrorCode());
		}
		// CSLAbortTransaction never throws here. Its failure shows only through isErrorDetected
		// and getErrorString, and a later successful abort clears the flag.
		process.CSLAbortTransaction(); // recorded, not thrown
		assertTrue(process.isErrorDetected());
		assertEquals("NO TRANSACTION IN PROGRESS", process.getErrorString());
		process.CSLBeginTransaction();
		process.CSLAbortTransaction();
		assertFalse(process.isErrorDetected());
	}

	@Test
	public void requestTimesOut() throws Exception {
		try {
			// The SLEEP request for "3000" must outlast the 2-second CSL_TimeOut set in
			// startSession, so a CSLTimeoutException is expected.
			process.CSLWriteRead("3000".getBytes(), "SLEEP");
			fail("no timeout");
		} catch (CSLTimeoutException e) {
			assertTrue(e.getMessage().contains("timeout"));
		}
	}

	/** Both ranges judge WRITEREAD replies only; begin, commit and server time carry no body. */
	@Test
	public void successRangesJudgeOnlyWriteReadReplies() throws Exception {
		CSLIOOptions io = process.getCSLIOOptions();
		// First the EvalSuccess range 0..4096 is checked under ERROR_EVALUATION, then the
		// CSL_SUCCESS range under SERVER_MANAGED_TMF. The same request sequence must yield
		// CSL_SERVER_RETURNED_ERROR in the first case and CSL_TRANSACTION_ABORTED in the second.
		io.setErrorEvaluationMode((short) CSLCommandValues.ERROR_EVALUATION);
		io.setEvalSuccessLow((short) 0);
		io.setEvalSuccessHigh((short) 4096);
		try {
			writeReadInTransactionThenOutsideRange(CSLCommandValues.CSL_SERVER_RETURNED_ERROR);
		} finally {
			io.setErrorEvaluationMode((short) CSLCommandValues.NO_ERROR_EVALUATION);
		}
		io.setCSL_TMFOption((short) CSLCommandValues.SERVER_MANAGED_TMF);
		io.setCSL_SUCCESS_LO((short) 0);
		io.setCSL_SUCCESS_HI((short) 4096);
		try {
			writeReadInTransactionThenOutsideRange(CSLCommandValues.CSL_TRANSACTION_ABORTED);
		} finally {
			io.setCSL_TMFOption((short) CSLCommandValues.NO_TMF);
		}
	}

	/** An asynchronous query that fails, on an empty reply or on a closed session, reaches the listeners as an error. */
	@Test
	public void asynchronousFailuresReachListenersAsErrors() throws Exception {
		final BlockingQueue<Boolean> flagged = new LinkedBlockingQueue<Boolean>();
		CSLListener listener = new CSLListener() {
			public void replyReceived(CSLRespondObj response, CSLError error) {
				// Adds true only for a callback that carries an error, so a successful reply makes
				// the assertion below fail.
				flagged.add(error != null && error.isError());
			}
		};
		CSLIOOptions io = process.getCSLIOOptions();
		io.setErrorEvaluationMode((short) CSLCommandValues.ERROR_EVALUATION);
		session.addCSLListener(listener);
		try {
			// The false flag makes this the asynchronous kind of call. Under error evaluation, its
			// empty request must come back to the listener as an error.
			process.CSLWriteRead(new byte[0], false, "UPPER");
			assertEquals(Boolean.TRUE, flagged.poll(5, TimeUnit.SECONDS));
		} finally {
			session.removeCSLListener(listener);
			io.setErrorEvaluationMode((short) CSLCommandValues.NO_ERROR_EVALUATION);
		}
		CSLSession closed = new CSLSession(new CSLConnection(CSLSessionTest.options(server.port, StandIn.PASSWORD, "")));
		closed.beginSession();
		closed.finishSession();
		closed.addCSLListener(listener);
		// The session was finished before this call, so the failure has to arrive through the
		// listener; a thrown exception would fail the test.
		new CSLIOProcess(closed).CSLWriteRead("abc".getBytes(), false, "UPPER");
		assertEquals(Boolean.TRUE, flagged.poll(5, TimeUnit.SECONDS));
	}

	static void writeReadInTransactionThenOutsideRange(int expectedCode) throws Exception {
		process.CSLBeginTransaction();
		// 5 lies inside 0..4096, so the write-read inside the transaction passes and the commit
		// leaves no error set.
		assertEquals(5, process.CSLWriteRead(shortRequest(5), "UPPER")[1]);
		process.CSLEndTransaction();
		assertFalse(process.isErrorDetected());
		assertTrue(Math.abs(process.getServerTime().getTime() - new Date().getTime()) < 3000);
		try {
			process.CSLWriteRead(shortRequest(5000), "UPPER");
			fail("reply outside the success range accepted");
		} catch (CSLErrorException e) {
			assertEquals(expectedCode, e.getErrorCode());
			// getErrorReply exposes the out-of-range short that caused the rejection.
			assertEquals(5000, e.getErrorReply());
		}
	}

	@Test
	public void umsMessageReachesListenerAndItsAnswerGoesBack() throws Exception {
		final StringBuilder seen = new StringBuilder();
		ServerCallEventListener listener = new ServerCallEventListener() {
			public void UMSRequestReceived(CSLUMSRequest request, CSLError error) {
				try {
					// Reads exactly as many characters as the request's data holds.
					String text = request.getStreamedData().readString(request.getData().length);
					seen.append(text);
					CSLUMSReply reply = new CSLUMSReply(request);
					reply.setData(("answer to " + text).getBytes());
					// The answer goes back on the shared session while CSLWriteRead below is still
					// waiting. That call then returns "answer to question".
					new CSLUMSReplyProccess(session).sendUMSReply(reply);
				} catch (Exception e) {
					// Exceptions are appended to seen so they show up in the assertion on seen
					// instead of being lost inside the callback.
					seen.append(e);
				}
			}
			public void replyReceived(CSLRespondObj response, CSLError error) {}
			public void sessionError(IOException e) {}
		};
		session.addCSLListener(listener);
		try {
			assertEquals("answer to question", new String(process.CSLWriteRead("question".getBytes(), "UMS")));
			assertEquals("question", seen.toString());
		} finally {
			session.removeCSLListener(listener);
		}
	}
}
