/*
 * Covers the util package through small scenarios: the CRC16 command line, the plain and the
 * blocking queues, the binary search tree and its demo, parameter lookup, trace levels and hex
 * dumps. captureOut collects what code prints so that console output can be asserted on.
 */
package com.soltenor.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.soltenor.util.bst.BSTDemo;
import com.soltenor.util.bst.BinarySearchTree;
import com.soltenor.util.bst.IBstVisitor;
import com.soltenor.util.bst.IComparable;

public class UtilTest {

	/**
	 * Swaps System.out for an in-memory stream and puts the old stream back in finally, so an
	 * exception from r does not leave output redirected.
	 */
	static String captureOut(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void crc16MainPrintsTheChecksumOfAFile() throws Exception {
		File f = File.createTempFile("crc", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), "123456789".getBytes("US-ASCII"));
		// 47933 is 0xBB3D, the same value the Hex.dump check at the end of this class prints as
		// "0000BB3D".
		assertEquals("47933", captureOut(() -> CRC16.main(new String[] { f.getPath() })).trim());
		// With no arguments, main is expected to print a usage line naming <inFile>.
		assertTrue(captureOut(() -> CRC16.main(new String[0])).contains("<inFile>"));
		byte[] big = new byte[10000];
		// The fixed seed makes the 10000 bytes the same on every run. The file-based result must
		// equal the in-memory CRC16 of the same bytes, followed by one line separator.
		new java.util.Random(7).nextBytes(big);
		Files.write(f.toPath(), big);
		assertEquals(new CRC16(big).getValue() + System.lineSeparator(), captureOut(() -> CRC16.main(new String[] { f.getPath() })));
	}

	@Test
	public void queueIsFirstInFirstOutAndThrowsWhenEmpty() {
		Queue q = new Queue(2);
		q.put("a");
		q.put("b");
		// The second element put is found at 2, and an absent one gives -1.
		assertEquals(2, q.search("b"));
		assertEquals(-1, q.search("c"));
		assertEquals("a", q.get());
		assertEquals("b", q.peek());
		assertEquals("b", q.get());
		assertTrue(q.empty());
		try {
			q.get();
			fail("empty queue");
		} catch (EmptyQueueException expected) {
		}
	}

	/**
	 * The timeout ends the test if a blocked put or get is never released.
	 */
	@Test(timeout = 10000)
	public void guardedQueueBlocksPutWhenFullAndGetWhenEmpty() throws Exception {
		final GuardedQueue q = new GuardedQueue(1);
		q.put("first");
		Thread producer = new Thread(() -> q.put("second"));
		producer.start();
		// If put did not block, the producer would have ended well within the 300 ms wait.
		producer.join(300);
		assertTrue("put waits on a full queue", producer.isAlive());
		assertEquals("first", q.get());
		// Taking "first" frees the single slot, so the waiting put completes and leaves exactly
		// one element.
		producer.join();
		assertEquals(1, q.size());
		assertEquals("second", q.get());

		final List<Object> got = new ArrayList<>();
		Thread consumer = new Thread(() -> got.add(q.get()));
		consumer.start();
		consumer.join(300);
		assertTrue("get waits on an empty queue", consumer.isAlive());
		q.put("third");
		consumer.join();
		assertEquals("third", got.get(0));
		// On the empty GuardedQueue, peek returns null instead of waiting.
		assertNull(q.peek());
	}

	@Test(timeout = 10000)
	public void closedGuardedQueueDrainsThenThrows() throws Exception {
		GuardedQueue q = new GuardedQueue(2);
		q.put("left");
		// After close, elements already queued can still be taken. Only a get on the closed, empty
		// queue throws QueueClosedException instead of waiting.
		q.close();
		assertEquals("left", q.get());
		try {
			q.get();
			fail("closed and empty");
		} catch (QueueClosedException expected) {
		}
		GuardedQueue failed = new GuardedQueue(2);
		failed.put("x");
		// When the queue is closed with an exception, get throws even though "x" is still queued.
		failed.close(new Exception("broken"));
		try {
			failed.get();
			fail("closed with an exception");
		} catch (QueueClosedException expected) {
		}
	}

