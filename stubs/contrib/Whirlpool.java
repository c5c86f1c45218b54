/*
 * Stand-in for the Whirlpool class of the contrib package, which no served package has.
 * It offers the NESSIE-style calls the library makes and hands the work on to
 * BouncyCastle's WhirlpoolDigest.
 */
package contrib;

import org.bouncycastle.crypto.digests.WhirlpoolDigest;

public class Whirlpool {
	private final WhirlpoolDigest digest = new WhirlpoolDigest();

	public void NESSIEinit() {
		digest.reset();
	}

	/**
	 * Adds the first sourceBits bits of source; only whole bytes are taken.
	 */
	public void NESSIEadd(byte[] source, long sourceBits) {
		digest.update(source, 0, (int) (sourceBits / 8));
	}

	/**
	 * Writes the 64-byte digest into the given array.
	 */
	public void NESSIEfinalize(byte[] digestValue) {
		digest.doFinal(digestValue, 0);
	}
}
