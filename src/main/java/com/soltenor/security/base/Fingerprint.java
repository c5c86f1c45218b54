/*
 * Models a certificate fingerprint as an algorithm name plus a value string, built either by
 * parsing an "algorithm:value" text or by digesting a certificate's encoded bytes. Parsing splits
 * on colons and infers MD5 or SHA1 from a bare value's length, while digesting uses the bundled
 * Whirlpool code for "whirlpool" and MessageDigest otherwise. matches(X509Certificate) digests the
 * certificate with this object's own algorithm, then compares both fields ignoring case.
 */
package com.soltenor.security.base;

import com.soltenor.security.ssl.net.Context;
import com.soltenor.ssl.util.Converter;

import contrib.Whirlpool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class Fingerprint {
	private static final String UNKNOWN = "unknown";

	public static Fingerprint from(String fpdef, String algorithm) {
		final Fingerprint fp = Fingerprint.from(fpdef);
		// A caller's algorithm fills in only when parsing found none or "unknown"; e.g. a
		// 40-character bare value stays SHA1 even if "SHA-256" is passed.
		if (algorithm != null && algorithm.length() >= 1) {
			if (fp._algorithm == null || fp._algorithm.length() < 1
					|| fp._algorithm.equals(UNKNOWN)) {
				fp._algorithm = algorithm;
			}
			return fp;
		}
		return fp;
	}

	public static Fingerprint from(String fpdef) {
		String[] tokens = fpdef.split(":");

		return new Fingerprint(findAlgorithmIn(tokens), findValueIn(tokens));
	}

	public static Fingerprint from(X509Certificate cert)
			throws CertificateException {
		String defaultAlgorithm = "whirlpool";
		return Fingerprint.from(cert, defaultAlgorithm);
	}

	public static Fingerprint from(X509Certificate cert, String algorithm)
			throws CertificateException {
		final String SIGNATURE = "Fingerprint";
		try {

			// getEncoded() supplies the certificate bytes that are digested with the requested
			// algorithm.
			String value = Converter.toHexString(getFingerprint(cert.getEncoded(), algorithm));
			return new Fingerprint(algorithm, value);

		} catch (NoSuchAlgorithmException nsa) {
			Context
					.getLogger()
					.error(SIGNATURE,
							"algorithm >" + algorithm + "< not supported");
			throw new CertificateException("algorithm >" + algorithm
					+ "< not supported");
		} catch (Exception e) {
			Context.getLogger().error(SIGNATURE,
					"certificates fingerprint not readable.");
			throw new CertificateException(
					"Certificates fingerprint not readable");
		}
	}

	private static String findAlgorithmIn(String[] tokens) {
		int md5Len = 32, sha1Len = 40;
		// One colon gives "name:value"; a bare value of 32 or 40 characters is read as MD5 or SHA1
		// hex. Input with more colons, e.g. "AB:CD:EF", yields "unknown" with only the last token
		// kept as the value.
		if (tokens.length == 2) {
			return tokens[0];
		}
		if (tokens.length == 1) {
			String value = tokens[0];
			if (value.length() == md5Len) {
				return "MD5";
			}
			if (value.length() == sha1Len) {
				return "SHA1";
			}
		}
		return UNKNOWN;
	}

	private static String findValueIn(String[] tokens) {
		return tokens[tokens.length - 1];
	}

	private String _algorithm;
	private String _value;

	public Fingerprint(String algorithm, String value) {
		_algorithm = algorithm;
		_value = value;
	}

	public String algorithm() {
		return _algorithm;
	}

	public String value() {
		return _value;
	}

	public boolean matches(X509Certificate cert) throws CertificateException {
		Fingerprint certFingerprint = Fingerprint.from(cert,this.algorithm());
		return this.matches(certFingerprint);
	}

	public boolean matches(Fingerprint other) {
		final String SIGNATURE = "fingerprint";
		Context.getLogger().debug(
				SIGNATURE,
				"To be tested fingerprint: >" + algorithm() + ":" + value()
						+ "<.");
		Context.getLogger().debug(
				SIGNATURE,
				"Peer's fingerprint:       >" + other.algorithm() + ":"
						+ other.value() + "<.");
		// Both fields must match ignoring case, so "sha1:ab12" matches "SHA1:AB12", but a SHA1 and
		// an MD5 fingerprint never match.
		if (value().equalsIgnoreCase(other.value())
				&& algorithm().equalsIgnoreCase(other.algorithm())) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the byte array for the fingerprint.
	 * @param certificateBytes the certificates bytes
	 * @param algo the digest algorithm, "whirlpool" or a MessageDigest name
	 * @return fingerprint
	 * @throws NoSuchAlgorithmException if the algorithm is not available
	 */
	public static byte[] getFingerprint(byte[] certificateBytes, String algo) throws NoSuchAlgorithmException {
		if ("whirlpool".equalsIgnoreCase(algo)) {
			final Whirlpool wp = new Whirlpool();
			wp.NESSIEinit();
			// NESSIEadd takes the input length in bits, hence the factor 8; the 64-byte buffer
			// holds Whirlpool's 512-bit digest.
			wp.NESSIEadd(certificateBytes, certificateBytes.length * 8);
			byte[] digest = new byte[64];
			wp.NESSIEfinalize(digest);
			return digest; 
		} else {
			MessageDigest md = MessageDigest.getInstance(algo);
	
			md.update(certificateBytes);
			return md.digest();
		}
	}

	@Override
	public String toString() {
		return _algorithm + ":" + _value;
	}
}
