package com.telnono.util.security;

/**
 * Instantiates the {@link Securer} to be used for encryption/decryption
 */
public class SecureFactory {

	private static Securer securer;

	/**
	 * Instatites the {@link Securer} once and returns the same instance afterwards
	 * @return A {@link Securer} instance ready to be used.
	 */
	public static Securer getSecurer(KeyHoldable keyHoldable) {
		if (securer == null) {
			securer = new WVPSecure(keyHoldable);
		}
		return securer;
	}
	
	public static Securer getSecurer(String keyHoldableClassName) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		if (securer == null) {
			securer = new WVPSecure(keyHoldableClassName);
		}
		return securer;
	}
}
