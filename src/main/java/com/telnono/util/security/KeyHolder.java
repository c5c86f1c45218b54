package com.telnono.util.security;

/**
 * <p>An object containing the <b>key</b> needed by WVPSecure to init the cipher
 * objects and to encrypt/decrypt a string</p>
*/
public class KeyHolder implements KeyHoldable {
	
	private static final String KEY = "Tn0Sec8K";

    public String getKey(){
		return KEY;
	}
	
}
