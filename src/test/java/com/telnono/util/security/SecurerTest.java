/*
 * Checks that the Securer built from KeyHolder's class name turns text into 32 upper-case hex
 * digits and back, that WVPSecure with another key gives different hex, and that decrypting
 * non-hex text throws.
 */
package com.telnono.util.security;

import static org.junit.Assert.*;

import org.junit.Test;

public class SecurerTest {

	@Test
	public void encryptThenDecryptGivesTheTextBack() throws Exception {
		Securer s = SecureFactory.getSecurer(KeyHolder.class.getName());
		String hex = s.encrypt("secret password");
		assertTrue(hex, hex.matches("[0-9A-F]{32}"));
		assertEquals("secret password", s.decrypt(hex));
		assertNotEquals(hex, new WVPSecure(() -> "Other8ch").encrypt("secret password"));
	}

	@Test(expected = RuntimeException.class)
	public void decryptingPlainTextThrows() {
		new WVPSecure(new KeyHolder()).decrypt("plainpassword");
	}
}
