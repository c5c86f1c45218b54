package com.soltenor.security.settings.ssl.pkcs11;

import com.soltenor.security.base.Options;

/**
 * What the key monitor does when the key leaves the token; toString() gives the
 * value of the kmRemovalPolicy setting.
 */
public enum KeyRemovalPolicy {
	KMCLOSE_CONNECTIONS_AND_EXIT(Options.KMCLOSE_CONNECTIONS_AND_EXIT),
	KMCLOSE_CONNECTIONS_AND_WAIT(Options.KMCLOSE_CONNECTIONS_AND_WAIT),
	KMDO_NOTHING(Options.KMDO_NOTHING);

	private final String value;

	KeyRemovalPolicy(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
