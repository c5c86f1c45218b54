package com.soltenor.security.ssl.net;

/**
 * Seeds the random generator the secure contexts use.
 */
public interface RandomSeed {
	void generateSeed();
	void init();
}
