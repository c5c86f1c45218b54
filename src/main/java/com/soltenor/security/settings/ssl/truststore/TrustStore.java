/*
 * Groups the file and Java trust store settings with a type that selects which one is exported.
 * Both kinds are kept and copied whatever the type. Export writes truststore_type first and then
 * only the selected kind's entries.
 */
package com.soltenor.security.settings.ssl.truststore;

import com.soltenor.security.settings.PropertyBag;

import java.util.Properties;

public class TrustStore extends PropertyBag {
	private TrustStoreType _M_type = TrustStoreType.FILE;
	private FileStore      _M_file = new FileStore();
	private JKS            _M_jks = new JKS();

	/**
	 * Copies the type, then each kind's values into the existing file and jks objects, so those
	 * objects are never replaced; returns this for chaining.
	 */
	public TrustStore applyValuesOf(final TrustStore rhs) {
		setType(rhs.type());
		file().applyValuesOf(rhs.file());
		jks().applyValuesOf(rhs.jks());
		return this;
	}

	public TrustStoreType type() {
		return _M_type;
	}

	public TrustStore setType(final TrustStoreType type) {
		final TrustStoreType oldValue = type();

		_M_type = type;
		firePropertyChange("TrustStoreType", oldValue, type());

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

	public Properties fillInSoltenorSecurityCompatibleSettings(Properties props) {
		// Example: FILE writes truststore_type=PKCS7 plus the file store entries, while
		// MSCERTSTORE writes only truststore_type=CERTSTORE; props is changed in place and
		// returned.
		props.put("truststore_type", type().soltenorSecurityLibCompatibleName());

		switch (type()) {
			case FILE :
				file().fillInSoltenorSecurityCompatibleSettings(props);
				break;
			case JKS :
				jks().fillInSoltenorSecurityCompatibleSettings(props);
				break;
			case MSCERTSTORE : {
			} // TODO: MSCERTSTORE truststore settings leftout
			default :
		}

		return props;
	}
}
