/*
 * Tests the location specs that CSLMessage loads from and saves to: file, reader, writer, and
 * print to standard output. It also tests the typed fixed-offset fields of CSLBaseData. File specs
 * must read non-ASCII text from an ISO-8859-1 file, write UTF-8 and create missing folders, and
 * one-way specs must refuse the direction they don't support. CSLBaseData must lay out,
 * bound-check and round-trip its values byte for byte.
 */
package com.soltenor.csl.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLOutputStream;
import com.soltenor.csl.model.CSLMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Location specs and CSLBaseData. */
public class LocationSpecTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each name contains a non-ASCII letter, one byte in ISO-8859-1 and two in UTF-8, so reading
	 * or writing with the wrong charset changes the text.
	 */
	static final String CITY = "Z\u00fcrich, Gen\u00e8ve, Neuch\u00e2tel, B\u00fclach, K\u00fcsnacht, Gr\u00fcningen, M\u00e4nnedorf, W\u00e4denswil";

	@Test
	public void fileSpecDetectsCharsetWritesUtf8AndCreatesFolders() throws Exception {
		File in = tmp.newFile("city.xml");
		// The file carries no XML encoding declaration, so load must detect the charset itself.
		Files.write(in.toPath(), ("<message name=\"CITY\"><city name=\"city\" type=\"cslString\" size=\"80\" pic=\"X\">"
			+ CITY + "</city></message>").getBytes(StandardCharsets.ISO_8859_1));
		CSLMessage message = new CSLMessage();
		message.load(new FileLocationSpec(tmp.getRoot().getPath(), "city.xml"));
		assertEquals(CITY, message.getDefinition("city").getValue());

		FileLocationSpec out = new FileLocationSpec(tmp.getRoot().getPath() + "/a/b", "saved.xml");
		// The folders exist right after the spec is constructed, before anything is saved.
		assertTrue(new File(tmp.getRoot(), "a/b").isDirectory());
		message.save(out);
		String saved = new String(Files.readAllBytes(new File(tmp.getRoot(), "a/b/saved.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains(CITY));
		// getName gives the file name without its ".xml" extension.
		assertEquals("saved", out.getName());
	}

	@Test
	public void printSpecLeavesStandardOutputOpen() throws Exception {
		CSLMessage message = new CSLMessage();
		message.load(new ReaderLocationSpec(new StringReader("<message name=\"M\"><a name=\"a\" type=\"cslShort\">1</a></message>")));
		final boolean[] closed = { false };
		ByteArrayOutputStream printed = new ByteArrayOutputStream() {
			public void close() {
				closed[0] = true;
			}
		};
		PrintStream stdout = System.out;
		// System.out is swapped for a stream that records close calls, and finally restores it, so
		// a failure cannot leave the test JVM without its standard output.
		System.setOut(new PrintStream(printed));
		try {
			PrintSpec print = new PrintSpec();
			print.setSchema(null);
			message.save(print);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString(), printed.toString().contains("<a name=\"a\" type=\"cslShort\">1</a>"));
		assertFalse(closed[0]);
	}

	@Test
	public void readerAndWriterSpecsGoOneWay() throws Exception {
		CSLMessage message = new CSLMessage();
		message.load(new ReaderLocationSpec(new StringReader("<message name=\"M\"><a name=\"a\" type=\"cslShort\">1</a></message>")));
		StringWriter xml = new StringWriter();
		message.save(new WriterLocationSpec(xml));
		assertTrue(xml.toString(), xml.toString().contains("<a name=\"a\" type=\"cslShort\">1</a>"));
		try {
			// A reader spec serves only loading, so saving through it throws "not used".
			message.save(new ReaderLocationSpec(new StringReader("")));
			fail("saved to a reader");
		} catch (LocationException e) {
			assertEquals("not used", e.getMessage());
		}
		try {
			new CSLMessage().load(new FileLocationSpec(tmp.getRoot().getPath(), "missing.xml"));
			fail("loaded a missing file");
		} catch (LocationException e) {
			assertTrue(e.getMessage().startsWith("file reader: "));
		}
	}

	@Test
	public void baseDataTypedFields() throws Exception {
		CSLBaseData data = new CSLBaseData(40);
		data.setXString(0, 6, "ab");
		data.set9String(6, 5, "42");
		data.setShort(11, (short) -100);
		data.setInteger(13, 5640032);
		data.setLong(17, -2L);
		data.setDouble(25, 3.9);
		data.setXString(38, 5, "too long for the end"); // does not fit: nothing written
		// Expected layout: "ab" padded with spaces to 6 bytes, then "42" right-aligned in 5 bytes
		// with the leading 3 left at 0. Then -100 as the big-endian short 0xFF9C, and 5640032 as
		// the big-endian int 0x00560F60.
		assertArrayEquals(new byte[] { 'a', 'b', ' ', ' ', ' ', ' ', 0, 0, 0, '4', '2', (byte) 0xFF, (byte) 0x9C,
			0, 0x56, 0x0F, 0x60 }, data.getBytes(0, 17));
		assertEquals("ab", data.getXString(0, 6));
		assertEquals(-100, (short) data.getShort(11));
		assertEquals(5640032, (int) data.getInteger(13));
		assertEquals(-2L, (long) data.getLong(17));
		assertEquals(3.0, data.getDouble(25), 0);
		// An int at 38 would need bytes 38..41 of a 40-byte buffer, so getInteger returns -1.
		assertEquals(-1, (int) data.getInteger(38)); // out of range
		// The refused string left byte 38 untouched at 0.
		assertEquals(0, data.getByte(38).byteValue());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		data.write(new CSLOutputStream(bytes, "ISO-8859-1"));
		CSLBaseData copy = new CSLBaseData(40);
		copy.read(new CSLInputStream(new ByteArrayInputStream(bytes.toByteArray()), "ISO-8859-1"));
		assertArrayEquals(data.getBytes(), copy.getBytes());
		// The copy reports the encoding of the stream it was read from.
		assertEquals("ISO-8859-1", copy.getCharacterEncoding());

		CSLBaseData digits = new CSLBaseData(9);
		digits.setXString(0, 4, "abcd");
		digits.set9String(4, 2, "12345"); // too long: the low digits stay in the field
		// "5" is right-aligned in the 3-digit field, so only the last of its three positions holds
		// a digit.
		digits.set9String(6, 3, "5");
		assertEquals("abcd", digits.getXString(0, 4));
		assertEquals("45", digits.get9String(4, 2));
		assertEquals(".05", digits.get9String(6, 3, 2, 0));
	}
}
