/*
 * Holds file-based trust settings: a certificate file, a CA chain, trusted fingerprints, trusted
 * certificates and an optional store path. Export writes the certificate, the chain and the store
 * path when one is set. The fingerprint and trusted-certificate collections are kept and copied
 * but not written by this class.
 */
package com.soltenor.security.settings.ssl.truststore;

import com.soltenor.security.settings.Certificates;
import com.soltenor.security.settings.Fingerprints;
import com.soltenor.security.settings.PropertyBag;

import java.io.File;
import java.util.Properties;

public class FileStore extends PropertyBag {
	private File         _M_certificate = new File("servcert.der");
	private Certificates _M_ca_chain = new Certificates();
	private Fingerprints _M_fingerprints = new Fingerprints();
	private Certificates _M_trusted_certificates = new Certificates();
	/**
	 * null means no store path, and export then leaves out file_truststore.
	 */
	private File         _M_store_path = null;

	/**
	 * The certificate is replaced through its setter, but the three collections stay the same
	 * objects and take rhs's contents through their own applyValuesOf. Objects already returned by
	 * caChain() and the other getters therefore remain the ones in use.
	 */
	public FileStore applyValuesOf(final FileStore rhs) {
		setCertificate(rhs.certificate());

		caChain().applyValuesOf(rhs.caChain());

		setStorePath(rhs.storePath());

		trustedFingerprints().applyValuesOf(rhs.trustedFingerprints());
		trustedCertificates().applyValuesOf(rhs.trustedCertificates());

		return this;
	}

	/**
	 * @return the storePath
	 */
	public File storePath() {
		return _M_store_path;
	}

	/**
	 * @param sp the storePath to set
	 */
	public void setStorePath(final File sp) {
		_M_store_path = sp;
	}

	/**
	 * @return the certificate
	 */
	public File certificate() {
		return _M_certificate;
	}

	/**
	 * @param certificate the certificate to set
	 */
	public FileStore setCertificate(final File certificate) {
		final File oldValue = certificate();

		_M_certificate = certificate;
		firePropertyChange("Certificate", oldValue, certificate());

		return this;
	}

	/**
	 * @return the ca_chain
	 */
	public Certificates caChain() {
		return _M_ca_chain;
	}

	public Certificates trustedCertificates() {
		return _M_trusted_certificates;
	}

	public Fingerprints trustedFingerprints() {
		return _M_fingerprints;
	}

	public Properties fillInSoltenorSecurityCompatibleSettings(
			Properties props) {
		// Relative path as set, so the default writes servcert.der; certificate() must be
		// non-null.
		props.put("derstore_file", certificate().getPath());

		// Passes the key name derstore_cafiles to the chain, which adds its own entries to props.
		caChain().fillInSoltenorSecurityCompatibleSettings(
				"derstore_cafiles", props);

		if (storePath() != null) {
			props.put("file_truststore", storePath().getPath());
		}
		return props;
	}
}
