package com.soltenor.csl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.soltenor.csl.StandIn;
import com.soltenor.csl.cslapi.CSLCommandValues;
import com.soltenor.csl.cslapi.CSLConnection;
import com.soltenor.csl.cslapi.CSLErrorException;
import com.soltenor.csl.cslapi.CSLException;
import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLOptions;
import com.soltenor.csl.cslapi.CSLOutputStream;
import com.soltenor.csl.cslapi.CSLStreamable;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A CSLService subclass against the stand-in server. */
public class CSLServiceTest {
	static StandIn server;
	static CSLConnection connection;

	@BeforeClass
	public static void start() throws Exception {
		server = StandIn.start(0);
		CSLOptions o = new CSLOptions();
		o.setCSL_Address("127.0.0.1");
		o.setCSL_Port(server.port);
		o.setCSL_UserID(StandIn.USER);
		o.setCSL_Password(StandIn.PASSWORD);
		o.setCSL_TimeOut(5);
		connection = new CSLConnection(o);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** Return code (short) and a text, as a Pathway server class reply often starts. */
	static class Message implements CSLStreamable {
		short code;
		String text;
		Message(int code, String text) { this.code = (short) code; this.text = text; }
		/**
		 * The text goes out in a field of width 8 and comes back through readString(8) and trim,
		 * so a reply text such as "ORDER" compares equal whatever fills the rest of that field.
		 */
		public void write(CSLOutputStream out) throws IOException { out.writeShort(code); out.writeString(text, 8); }
		public void read(CSLInputStream in) throws IOException { code = in.readShort(); text = in.readString(8).trim(); }
	}

	/** A service as callers write them: one method per server class call. */
	static class UpperService extends CSLService {
		UpperService(CSLConnection c, int tmf, String range) throws CSLException, IOException { super(c, tmf, range); }
		UpperService(CSLLocalTransaction t) throws CSLException, IOException { super(t); }
		Message call(Message request) throws CSLException, IOException {
			// execute fills this object through read, so the code -1 and the empty text remain
			// only if no reply was read into it.
			Message reply = new Message(-1, "");
			// The three strings name the pathmon, system and server, the same values that
			// executeWithErrorEvaluationRange sets with setPathmon, setSystem and setServer.
			execute(request, reply, "$PM", "\\SYS", "UPPER");
			return reply;
		}
	}

	@Test
	public void executeWithServerManagedTmfRange() throws Exception {
		// With the range "0_3", code 3 is the upper bound and is accepted, while code 4 falls
		// outside and must raise CSLErrorException.
		UpperService service = new UpperService(connection, CSLService.EXPLICIT_TMF, "0_3");
		Message reply = service.call(new Message(3, "order"));
		assertEquals(3, reply.code);
		assertEquals("ORDER", reply.text);
		try {
			service.call(new Message(4, "order"));
			fail("return value outside the TMF range accepted");
		} catch (CSLErrorException e) {
			// ServiceException reads the reply carried by the error into the given empty Message,
			// so the server still returns code 4 and "ORDER" even though the status reports an
			// aborted transaction.
			ServiceException se = new ServiceException(e, new Message(-1, ""));
			assertEquals(CSLCommandValues.CSL_TRANSACTION_ABORTED, se.getStatus());
			assertEquals(4, ((Message) se.getCslStreamable()).code);
			assertEquals("ORDER", ((Message) se.getCslStreamable()).text);
		}
		service.close();
	}

	@Test
	public void executeWithErrorEvaluationRange() throws Exception {
		// NO_TMF with an empty range, so only the error evaluation range below decides: code 5
		// lies inside 0_4096 and code 5000 lies outside it.
		UpperService service = new UpperService(connection, CSLService.NO_TMF, "");
		service.setErrorEvaluationMode(CSLService.ERROR_EVALUATION);
		service.setErrorEvaluationValues("0_4096");
		service.setPathmon("$PM"); // the environment execute(request, reply) uses
		service.setSystem("\\SYS");
		service.setServer("UPPER");
		Message reply = new Message(-1, "");
		// The two-argument execute has no environment arguments and relies on the pathmon, system
		// and server set above.
		service.execute(new Message(5, "x"), reply);
		assertEquals(5, reply.code);
		try {
			service.call(new Message(5000, "x"));
			fail("return value outside the evaluation range accepted");
		} catch (CSLErrorException e) {
			assertEquals(CSLCommandValues.CSL_SERVER_RETURNED_ERROR, e.getErrorCode());
		}
		service.close();
	}

	@Test
	public void localTransactionSharedByServices() throws Exception {
		UpperService owner = new UpperService(connection, CSLService.NO_TMF, "");
		// The transaction belongs to owner, and a second service built from it takes part in the
		// same transaction.
		CSLLocalTransaction tx = owner.getLocalTransaction();
		tx.begin();
		assertEquals("INSIDE", new UpperService(tx).call(new Message(0, "inside")).text);
		// A rollback through owner's accessor ends the transaction that tx refers to, so the later
		// commit on tx finds none in progress.
		owner.getLocalTransaction().rollback();
		try {
			tx.commit();
			fail("commit after rollback accepted");
		} catch (CSLException e) {
			assertEquals("NO TRANSACTION IN PROGRESS", e.getMessage());
		}
		owner.close();
	}

	@Test
	public void rangeValueRules() throws Exception {
		CSLService s = new UpperService(connection, CSLService.NO_TMF, "");
		// A single number sets both bounds: "5" gives low 5 and high 5.
		s.setTmfValues("5");
		assertEquals(5, s.getTmfLow());
		assertEquals(5, s.getTmfHigh());
		// Only the first two parts count: "1_2_3" gives low 1 and high 2, and the 3 is ignored.
		s.setTmfValues("1_2_3");
		assertEquals(1, s.getTmfLow());
		assertEquals(2, s.getTmfHigh());
		// An empty string is accepted for TMF values and leaves the high bound at 0.
		s.setTmfValues("");
		assertEquals(0, s.getTmfHigh());
		// A lone separator, text that is not a number, and 70000 are each refused with
		// CSLException.
		for (String bad : new String[] { "_", "x", "70000" }) {
			try {
				s.setTmfValues(bad);
				fail("TMF values " + bad + " accepted");
			} catch (CSLException e) {
				// expected
			}
		}
		try {
			s.setErrorEvaluationValues("");
			fail("empty evaluation values accepted");
		} catch (CSLException e) {
			// unlike TMF values, no default
		}
		s.close();
	}
}
