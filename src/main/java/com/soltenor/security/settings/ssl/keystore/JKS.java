/*
 * Holds Java key store settings: the store file, the store passphrase and the passphrase of the
 * key inside it. Each setter reports its change with the old and new value, and export adds an
 * entry only for values that are set.
 */
package com.soltenor.security.settings.ssl.keystore;

import com.soltenor.io.NullFile;
import com.soltenor.security.settings.PropertyBag;
import com.soltenor.util.StringUtil;

import java.io.File;
import java.util.Properties;

public class JKS extends PropertyBag {
	/**
	 * Copies the three values through their setters, so each one raises its own change event.
	 */
	public void applyValuesOf(final JKS rhs) {
		setStoreFile(rhs.storeFile());
		setKeyPassphrase(rhs.keyPassphrase());
		setStorePassphrase(rhs.storePassphrase());
	}

	public void setStoreFile(final File key_store) {
		final File old = storeFile();

		_M_store_file = key_store;
		firePropertyChange("KeyStoreFile", old, storeFile());
	}

	public File storeFile() {
		return _M_store_file;
	}

	public void setKeyPassphrase(final String passphrase) {
		final String old = keyPassphrase();

		_M_key_passphrase = passphrase;
		firePropertyChange("KeyPassphrase", old, keyPassphrase());
	}

	public String keyPassphrase() {
		return _M_key_passphrase;
	}

	public void setStorePassphrase(final String passphrase) {
		final String old = storePassphrase();

		_M_store_passphrase = passphrase;
		firePropertyChange("KeystorePassphrase", old, storePassphrase());
	}

	public String storePassphrase() {
		return _M_store_passphrase;
	}

	public void fillInSoltenorSecurityCompatibleSettings(Properties props) {
		// The file is tested by its name but written by its absolute path, e.g. a relative
		// store.jks is written as its full path under the working directory; storeFile() must be
		// non-null.
		if (!StringUtil.isEmpty(storeFile().getName())) {
			props.put("keystore_file", storeFile().getAbsolutePath());
		}

		if (!StringUtil.isEmpty(storePassphrase())) {
			props.put("keystore_password", storePassphrase());
		}

		if (!StringUtil.isEmpty(keyPassphrase())) {
			props.put("key_password", keyPassphrase());
		}
	}

	private File   _M_store_file = new NullFile();
	/**
	 * With both passphrases empty, a fresh instance writes no password entries.
	 */
	private String _M_key_passphrase = "";
	private String _M_store_passphrase = "";
}
