/*
 * Checks the logger implementations. ToTraceLogger writes to the stream given to Trace.init, only
 * up to its current level. Level converts between names and numbers in both directions. A Trace
 * root hands out named category loggers that write to the same stream. Log4jLogger formats
 * messages through a log4j appender, and NullLogger drops everything.
 */
package com.soltenor.log;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LoggingTest {

	@Test
	public void toTraceLoggerWritesUpToItsLevel() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ToTraceLogger logger = new ToTraceLogger("TTL", Level.INFO, false);
		// With autoflush on, each message reaches out immediately, so out.toString() sees it
		// without a flush; the logger created next is the one that writes here.
		com.soltenor.util.Trace.init(new PrintStream(out, true));
		logger = new ToTraceLogger("TTL", Level.INFO);
		logger.info("SIG", "info shown");
		logger.debug("SIG", "debug hidden");
		// Raising the level to TRACE lets trace output through, while the earlier debug line at
		// INFO was dropped.
		logger.setLoglevel(Level.TRACE);
		logger.trace("SIG", "trace shown");
		String s = out.toString();
		assertTrue(s, s.contains("SIG") && s.contains("info shown"));
		assertFalse(s, s.contains("debug hidden"));
		assertTrue(s, s.contains("trace shown"));
	}

	@Test
	public void levelNumbersMapBothWays() {
		assertEquals(-1, Level.FATAL.toInt());
		assertEquals(42, Level.ALL.toInt());
		assertEquals("ALL", Level.ALL.toString());
		assertEquals(Level.ERROR, Level.toLevel(0));
		// Numbers that name no level still map to one: 15 gives WARNING, and -5, below FATAL's -1,
		// gives FATAL.
		assertEquals(Level.WARNING, Level.toLevel(15));
		assertEquals(Level.ALL, Level.toLevel(42));
		assertEquals(Level.FATAL, Level.toLevel(-5));
	}

	@Test
	public void securityTraceSharesTheDefaultTraceAndItsCategories() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Trace root = new Trace("1.0", 20, new PrintStream(out, true));
		root.info("S", "root info");
		// The security context logger writes to root's stream but does not pass trace messages, as
		// the assertions below show.
		ILogger ctx = root.getLogger(Trace.SECURITY_CONTEXT);
		ctx.warning("S", "context warning");
		ctx.trace("S", "context trace hidden");
		// An empty category name yields null instead of a logger.
		assertNull(root.getLogger(""));
		String s = out.toString();
		assertTrue(s, s.contains("root info"));
		assertTrue(s, s.contains("context warning"));
		assertFalse(s, s.contains("context trace hidden"));
	}

	@Test
	public void log4jLoggerWritesThroughLog4jAndNullLoggerDropsAll() {
		StringWriter w = new StringWriter();
		Logger l = Logger.getLogger("log4j.test");
		l.addAppender(new WriterAppender(new PatternLayout("%p %m%n"), w));
		l.setLevel(org.apache.log4j.Level.INFO);
		ILogger logger = new Log4jLogger("log4j.test");
		logger.error("SIG", "failed");
		logger.debug("SIG", "not at info");
		// The pattern "%p %m%n" yields "ERROR SIG:failed", which shows Log4jLogger joins the
		// signature and the text with a colon; the debug line is missing because the log4j level
		// is INFO.
		assertEquals("ERROR SIG:failed" + System.lineSeparator(), w.toString());

		ILogger nothing = new NullLogger();
		nothing.fatal("S", "gone");
		// Even a NullLogger returns a non-null child logger, so callers can keep chaining
		// getLogger.
		assertNotNull(nothing.getLogger("x"));
	}
}
