/*
 * initKeystore builds an in-memory KeyStore with one key entry and one entry per CA certificate.
 * initTruststore either uses that same store as the trust store or falls back to the inherited
 * truststore setup, so keyStore must already be built when it runs. readKey decodes the private
 * key and decrypts it first whenever keyPass() is not empty.
 */
package com.soltenor.security.ssl.jsse;

import com.soltenor.security.base.OptionsDefaults;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.IKeyMonitor;
import com.soltenor.security.ssl.net.SSLParamBean;
import com.soltenor.security.ssl.util.CertificateLoader;
import com.soltenor.util.NotFoundException;

import java.io.File;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The DER file key store: the private key (PKCS#8, plain or encrypted with the key password),
 * its certificate and the CA certificates, each in its own DER file. The CA certificates come from
 * derstore_cafiles (comma separated) and from the file_keystore directory; they complete the key's
 * chain and, without a truststore_file, are the trusted certificates.
 */
public class Pkcs7SecurityFactory extends SecurityFactory {

	public Pkcs7SecurityFactory(IKeyMonitor keyMonitor, SSLParamBean sslParamBean) throws Exception {
		super(keyMonitor, sslParamBean);
	}

	protected void initKeystore() throws IOException, java.security.KeyStoreException,
			java.security.NoSuchAlgorithmException, java.security.cert.CertificateException {
		final String SIGNATURE = "init DER keystore";
		Context.getLogger().trace(SIGNATURE, " begin");
		// load(null, null) creates an empty store; a KeyStore that was never loaded rejects new
		// entries.
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		ks.load(null, null);
		CertificateLoader loader = new CertificateLoader(sslParamBean);

		List<File> caFiles = new LinkedList<File>();
		for (String name : sslParamBean.getDERCaCertsFiles(OptionsDefaults.DER_STORE_CAFILES_DEFAULT).split(",")) {
			// Blank names from the split, as in "a.der,,b.der" or after a trailing comma, are
			// dropped, and kept names are trimmed, so " a.der" becomes "a.der".
			if (name.trim().length() > 0) {
				caFiles.add(new File(name.trim()));
			}
		}
		List<X509Certificate> cas = loader.loadCACertificates(caFiles);

		String keyFile = sslParamBean.getDERKey(OptionsDefaults.DER_STORE_KEY_DEFAULT);
		String certFile = sslParamBean.getDERFile(OptionsDefaults.DER_STORE_FILE_DEFAULT);
		Context.getLogger().info(SIGNATURE,
				new StringBuilder("loading key ").append(keyFile).append(" and certificate ").append(certFile).append(" ...").toString());
		// A failure while loading the key or certificate is only logged, and the store is still
		// built with its CA entries but no key entry.
		try {
			X509Certificate cert = loader.loadCertificate(certFile);
			// The key is decoded with the algorithm of the certificate's public key, e.g. RSA, so
			// the key file and the certificate must be of the same kind.
			PrivateKey key = readKey(keyFile, cert.getPublicKey().getAlgorithm());
			List<Certificate> chain = new ArrayList<Certificate>();
			chain.add(cert);
			chain.addAll(cas);
			LinkedList<X509Certificate> fromStore = loader.loadCAChainFromDerCertStoreFor(cert).asList();
			// that chain starts at the root
			Collections.reverse(fromStore);
			// Certificates already in the chain are skipped, so a CA that is both configured and
			// found in the store appears once.
			for (X509Certificate ca : fromStore) {
				if (!chain.contains(ca)) {
					chain.add(ca);
				}
			}
			// The single key entry is named "key" and is protected by the same password that
			// decrypts the key file.
			ks.setKeyEntry("key", key, keyPass().toCharArray(), chain.toArray(new Certificate[chain.size()]));
		} catch (Exception e) {
			Context.getLogger().warning(SIGNATURE,
					new StringBuilder("key or certificate not loaded: ").append(e.getLocalizedMessage()).toString());
		}
		// The CAs become entries ca0, ca1, … in list order, and this happens even if the key entry
		// failed.
		for (int i = 0; i < cas.size(); i++) {
			ks.setCertificateEntry("ca" + i, cas.get(i));
		}
		this.keyStore = ks;
		try {
			// A true result leads to the "keys not available" warning; neither that nor an
			// exception stops initialization.
			if (checkKeys()) {
				Context.getLogger().warning(SIGNATURE, " keys not available!");
			}
		} catch (Exception e) {
			Context.getLogger().warning(SIGNATURE,
					new StringBuilder(" exception ").append(e.getLocalizedMessage()).toString());
		}
		Context.getLogger().trace(SIGNATURE, " end");
	}

	/**
	 * Without a truststore_file the CA certificates of the DER store are trusted.
	 */
	protected void initTruststore() throws IOException, java.security.KeyStoreException,
			java.security.NoSuchProviderException, java.security.cert.CertificateException,
			java.security.NoSuchAlgorithmException {
		try {
			// Only the NotFoundException matters: no configured truststore file selects the key
			// store as the trust store.
			sslParamBean.getTruststoreFile();
		} catch (NotFoundException nf) {
			// The same KeyStore object serves as both key store and trust store.
			this.trustStore = this.keyStore;
			checkCertificates();
			return;
		}
		super.initTruststore();
	}

	private PrivateKey readKey(String fileName, String algorithm) throws Exception {
		byte[] der = CryptoUtil.fullStream(fileName).readAllBytes();
		PKCS8EncodedKeySpec spec;
		// An empty key password means the file holds an unencrypted PKCS#8 key.
		if (keyPass().length() == 0) {
			spec = new PKCS8EncodedKeySpec(der);
		} else {
			EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(der);
			// for PBES2 the parameters name the scheme, e.g. PBEWithHmacSHA256AndAES_256
			String pbe = info.getAlgName();
			if ("PBES2".equals(pbe)) {
				pbe = info.getAlgParameters().toString();
			}
			// The same name is used for both the key factory and the cipher, so providers must
			// know it as a PBE algorithm, or getInstance throws NoSuchAlgorithmException.
			SecretKeyFactory skf = SecretKeyFactory.getInstance(pbe);
			Cipher cipher = Cipher.getInstance(pbe);
			cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new PBEKeySpec(keyPass().toCharArray())),
					info.getAlgParameters());
			// The encrypted data is decrypted with the initialized cipher into the plain PKCS#8
			// spec.
			spec = info.getKeySpec(cipher);
		}
		return KeyFactory.getInstance(algorithm).generatePrivate(spec);
	}
}