	/**
	 * Orders by n alone, so the two Num(2) instances compare equal.
	 */
	static class Num implements IComparable {
		final int n;

		Num(int n) {
			this.n = n;
		}

		public int compareTo(Object o) {
			return Integer.compare(n, ((Num) o).n);
		}
	}

	@Test
	public void binarySearchTreeFindsAndVisitsInOrder() throws Exception {
		final List<Integer> seen = new ArrayList<>();
		BinarySearchTree tree = new BinarySearchTree(new IBstVisitor() {
			public void visit(Object obj) {
				seen.add(((Num) obj).n);
			}
		});
		// The duplicate 2 is inserted twice, and both copies appear in the in-order visit below,
		// so duplicates are kept.
		for (int n : new int[] { 5, 2, 8, 2, 1 })
			tree.insert(new Num(n));
		// find returns the stored element that compares equal to the probe.
		assertEquals(8, ((Num) tree.find(new Num(8))).n);
		try {
			tree.find(new Num(3));
			fail("3 was never inserted");
		} catch (NotFoundException expected) {
		}
		tree.traverse_inorder();
		assertEquals(List.of(1, 2, 2, 5, 8), seen);
		seen.clear();
		// The inverted traversal visits the same elements in descending order.
		tree.traverse_inorder_invert();
		assertEquals(List.of(8, 5, 2, 2, 1), seen);
	}

	@Test
	public void bstDemoRuns() {
		// main gets null as its arguments, which works only if it never reads them.
		String out = captureOut(() -> BSTDemo.main(null));
		assertTrue(out, out.contains("is dividable by 100000"));
		assertTrue(out, out.contains("Traversing lasted"));
	}

	@Test
	public void paramParserTriesPrefixedNameThenBareNameThenSystem() throws Exception {
		java.util.Properties p = new java.util.Properties();
		p.setProperty("srv.port", "99");
		p.setProperty("host", "localhost");
		p.setProperty("on", "true");
		ParamParser pp = new ParamParser(p);
		// "srv.port" matches with the prefix. "host" has no prefixed entry and falls back to the
		// bare name.
		assertEquals("99", pp.getParameterValue("port", "srv."));
		assertEquals("localhost", pp.getParameterValue("host", "srv."));
		assertEquals("dflt", pp.getParameterValue("missing", "srv.", "dflt"));
		try {
			// With no default, a missing name throws NotFoundException instead of returning null.
			pp.getParameterValue("missing", "srv.");
			fail("missing parameter");
		} catch (NotFoundException expected) {
		}
		assertTrue(pp.getBoolean("on"));
		assertFalse(pp.getBoolean("off", false));
		assertEquals(7, pp.getInt("nope", 7));
		System.setProperty("util.test.sys", "fromSystem");
		// The no-argument parser reads system properties. The property set here is left in place
		// after the test.
		assertEquals("fromSystem", new ParamParser().getString("util.test.sys"));
	}

	@Test
	public void traceWritesCategoriesUpToTheirLevel() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Trace t = new Trace(new PrintStream(out, true));
		t.addCategory("CAT", 20);
		// With the category at level 20, a message at 20 is written and one at 30 is suppressed.
		t.trace("CAT", 20, "shown");
		t.trace("CAT", 30, "hidden");
		// An unknown category produces a "does not exist" notice in the output rather than an
		// exception.
		t.trace("NONE", 0, "x");
		t.setLevel("CAT", 30);
		t.trace("CAT", 30, "now shown");
		String s = out.toString();
		assertTrue(s, s.contains("shown"));
		assertFalse(s, s.contains("hidden"));
		assertTrue(s, s.contains("now shown"));
		assertTrue(s, s.contains("category 'NONE' does not exist"));
		assertEquals("41", Hex.dump((byte) 0x41));
		// Each byte becomes two upper-case digits, zero-padded, so 0 gives "00".
		assertEquals("00FF10", Hex.dump(new byte[] { 0, (byte) 0xff, 0x10 }));
		assertEquals("0000BB3D", Hex.dump(47933L));
	}
}
