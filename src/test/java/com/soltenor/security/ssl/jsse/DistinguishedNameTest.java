/*
 * getCN yields the leading CN value, ends it at the first unescaped comma, and unescapes an
 * escaped comma, giving "Doe, John".
 */
package com.soltenor.security.ssl.jsse;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DistinguishedNameTest {
	@Test
	public void commonNameIsTheFirstAttributesValue() {
		assertEquals("localhost", new DistinguishedName("CN=localhost").getCN());
		assertEquals("host.example", new DistinguishedName("CN=host.example,O=Example,C=CH").getCN());
		assertEquals("Doe, John", new DistinguishedName("CN=Doe\\, John,O=Example").getCN());
	}
}
