/*
 * Tests converting a CSLMessage between XML and its fixed-width byte form, the XML shortcuts on
 * CSLOutputStream and CSLInputStream, reordering a message to match a template file and computing
 * its DDL size. It also tests the reflective writeObject and readObject for CSLSerializable beans.
 * The order helper builds one ORDER message used throughout, and ORDER_BYTES is the byte form
 * every writer must produce from it. Bytes carry no field names, so reading them back needs a
 * message or bean with the same layout.
 */
package com.soltenor.csl.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.soltenor.csl.adapter.CSLUtilities;
import com.soltenor.csl.cslapi.CSLException;
import com.soltenor.csl.cslapi.CSLInputStream;
import com.soltenor.csl.cslapi.CSLOutputStream;
import com.soltenor.csl.cslapi.NotCSLSerializableException;
import com.soltenor.csl.utils.CSLSerializable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** CSLMessage XML to bytes and back, sequencing, DDL size, CSLSerializable beans. */
public class CSLMessageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Empty arguments give a message with the same structure and no values, used as the target for
	 * reading bytes back.
	 */
	static String order(String id, String customer, String amount, String street, String no, String qty) {
		return "<message name=\"ORDER\" server=\"UPPER\">"
			+ "<id name=\"id\" type=\"cslShort\">" + id + "</id>"
			+ "<customer name=\"customer\" type=\"cslString\" size=\"10\" pic=\"X\">" + customer + "</customer>"
			+ "<amount name=\"amount\" type=\"cslString\" size=\"6\" pic=\"9\">" + amount + "</amount>"
			+ "<address name=\"address\"><street name=\"street\" type=\"cslString\" size=\"8\" pic=\"X\">" + street
			+ "</street><no name=\"no\" type=\"cslInteger\">" + no + "</no></address>"
			+ "<item name=\"item\" pos=\"1\"><qty name=\"qty\" type=\"cslLong\">" + qty + "</qty></item>"
			+ "</message>";
	}

	/**
	 * Layout of order("12", "Acme", "42", "Main", "7", "3"): id is a 2-byte short and customer is
	 * 10 bytes padded with spaces. amount is 6 digits padded with '0' on the left, and street is 8
	 * bytes padded with spaces. no is a 4-byte int and qty is an 8-byte long, 38 bytes in all, so
	 * the address and item groups add no bytes of their own.
	 */
	static final byte[] ORDER_BYTES = {
		0, 12, 'A', 'c', 'm', 'e', ' ', ' ', ' ', ' ', ' ', ' ', '0', '0', '0', '0', '4', '2',
		'M', 'a', 'i', 'n', ' ', ' ', ' ', ' ', 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 3 };

	@Test
	public void messageToBytesAndBack() throws Exception {
		CSLMessage request = CSLUtilities.createCSLMessage(order("12", "Acme", "42", "Main", "7", "3"));
		assertEquals("UPPER", request.getServer());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		request.write(new CSLOutputStream(bytes));
		assertArrayEquals(ORDER_BYTES, bytes.toByteArray());

		CSLMessage reply = CSLUtilities.createCSLMessage(order("", "", "", "", "", ""));
		reply.read(new CSLInputStream(new ByteArrayInputStream(ORDER_BYTES)));
		// Read values keep their padding: customer has all 10 characters, and amount keeps its
		// leading zeros in the XML below.
		assertEquals("Acme      ", reply.getDefinition("customer").getValue());
		// address is a complex definition, so no is looked up by a path relative to it.
		assertEquals("7", ((CSLComplexDefinition) reply.getDefinition("address")).getDefinitionByPath("no").getValue());
		String xml = CSLUtilities.transform2String(reply);
		assertTrue(xml, xml.contains(">000042</amount>") && xml.contains(">3</qty>") && xml.contains(">12</id>"));

		// a comment and a processing instruction among the message's children are skipped
		bytes.reset();
		CSLUtilities.createCSLMessage(order("12", "Acme", "42", "Main", "7", "3").replaceFirst("<id ", "<!-- note --><?note x?><id "))
			.write(new CSLOutputStream(bytes));
		assertArrayEquals(ORDER_BYTES, bytes.toByteArray());

		// a backslash-zero escape gives one NUL, and a UTF-8 field keeps its width in bytes
		bytes.reset();
		CSLUtilities.createCSLMessage(order("12", "A\\0Z\u00fcrich", "42", "Main", "7", "3")).write(new CSLOutputStream(bytes, "UTF-8"));
		assertEquals(ORDER_BYTES.length, bytes.size());
		assertArrayEquals(new byte[] { 'A', 0, 'Z', (byte) 0xC3, (byte) 0xBC, 'r', 'i', 'c', 'h', ' ' },
			Arrays.copyOfRange(bytes.toByteArray(), 2, 12));
	}

	@Test
	public void streamsWriteAndReadXml() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeXML parses the message text and must write the same bytes as CSLMessage.write.
		new CSLOutputStream(bytes).writeXML(new StringReader(order("12", "Acme", "42", "Main", "7", "3")));
		assertArrayEquals(ORDER_BYTES, bytes.toByteArray());

		StringWriter xml = new StringWriter();
		// The second reader supplies the structure that tells readXML how to cut the bytes. Values
		// keep their padding, hence "Main    ".
		new CSLInputStream(new ByteArrayInputStream(ORDER_BYTES)).readXML(xml, new StringReader(order("", "", "", "", "", "")));
		assertTrue(xml.toString(), xml.toString().contains(">Main    </street>"));

		try {
			// A root element other than message is refused with NotCSLSerializableException.
			new CSLOutputStream(bytes).writeXML(new StringReader("<request name=\"x\"/>"));
			fail("a document that is not a message was written");
		} catch (NotCSLSerializableException e) {
			// ModelException "not a message"
		}
	}

	@Test
	public void sequenceToTemplateAndDdlSize() throws Exception {
		File template = tmp.newFile("order.xml");
		try (FileWriter w = new FileWriter(template)) {
			w.write(order("", "", "", "", "", ""));
		}
		String shuffled = "<message name=\"ORDER\">"
			+ "<item name=\"item\" pos=\"1\"><qty name=\"qty\" type=\"cslLong\">3</qty></item>"
			+ "<customer name=\"customer\" type=\"cslString\" size=\"10\" pic=\"X\">Acme</customer>"
			+ "<address name=\"address\"><street name=\"street\" type=\"cslString\" size=\"8\" pic=\"X\">Main</street>"
			+ "<no name=\"no\" type=\"cslInteger\">7</no></address>"
			+ "<amount name=\"amount\" type=\"cslString\" size=\"6\" pic=\"9\">42</amount>"
			+ "<id name=\"id\" type=\"cslShort\">12</id></message>";
		// The array gives folder and file name of the template. The children are reordered to the
		// template's order, so the shuffled input writes the same 38 bytes.
		CSLMessage message = CSLUtilities.createCSLMessage(shuffled, new String[] { tmp.getRoot().getPath(), "order.xml" });
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		message.write(new CSLOutputStream(bytes));
		assertArrayEquals(ORDER_BYTES, bytes.toByteArray());

		// The DDL size must equal the written length, 38 bytes.
		message.calculateSize();
		assertEquals(ORDER_BYTES.length, message.getDdlSize());

		try {
			// A message holding fewer definitions than the template is refused, not padded out.
			CSLUtilities.createCSLMessage("<message name=\"ORDER\"><id name=\"id\" type=\"cslShort\"/></message>",
				new String[] { tmp.getRoot().getPath(), "order.xml" });
			fail("message with fewer definitions than its template was sequenced");
		} catch (CSLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("different size of definitions"));
		}
	}

	/** A bean as callers write them for CSLOutputStream.writeObject. */
	public static class Customer implements CSLSerializable {
		private short id;
		private String name;
		private int[] scores = new int[2];
		private Address address;
		public short getId() { return id; }
		public void setId(short id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int[] getScores() { return scores; }
		public void setScores(int[] scores) { this.scores = scores; }
		public Address getAddress() { return address; }
		public void setAddress(Address address) { this.address = address; }
		/**
		 * Gives each member's width: 10 characters for name, 2 elements for scores, 0 for every
		 * other member.
		 */
		public Integer size(String member) { return "name".equals(member) ? 10 : "scores".equals(member) ? 2 : 0; }
		/**
		 * Fixes the order of members in the bytes, since the order of fields found by reflection
		 * is not defined.
		 */
		public String[] getPropertyOrder() { return new String[] { "id", "name", "scores", "address" }; }
	}

	public static class Address implements CSLSerializable {
		private String city;
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
		public Integer size(String member) { return 6; }
		public String[] getPropertyOrder() { return new String[] { "city" }; }
	}

	public static class Order implements CSLSerializable {
		private char code;
		private char[] tag;
		private Integer[] counts;
		private ArrayList<Address> lines = new ArrayList<Address>();
		public char getCode() { return code; }
		public void setCode(char code) { this.code = code; }
		public char[] getTag() { return tag; }
		public void setTag(char[] tag) { this.tag = tag; }
		public Integer[] getCounts() { return counts; }
		public void setCounts(Integer[] counts) { this.counts = counts; }
		public ArrayList<Address> getLines() { return lines; }
		public void setLines(ArrayList<Address> lines) { this.lines = lines; }
		public Integer size(String member) { return 2; }
		public String[] getPropertyOrder() { return new String[] { "code", "tag", "gone", "counts", "lines" }; }
	}

	/** "gone" names no field: the writer and the reader skip it. */
	@Test
	public void charsWrapperArraysAndListsAreReadBack() throws Exception {
		Order o = new Order();
		o.setCode('X');
		o.setTag(new char[] { 'o', 'k' });
		o.setCounts(new Integer[] { 7, 258 });
		o.getLines().add(new Address());
		o.getLines().get(0).setCity("Bern");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Order.size gives 2 for every member, matching the two chars in tag and the two counts.
		new CSLOutputStream(bytes).writeObject(o);

		Order back = new Order();
		// The list gets an element before reading, matching the one line written.
		back.getLines().add(new Address());
		new CSLInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject(back);
		assertEquals('X', back.getCode());
		assertArrayEquals(new char[] { 'o', 'k' }, back.getTag());
		assertArrayEquals(new Integer[] { 7, 258 }, back.getCounts());
		// Trimmed because city is padded to Address's width of 6.
		assertEquals("Bern", back.getLines().get(0).getCity().trim());
	}

	@Test
	public void serializableBeans() throws Exception {
		Customer c = new Customer();
		c.setId((short) 3);
		c.setName("Smith");
		c.setScores(new int[] { 1, 258 });
		c.setAddress(new Address());
		c.getAddress().setCity("Bern");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new CSLOutputStream(bytes).writeObject(c);
		// Expected bytes: id 3 as a 2-byte short, then "Smith" padded to 10. Then scores 1 and 258
		// as 4-byte ints (258 is 0x0102), and the nested city padded to 6. That makes 26 bytes,
		// with nothing between members.
		assertArrayEquals(new byte[] { 0, 3, 'S', 'm', 'i', 't', 'h', ' ', ' ', ' ', ' ', ' ', 0, 0, 0, 1, 0, 0, 1, 2,
			'B', 'e', 'r', 'n', ' ', ' ' }, bytes.toByteArray());

		// readObject with a class creates the bean, and its nested Address, from the bytes alone.
		Customer back = (Customer) new CSLInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject(Customer.class);
		assertEquals(3, back.getId());
		assertEquals("Smith", back.getName().trim());
		assertArrayEquals(new int[] { 1, 258 }, back.getScores());
		assertEquals("Bern", back.getAddress().getCity().trim());

		try {
			// A class that does not implement CSLSerializable is refused.
			new CSLOutputStream(bytes).writeObject(new Object());
			fail("plain object written");
		} catch (NotCSLSerializableException e) {
			// beans must implement CSLSerializable
		}
	}
}
