/*
 * Writes fingerprint stores to a temporary properties file and checks how FileUtil turns each hex
 * value into a byte array, how it appends extra fingerprints, and that a value that is not hex is
 * rejected.
 */
package com.soltenor.ssl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** The fingerprint store: a properties file whose values are hex fingerprints. */
public class FileUtilTest {
	@Test
	public void storeValuesBecomeBytes() throws Exception {
		File store = File.createTempFile("fingerprints", ".properties");
		store.deleteOnExit();
		// Properties keeps the space after the value, so the expected {0x0a, 0xff} shows that
		// FileUtil tolerates trailing blanks.
		Files.write(store.toPath(), "ca1 = 0aff \n".getBytes());
		assertArrayEquals(new byte[][] { { 0x0a, (byte) 0xff } }, FileUtil.trustedCAFileToByteArray(store.getPath()));
		Files.write(store.toPath(), "ca1=0aff\nca2=10\n".getBytes());
		byte[][] prints = FileUtil.trustedCAFileToByteArray(store.getPath());
		assertEquals(2, prints.length);
		assertEquals(2, FileUtil.trustedCAFileToVector(store.getPath()).size());
		// The two fingerprints from the file plus the one added give 3.
		assertEquals(3, FileUtil.addFingerprintsToByteArray(prints, Arrays.asList("ab")).length);

		Files.write(store.toPath(), "ca=xyz\n".getBytes());
		try {
			FileUtil.trustedCAFileToByteArray(store.getPath());
			fail();
		} catch (IllegalArgumentException e) {
			// not hex
		}
	}
}
