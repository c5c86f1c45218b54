/*
 * Holds distinct fingerprint strings in a hash set, so their order is unspecified, and prints them
 * joined by "; ".
 */
package com.soltenor.security.settings;

import java.util.HashSet;

public class Fingerprints extends PropertyBagCollection<String> {
	public Fingerprints() {
		super("Fingerprint", new HashSet<String>());
	}
	
	@Override
	public String toString() {
		String toString = "";
		for (String f : this) {
			if ("".equals(toString)) {
				toString = f;
			}
			else {
				toString += "; " + f;
			}
		}
		return toString;
	}
}
