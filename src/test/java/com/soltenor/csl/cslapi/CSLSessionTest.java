/*
 * Tests how a CSLSession is opened and closed, both from options set in code and from a csl.ini
 * file, where a named section selects a different login. The options helper is also used by other
 * test classes. The class checks the rejection codes for a wrong password and for a duplicate
 * alias, and the errors raised when no server is listening or the server stops mid-session. One
 * StandIn server serves the whole class.
 */
package com.soltenor.csl.cslapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.csl.StandIn;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Connection from setters, from csl.ini (with a section name), session begin/end, login errors. */
public class CSLSessionTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static StandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandIn.start(0);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Sets every option a login needs. CSL_TimeOut is given in seconds, which the ini test shows
	 * by 5 becoming a connection_timeout of "5000".
	 */
	static CSLOptions options(int port, String password, String alias) throws CSLException {
		CSLOptions o = new CSLOptions();
		o.setCSL_Address("127.0.0.1");
		o.setCSL_Port(port);
		o.setCSL_UserID(StandIn.USER);
		o.setCSL_Password(password);
		o.setCSL_TermName("term1");
		o.setCSL_DefaultAlias(alias);
		o.setCSL_TimeOut(5);
		return o;
	}

	@Test
	public void sessionFromSettersLogsInWithMessageArea() throws Exception {
		CSLOptions o = options(server.port, StandIn.PASSWORD, "");
		// The area sent at login comes back behind the server's greeting, which carries the
		// upper-cased terminal name.
		o.setACS_MESSAGE_AREA("hello acs");
		CSLSession session = new CSLSession(new CSLConnection(o));
		session.beginSession();
		assertTrue(session.isAlive());
		assertEquals("WELCOME CSLUSER AT TERM1: hello acs", session.getCSLOptions().getACS_MESSAGE_AREA());
		session.finishSession();
		assertFalse(session.isAlive());
	}

	@Test
	public void sessionFromIniFileAndSection() throws Exception {
		File ini = tmp.newFile("csl.ini");
		try (FileWriter w = new FileWriter(ini)) {
			// Without a section name the [csl] section is read. The [other] section repeats the
			// address with a wrong password and no terminal name.
			w.write("[csl]\nCSL_Address=127.0.0.1\nCSL_Port=" + server.port + "\nCSL_UserId=" + StandIn.USER
				+ "\nCSL_Password=" + StandIn.PASSWORD + "\nCSL_TermName=initerm\nCSL_TimeOut=5\n"
				+ "[ssl]\nsecurity=off\n[log]\ntrace=0\n"
				+ "[other]\nCSL_Address=127.0.0.1\nCSL_Port=" + server.port + "\nCSL_UserId=" + StandIn.USER
				+ "\nCSL_Password=wrong\nCSL_TimeOut=5\n");
		}
		CSLConnection connection = new CSLConnection(ini.getPath());
		// CSL_TimeOut=5 from the ini becomes the module property connection_timeout "5000".
		assertEquals("5000", connection.getCSLOptions().getModuleProps().get("connection_timeout"));
		CSLSession session = new CSLSession(connection);
		session.beginSession();
		assertEquals("WELCOME CSLUSER AT INITERM", session.getCSLOptions().getACS_MESSAGE_AREA());
		session.finishSession();

		session = new CSLSession(new CSLConnection(ini.getPath(), "other"));
		try {
			session.beginSession();
			fail("wrong password of section [other] was accepted");
		} catch (CSLException e) {
			assertEquals(CSLSessionErrorConstants.SESSION_REJECTED_BY_ACS, e.getMessage());
			// The rejection by ACS also sets session error code 1, besides the exception message.
			assertEquals(1, session.getSessionErrorCode());
		}
		assertFalse("the refused session stays open, so a second beginSession does nothing", session.isAlive());
	}

	@Test
	public void refusedLogins() throws Exception {
		CSLSession first = new CSLSession(new CSLConnection(options(server.port, StandIn.PASSWORD, "alias1")));
		first.beginSession();
		try {
			// A second session is refused with SESSION_ALIAS_ALREADY_LOGGED while first is still
			// logged in under the same alias.
			new CSLSession(new CSLConnection(options(server.port, StandIn.PASSWORD, "alias1"))).beginSession();
			fail("second session with the same alias was accepted");
		} catch (CSLException e) {
			assertEquals(CSLSessionErrorConstants.SESSION_ALIAS_ALREADY_LOGGED, e.getMessage());
		}
		first.finishSession();
	}

	@Test
	public void closedServer() throws Exception {
		int port;
		// Binding to port 0 and closing the socket at once yields a port with no listener for the
		// connect attempt below.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		CSLOptions o = options(server.port, StandIn.PASSWORD, "");
		o.setCSL_Port(port);
		try {
			new CSLSession(new CSLConnection(o)).beginSession();
			fail("connected to a port nobody listens on");
		} catch (java.net.ConnectException e) {
			// the client's error for a server that is down
		}

		StandIn other = StandIn.start(0);
		o.setCSL_Port(other.port);
		CSLSession session = new CSLSession(new CSLConnection(o));
		session.beginSession();
		// The server stops after the session has opened, so the next request must fail with an
		// IOException.
		other.stop();
		try {
			new CSLIOProcess(session).CSLWriteRead("x".getBytes(), "UPPER");
			fail("request on a session whose server stopped succeeded");
		} catch (IOException e) {
			// session aborted by server
		}
	}
}
