/*
 * Holds Java trust store settings: a store file and its passphrase, each setter reporting its
 * change with the old and new value. Export adds truststore_file and truststore_password only when
 * they are non-empty.
 */
package com.soltenor.security.settings.ssl.truststore;

import com.soltenor.io.NullFile;
import com.soltenor.security.settings.PropertyBag;
import com.soltenor.util.StringUtil;

import java.io.File;
import java.util.Properties;

public class JKS extends PropertyBag {
	public void applyValuesOf(final JKS rhs) {
		// Copies both values through the setters, so each raises its own change event.
		setStoreFile(rhs.storeFile());
		setStorePassphrase(rhs.storePassphrase());
	}

	public void setStoreFile(final File cert_store) {
		final File old = storeFile();

		_M_store_file = cert_store;
		firePropertyChange("TrustStoreFile", old, storeFile());
	}

	public File storeFile() {
		return _M_store_file;
	}

	public void setStorePassphrase(final String passphrase) {
		final String old = storePassphrase();

		_M_store_passphrase = passphrase;
		firePropertyChange("StorePassphrase", old, storePassphrase());
	}

	public String storePassphrase() {
		return _M_store_passphrase;
	}

	public void fillInSoltenorSecurityCompatibleSettings(Properties props) {
		// The file is tested by its name but written by its absolute path. A File built from an
		// empty path has an empty name and is skipped. storeFile() must be non-null.
		if (!StringUtil.isEmpty(storeFile().getName())) {
			props.put("truststore_file", storeFile().getAbsolutePath());
		}

		if (!StringUtil.isEmpty(storePassphrase())) {
			props.put("truststore_password", storePassphrase());
		}
	}

	private File   _M_store_file = new NullFile();
	private String _M_store_passphrase = "";
}
