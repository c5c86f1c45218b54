package com.soltenor.security.ssl.jsse;

import com.soltenor.security.base.Fingerprint;
import com.soltenor.ssl.util.Converter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

/**
 * File, digest and certificate helpers of the JSSE factories.
 */
public class CryptoUtil {

	/**
	 * @return the whole file in memory
	 */
	public static ByteArrayInputStream fullStream(String fileName) throws IOException {
		return new ByteArrayInputStream(Files.readAllBytes(Paths.get(fileName)));
	}

	/**
	 * @param algo "whirlpool" or a MessageDigest name
	 * @return the digest of the bytes in hex
	 */
	public static String getFingerprint(byte[] bytes, String algo) throws NoSuchAlgorithmException {
		return Converter.toHexString(Fingerprint.getFingerprint(bytes, algo));
	}

	/**
	 * @return true if the certificate names itself as issuer and its own key verifies its signature
	 */
	public static boolean isSelfSigned(X509Certificate cert) {
		if (!cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
			return false;
		}
		try {
			cert.verify(cert.getPublicKey());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
