/*
 * Groups the settings of each key store kind together with a type that selects which kind is
 * exported. All kinds are kept and copied whatever the type, so switching the type back finds the
 * earlier values. Export writes keystore_type first and then the entries of the selected kind.
 */
package com.soltenor.security.settings.ssl.keystore;

import com.soltenor.security.settings.PropertyBag;

import java.util.Properties;

public class KeyStore extends PropertyBag {
	private KeyStoreType _M_type = KeyStoreType.FILE;
	FileStore            _M_file = new FileStore();
	JKS                  _M_jks = new JKS();
	PKCS11               _M_pkcs11 = new PKCS11();

	/**
	 * Copies the type, then copies each kind's values into the existing objects, so objects
	 * already returned by file(), jks() and pkcs11() stay the ones in use; returns this for
	 * chaining.
	 */
	public KeyStore applyValuesOf(final KeyStore rhs) {
		setType(rhs.type());

		file().applyValuesOf(rhs.file());
		jks().applyValuesOf(rhs.jks());
		pkcs11().applyValuesOf(rhs.pkcs11());

		return this;
	}

	public KeyStoreType type() {
		return _M_type;
	}

	public KeyStore setType(final KeyStoreType type) {
		final KeyStoreType oldValue = type();

		_M_type = type;
		firePropertyChange("KeyStoreType", oldValue, type());

		return this;
	}

	/**
	 * @return the derstore
	 */
	public FileStore file() {
		return _M_file;
	}

	public JKS jks() {
		return _M_jks;
	}

	public PKCS11 pkcs11() {
		return _M_pkcs11;
	}

	public Properties fillInSoltenorSecurityCompatibleSettings(Properties props) {
		// Example: type FILE writes keystore_type=PKCS7 and then the file store entries, while
		// MSCERTSTORE writes only keystore_type=CERTSTORE; props is changed in place and returned.
		props.put("keystore_type", type().soltenorSecurityLibCompatibleName());

		switch (type()) {
			case FILE :
				file().fillInSoltenorSecurityCompatibleSettings(props);
				break;
			case JKS :
				jks().fillInSoltenorSecurityCompatibleSettings(props);
				break;
			case PKCS11 :
				pkcs11().fillInSoltenorSecurityCompatibleSettings(props);
			case MSCERTSTORE : // TODO: MSCERTSTORE keystore settings leftout
			default :
		}

		return props;
	}
}
