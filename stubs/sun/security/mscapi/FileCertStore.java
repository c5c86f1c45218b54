package sun.security.mscapi;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

/**
 * Stand-in for a Windows certificate store (the key stores of SunMSCAPI and of the CAPI provider).
 * Like Windows, load takes no stream and no password and reads the store's current contents: here
 * the PKCS12 file TYPE.p12 in the folder named by the system property windows.certstores, opened
 * with the password in windows.certstores.password (stubs/windows/make-stores.sh makes them).
 * As on Windows, getKey ignores the password it is given. Entries deleted from a loaded store are
 * dropped from that instance only; the file is never written.
 */
public class FileCertStore extends KeyStoreSpi {

	public static final class MY extends FileCertStore {
		public MY() {
			super("Windows-MY");
		}
	}

	public static final class ROOT extends FileCertStore {
		public ROOT() {
			super("Windows-ROOT");
		}
	}

	private final String type;
	private KeyStore store;
	private char[] password;

	protected FileCertStore(String type) {
		this.type = type;
	}

	@Override
	public void engineLoad(InputStream stream, char[] ignored) throws IOException, NoSuchAlgorithmException, CertificateException {
		String folder = System.getProperty("windows.certstores");
		if (folder == null) {
			throw new IOException("certificate store " + type + ": system property windows.certstores (folder of " + type + ".p12) is not set");
		}
		password = System.getProperty("windows.certstores.password", "").toCharArray();
		try (InputStream in = new FileInputStream(folder + "/" + type + ".p12")) {
			store = KeyStore.getInstance("PKCS12");
			store.load(in, password);
		} catch (KeyStoreException e) {
			throw new IOException(e);
		}
	}

	@Override
	public Key engineGetKey(String alias, char[] ignored) throws NoSuchAlgorithmException, UnrecoverableKeyException {
		try {
			return store.getKey(alias, password);
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	/** As in SunMSCAPI, a certificate entry's chain is the certificate itself. */
	@Override
	public Certificate[] engineGetCertificateChain(String alias) {
		return call(() -> store.isCertificateEntry(alias) ? new Certificate[] { store.getCertificate(alias) } : store.getCertificateChain(alias));
	}

	@Override
	public Certificate engineGetCertificate(String alias) {
		return call(() -> store.getCertificate(alias));
	}

	@Override
	public Date engineGetCreationDate(String alias) {
		return call(() -> store.getCreationDate(alias));
	}

	@Override
	public Enumeration<String> engineAliases() {
		return call(() -> store.aliases());
	}

	@Override
	public boolean engineContainsAlias(String alias) {
		return call(() -> store.containsAlias(alias));
	}

	@Override
	public int engineSize() {
		return call(() -> store.size());
	}

	@Override
	public boolean engineIsKeyEntry(String alias) {
		return call(() -> store.isKeyEntry(alias));
	}

	@Override
	public boolean engineIsCertificateEntry(String alias) {
		return call(() -> store.isCertificateEntry(alias));
	}

	@Override
	public String engineGetCertificateAlias(Certificate cert) {
		return call(() -> store.getCertificateAlias(cert));
	}

	@Override
	public void engineDeleteEntry(String alias) throws KeyStoreException {
		store.deleteEntry(alias);
	}

	@Override
	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
		throw new UnsupportedOperationException("stand-in store " + type + " is read-only");
	}

	@Override
	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
		throw new UnsupportedOperationException("stand-in store " + type + " is read-only");
	}

	@Override
	public void engineSetCertificateEntry(String alias, Certificate cert) {
		throw new UnsupportedOperationException("stand-in store " + type + " is read-only");
	}

	@Override
	public void engineStore(OutputStream stream, char[] password) {
		throw new UnsupportedOperationException("stand-in store " + type + " is read-only");
	}

	private interface StoreCall<T> {
		T run() throws KeyStoreException;
	}

	/** The inner store is loaded, so its KeyStoreException ("not initialized") cannot occur. */
	private static <T> T call(StoreCall<T> c) {
		try {
			return c.run();
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}
}
