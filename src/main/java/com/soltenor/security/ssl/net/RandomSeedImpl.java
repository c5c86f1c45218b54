/*
 * Holds a SHA1PRNG SecureRandom and the seed it was given. A seed comes either from the
 * constructor or from generateSeed, which draws 64 bytes from the generator itself. With the
 * no-argument constructor, both fields stay null until generateSeed succeeds. When SHA1PRNG is not
 * available, each path logs a warning and leaves the generator unset.
 */
package com.soltenor.security.ssl.net;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class RandomSeedImpl implements RandomSeed {
	byte[] seed = null;
	SecureRandom secureRandom = null;
	
	public RandomSeedImpl() {
		
	}
	/**
	 * The seed is stored even when SHA1PRNG is not available, in which case secureRandom stays
	 * null.
	 */
	public RandomSeedImpl(byte[] seed) {
		final String SIGNATURE = "RandomSeedImpl ";
		this.seed = seed;
		Context.getLogger().trace(SIGNATURE, "begin");

		Context.getLogger().debug(SIGNATURE, "get secure random instance ...");

		try {
			secureRandom = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			Context.getLogger().warning(SIGNATURE, "no such algorithm: SHA1PRNG "+e.getLocalizedMessage());
			Context.getLogger().trace(SIGNATURE, "end");
			return;
		}
		
		// SecureRandom.setSeed adds to the generator's state and does not replace it.
		secureRandom().setSeed(seed);
		Context.getLogger().trace(SIGNATURE, "end");
		
	}
	public SecureRandom secureRandom() {
		return secureRandom;
	}
	/**
	 * Replaces any earlier generator and seed; on failure the earlier seed is kept, but the
	 * generator field still holds its previous value only if getInstance did not overwrite it.
	 */
	public void generateSeed() {
		final String SIGNATURE = "seed ";
		Context.getLogger().trace(SIGNATURE, "begin");

		Context.getLogger().debug(SIGNATURE, "get secure random instance ...");

		try {
			secureRandom = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			Context.getLogger().warning(SIGNATURE, "no such algorithm: SHA1PRNG "+e.getLocalizedMessage());
			Context.getLogger().trace(SIGNATURE, "end");
			return;
		}

		Context.getLogger().info(SIGNATURE, "generate random seed ...");
		// generateSeed(64) returns 64 bytes, which are kept so that getSeed can hand them out.
		seed = secureRandom().generateSeed(64);
		secureRandom.setSeed(seed);
		Context.getLogger().info(SIGNATURE, "set default random...");
		Context.getLogger().info(SIGNATURE, "success");
		
		Context.getLogger().trace(SIGNATURE, "end");
	}
	public byte[] getSeed() {
		return seed;
	}
    
    /**
     * Only logs; it does not touch the seed or the generator.
     */
    public void init() {
		final String SIGNATURE = "init ";
				
        Context.getLogger().debug(SIGNATURE, "start of seeding random generator");
        Context.getLogger().debug(SIGNATURE, "end of seeding random generator");
    }
}
