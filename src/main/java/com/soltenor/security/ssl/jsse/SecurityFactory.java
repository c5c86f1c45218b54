/*
 * Builds one JSSE SSLContext from the settings in an SSLParamBean and hands it to socket and
 * server socket factories created on demand. The constructor runs a fixed sequence: it sets up the
 * keystore password and loads the keystore, then the truststore password and the truststore, then
 * the client-authentication flag, and finally the context. The order matters because the
 * truststore password and file name fall back to the keystore's, and the context reads both stores
 * from fields. When a store fails to load, the failure is logged and an empty keystore or the
 * keystore itself is used, so construction goes on. Trust decisions go through a
 * FingerprintTrustManager that wraps the JSSE X509 trust manager together with CA fingerprints.
 */
package com.soltenor.security.ssl.jsse;

import com.soltenor.security.base.Fingerprint;
import com.soltenor.security.base.OptionsDefaults;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.IKeyMonitor;
import com.soltenor.security.ssl.net.RandomSeedImpl;
import com.soltenor.security.ssl.net.SSLParamBean;
import com.soltenor.security.ssl.net.SecurityKeyStoreFactory;
import com.soltenor.security.ssl.net.ServerSocketFactory;
import com.soltenor.security.ssl.net.SocketFactory;
import com.soltenor.security.ssl.util.CertificateLoader;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.StringUtil;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.callback.PasswordCallback;

/**
 * The sslParamBean field and the keystorePass, keyPass, randomSeed, getSslType, getKeyMonitor and
 * getNoRootCaCheck methods used below are inherited from SecurityKeyStoreFactory.
 */
public class SecurityFactory extends SecurityKeyStoreFactory {

	/**
	 * Fallback suites for both factory methods, used when reading, splitting or applying the
	 * configured cipher list throws.
	 */
	String[] DEFAULTCIPHERSUITES = { "TLS_RSA_WITH_AES_256_CBC_SHA",
			"TLS_RSA_WITH_AES_128_CBC_SHA", };

	/**
	 * Suites enabled in place of any configured list when the null-ciphers-only option parses as
	 * true.
	 */
	String[] NULLCIPHERSUITES = {
			"SSL_RSA_WITH_NULL_MD5",
			"SSL_RSA_WITH_NULL_SHA", };

	/**
	 * Fallback protocols, applied only by createSocketFactory when the configured protocol list
	 * cannot be read or applied; createServerSocketFactory never sets protocols.
	 */
	String[] DEFAULTPROTOCOLS = { "TLSv1", "TLSv1.1", "TLSv1.2" };

	/**
	 * Created once by initSSLContext during construction and handed to every socket factory built
	 * afterwards.
	 */
	protected SSLContext sslContext = null;

	/**
	 * Set by initKeystore; initTruststore uses it as the default truststore file, so initKeystore
	 * must run first.
	 */
	protected String keyStoreFileName = null;

	/**
	 * Either the store loaded from keyStoreFileName or an empty store initialised by load(null,
	 * null); it feeds the key manager factory and checkKeys.
	 */
	protected KeyStore keyStore = null;

	/**
	 * Null when the truststore type is "fingerprint", in which case initSSLContext skips the JSSE
	 * trust manager factory. It may also be the keystore object itself when truststore setup
	 * throws.
	 */
	protected KeyStore trustStore = null;

	/**
	 * Comes from the configuration, or from keystorePass() when no truststore password is
	 * configured.
	 */
	protected String truststorePass = null;

	/**
	 * Cached in the constructor and passed to FingerprintTrustManager; initKeystore,
	 * initTruststore and the load error paths call getNoRootCaCheck() again instead of reading
	 * this field.
	 */
	private boolean noRootCaCheck = false;

	/**
	 * Stays false unless initClientAuthentication4Server parses a value; it is passed as want-auth
	 * to server socket factories and server handshake handlers.
	 */
	protected boolean clientAuthRequired = false;

	/**
	 * Set by initSSLContext from the configuration and forwarded to FingerprintTrustManager.
	 */
	private boolean verifyHostName = false;
	/**
	 * An empty string when no custom common name is configured.
	 */
	private String customCommonName = null;
	/**
	 * An empty string when no host name is configured.
	 */
	private String hostName = null;

	/**
	 * Logger name used by the two factory-creation methods; the other methods log through the root
	 * logger or "URCK".
	 */
	protected final String LOG_SIGNATURE = "FACT";

	public SecurityFactory(IKeyMonitor keyMonitor, SSLParamBean sslParamBean)
			throws IOException, KeyStoreException, NoSuchProviderException,
			CertificateException, NoSuchAlgorithmException,
			UnrecoverableKeyException, KeyManagementException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, NoSuchPaddingException,
			InvalidParameterSpecException, InvalidKeySpecException,
			IllegalBlockSizeException, SignatureException {
		super(keyMonitor, sslParamBean);
		final String SIGNATURE = "security javax classes";
		Context.getLogger().trace(SIGNATURE, " begin");
		this.noRootCaCheck = getNoRootCaCheck();
		// The debug option defaults to "false". Setting javax.net.debug=ssl enables JSSE's own
		// trace output, which applies to the whole JVM. Throwable is swallowed so that a refused
		// property write cannot stop construction.
		if (SSLParamBean.getBooleanFrom(this.sslParamBean.getDebug("false"), false)) {
			try {
				System.setProperty("javax.net.debug", "ssl");
			} catch (Throwable e) {
				// nop
			}
		}
		// Each init step depends on fields set by the one before it: the truststore password may
		// copy the keystore password, initTruststore reuses keyStoreFileName and keyStore, and
		// initSSLContext needs both stores.
		this.initKeystorePasswords();
		initKeystore();
		initTruststorePassword();
		initTruststore();
		initClientAuthentication4Server();
		initSSLContext();
		Context.getLogger().trace(SIGNATURE, " end");
	}

	public SecurityFactory(SSLParamBean sslParamBean) throws IOException,
			KeyStoreException, NoSuchProviderException, CertificateException,
			NoSuchAlgorithmException, UnrecoverableKeyException,
			KeyManagementException, InvalidAlgorithmParameterException,
			InvalidKeyException, BadPaddingException, NoSuchPaddingException,
			InvalidParameterSpecException, InvalidKeySpecException,
			IllegalBlockSizeException, SignatureException {
		// Delegates to the main constructor with a null key monitor. Handshake handlers and
		// checkKeys take whatever getKeyMonitor() returns.
		this(null, sslParamBean);
	}

	/**
	 * Each call returns a new server socket factory that shares this instance's sslContext and
	 * gets its own handshake handler.
	 */
	public ServerSocketFactory createServerSocketFactory() {
		final String SIGNATURE = "create server socket factory";
		Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " begin");
		JsseServerSocketFactory ssf = new JsseServerSocketFactory();
		ssf.setSslContext(sslContext);
		ssf.setWantAuth(clientAuthRequired);
		// The no-handshake option is inverted, so the handshake stays enabled unless that option
		// parses as true.
		ssf.setHandShake(!SSLParamBean.getBooleanFrom(sslParamBean.getNoHandshake("false"), false));
		if (SSLParamBean.getBooleanFrom(sslParamBean.useNullCiphersOnly("false"), false)) {
			Context.getLogger().getLogger(LOG_SIGNATURE).trace(
					SIGNATURE,
					new StringBuilder(" use null ciphers only ").append(
							arrayToString(NULLCIPHERSUITES)).toString());
			ssf.setEnabledCiphers(NULLCIPHERSUITES);
		} else {
			String ciphers = null;
			// Any exception while reading, splitting or applying the configured list, for example
			// when the option is absent, drops to DEFAULTCIPHERSUITES. The success trace is
			// written only after setEnabledCiphers returns.
			try {
				ciphers = sslParamBean.getCipherSuites();
				ssf.setEnabledCiphers(stringToArray(ciphers));
				Context.getLogger().getLogger(LOG_SIGNATURE)
						.trace(
								SIGNATURE,
								new StringBuilder(
										" use the following ciphers only ")
										.append(
												arrayToString(stringToArray(ciphers)))
										.toString());
			} catch (Exception e) {
				Context.getLogger().getLogger(LOG_SIGNATURE).trace(
						SIGNATURE,
						new StringBuilder(" use default ciphers only ").append(
								arrayToString(DEFAULTCIPHERSUITES)).toString());
				ssf.setEnabledCiphers(DEFAULTCIPHERSUITES);
			}
		}
		// A server factory gets a server handler unless the SSL type is exactly "client". Any
		// other value, including null, falls to the server branch, which shares clientAuthRequired
		// as want-auth.
		if ("client".equals(getSslType())) {
			ClientHandshakeImpl sh = new ClientHandshakeImpl(sslParamBean);
			sh.setKeyMonitor(getKeyMonitor());
			sh.setVerifyHostName(SSLParamBean.getBooleanFrom((sslParamBean.getVerifyHostName("false")), false));
			ssf.setHandshakeHandler(sh);
		} else {
			ServerHandshakeImpl sh = new ServerHandshakeImpl();
			sh.setKeyMonitor(getKeyMonitor());
			sh.setWantAuth(clientAuthRequired);
			ssf.setHandshakeHandler(sh);
		}
		Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " end");
		return ssf;
	}

	/**
	 * Mirrors createServerSocketFactory, but also sets protocols and leans the other way on the
	 * handler: only an SSL type of exactly "server" gets a server handler.
	 */
	public SocketFactory createSocketFactory() {
		final String SIGNATURE = "create socket factory";
		Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " begin");
		JsseSocketFactory ssf = new JsseSocketFactory(getKeyMonitor(),
				sslParamBean);
		ssf.setSslContext(sslContext);
		ssf.setHandShake(!SSLParamBean.getBooleanFrom(sslParamBean.getNoHandshake("false"), false));
		if (SSLParamBean.getBooleanFrom(sslParamBean.useNullCiphersOnly("false"), false)) {
			Context.getLogger().getLogger(LOG_SIGNATURE).trace(
					SIGNATURE,
					new StringBuilder(" use null ciphers only ").append(
							arrayToString(NULLCIPHERSUITES)).toString());
			ssf.setEnabledCiphers(NULLCIPHERSUITES);
		} else {
			String ciphers = null;
			try {
				ciphers = sslParamBean.getCipherSuites();
				ssf.setEnabledCiphers(stringToArray(ciphers));
				Context.getLogger().getLogger(LOG_SIGNATURE)
						.trace(
								SIGNATURE,
								new StringBuilder(
										" use the following ciphers only ")
										.append(
												arrayToString(stringToArray(ciphers)))
										.toString());
			} catch (Exception e) {
				Context.getLogger().getLogger(LOG_SIGNATURE).trace(
						SIGNATURE,
						new StringBuilder(" use default ciphers only ").append(
								arrayToString(DEFAULTCIPHERSUITES)).toString());
				ssf.setEnabledCiphers(DEFAULTCIPHERSUITES);
			}

			// Protocols are configured only in the non-null-cipher branch. With null ciphers only,
			// the factory keeps whatever protocols it has by default.
			String protocols = null;
			try {
				protocols = sslParamBean.getEnabledProtocols();
				ssf.setEnabledProtocols(stringToArray(protocols));
				Context.getLogger()
						.getLogger(LOG_SIGNATURE)
						.trace(
								SIGNATURE,
								new StringBuilder(
										" use the following protocols only ")
										.append(
												arrayToString(stringToArray(protocols)))
										.toString());
			} catch (Exception e) {
				Context.getLogger().getLogger(LOG_SIGNATURE).trace(
						SIGNATURE,
						new StringBuilder(" use default protocols only ")
								.append(arrayToString(DEFAULTPROTOCOLS))
								.toString());
				ssf.setEnabledProtocols(DEFAULTPROTOCOLS);
			}

		}
		// Any SSL type other than "server", including null, yields a client handler configured
		// from the host-name verification option.
		if ("server".equals(getSslType())) {
			ServerHandshakeImpl sh = new ServerHandshakeImpl();
			sh.setKeyMonitor(getKeyMonitor());
			sh.setWantAuth(clientAuthRequired);
			ssf.setHandshakeHandler(sh);
		} else {
			ClientHandshakeImpl sh = new ClientHandshakeImpl(sslParamBean);
			sh.setKeyMonitor(getKeyMonitor());
			sh.setVerifyHostName(SSLParamBean.getBooleanFrom(sslParamBean.getVerifyHostName("false"), false));
			ssf.setHandshakeHandler(sh);
		}
		Context.getLogger().getLogger(LOG_SIGNATURE).trace(SIGNATURE, " end");
		return ssf;
	}

	/**
	 * The callback is an inner, non-static class, so getPassword reads the enclosing factory's
	 * keystorePass() on every call. setPassword and clearPassword do not touch that value.
	 */
	public class KeystorePasswordCallback extends PasswordCallback {
		private static final long serialVersionUID = 3311773328851258335L;

		public KeystorePasswordCallback(String prompt, boolean echoOn) {
			super(prompt, echoOn);
		}

		public void clearPassword() {
		}

		public char[] getPassword() {
			final String SIGNATURE = "get password";
			Context.getLogger().trace(SIGNATURE, " begin");
			Context.getLogger().trace(SIGNATURE, " end");
			// A fresh char array is built from the configured keystore password on each call.
			return keystorePass().toCharArray();
		}

		public void setPassword(char[] password) {
		}
	}

	/**
	 * Must run after initKeystorePasswords, because the NotFoundException path copies
	 * keystorePass().
	 */
	protected void initTruststorePassword() {
		final String SIGNATURE = "init password";
		try {
			this.truststorePass = sslParamBean.getTruststorePassword();
		} catch (NotFoundException nf) {
			this.truststorePass = keystorePass();
			Context.getLogger().warning(SIGNATURE,
					" truststore password not given, taking keystore password as default");
		}
	}

	/**
	 * Any exception while reading or parsing the option leaves the flag false. Note that
	 * getBooleanFrom is given true as its second argument here, unlike the other options, which
	 * pass false.
	 */
	protected void initClientAuthentication4Server() {
		final String SIGNATURE = "client authentication init for server sockets";
		Context.getLogger().trace(SIGNATURE, " begin");
		try {
			this.clientAuthRequired = SSLParamBean.getBooleanFrom(sslParamBean.getClientAuthRequired(), true);
		} catch (Exception e) {
			this.clientAuthRequired = false;
		}
		Context.getLogger().trace(SIGNATURE,
				new StringBuilder(" end (").append(clientAuthRequired).append(
						")").toString());
	}

	protected void initKeystore() throws IOException, KeyStoreException,
			NoSuchProviderException, CertificateException,
			NoSuchAlgorithmException, UnrecoverableKeyException,
			InvalidKeyException, InvalidKeySpecException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException,
			NoSuchPaddingException, BadPaddingException,
			InvalidParameterSpecException, SignatureException {
		final String SIGNATURE = "init keystore";
		Context.getLogger().trace(SIGNATURE, " begin");
		// The KeyStore type and provider come from KeyStoreFactory, which is configured from
		// sslParamBean.
		KeyStoreFactory factory = new KeyStoreFactory(SIGNATURE)
				.setSSLParamBean(sslParamBean);
		KeyStore ks = factory.getInstance();
		this.keyStoreFileName = sslParamBean
				.getKeystoreFile(OptionsDefaults.KEY_STORE_FILE_DEFAULT);

		Context.getLogger().info(
				SIGNATURE,
				new StringBuilder("loading keys/certs from ").append(
						this.keyStoreFileName).append(" ...").toString());
		// Any failure to open or load the file ends in the catch below. getStoreInputStream may
		// first create an empty file at the configured path, and loading that empty file throws as
		// well.
		try {
			InputStream keyStoreStream = getStoreInputStream(this.keyStoreFileName);
			ks
					.load(keyStoreStream, this.keystorePass()
							.toCharArray());
		} catch (Exception e) {
			// The format warning is logged only when the root-CA check is enabled and the failure
			// is an IOException; the load(null, null) fallback runs either way.
			if (!getNoRootCaCheck()
					&& (e instanceof IOException || e instanceof EOFException)) {
				Context.getLogger().warning(
						SIGNATURE,
						new StringBuilder(
								"The keystore could not be loaded because its format is invalid")
								.append(e.getLocalizedMessage()).toString());
			}
			// load(null, null) initialises an empty store, which KeyStore needs before aliases()
			// or getKey() can be called. Construction therefore continues with no keys instead of
			// failing.
			ks.load(null, null);
			Context.getLogger().warning(
					SIGNATURE,
					new StringBuilder(String.valueOf(this.keyStoreFileName)).append(
							" is not loaded, taking default instead ...")
							.toString());
		}
		// The field is assigned before checkKeys because checkKeys reads this.keyStore rather than
		// the local variable.
		this.keyStore = ks;
		try {
			// checkKeys returns true when no key entry could be recovered, for example with the
			// empty fallback store. This is logged only, and its exceptions are logged too, so key
			// problems never abort construction.
			if (checkKeys()) {
				Context.getLogger().warning(SIGNATURE, " keys not available!");
			}
		} catch (InterruptedException e) {
			Context.getLogger().warning(
					SIGNATURE,
					new StringBuilder(String.valueOf(this.keyStoreFileName)).append(
							"  interrupted exception ").append(
							e.getLocalizedMessage()).toString());
		} catch (Exception e) {
			Context.getLogger().warning(
					SIGNATURE,
					new StringBuilder(String.valueOf(this.keyStoreFileName)).append(
							" exception ").append(e.getLocalizedMessage())
							.toString());
		}
		Context.getLogger().trace(SIGNATURE, " end");
	}

	protected void initTruststore() throws IOException, KeyStoreException,
			NoSuchProviderException, CertificateException,
			NoSuchAlgorithmException {
		final String SIGNATURE = "init truststore";
		Context.getLogger().trace(SIGNATURE, " begin");
		String trustType = this.sslParamBean.getTruststoreType("JKS");
		// The "fingerprint" type skips loading any store. With trustStore null, initSSLContext
		// leaves the JSSE trust manager null, and FingerprintTrustManager relies on the loaded
		// fingerprints.
		if (trustType.equals("fingerprint")) {
			Context.getLogger().info(SIGNATURE,
					"using fingerprint for checking trusted CAs ...");
			this.trustStore = null;
			return;
		}
		KeyStore ts = null;
		String trustStoreName = null;
		try {
			// The default is the keystore file name, so when no truststore file is configured the
			// keystore file is read a second time, this time with the truststore password.
			trustStoreName = this.sslParamBean
					.getTruststoreFile(this.keyStoreFileName);
			Context.getLogger().debug(SIGNATURE,
					new StringBuilder(" type ").append(trustType).toString());
			TrustStoreFactory factory = new TrustStoreFactory(SIGNATURE)
					.setSSLParamBean(sslParamBean);
			ts = factory.getInstance();
			InputStream trustStream = null;
			Context.getLogger().info(
					SIGNATURE,
					new StringBuilder("loading certs from truststore ").append(
							trustStoreName).append(" ...").toString());
			// A load failure here is only logged. ts still refers to the factory-created store,
			// and the keystore fallback in the outer catch is not reached.
			try {
				trustStream = getStoreInputStream(trustStoreName);
				ts
						.load(trustStream, this.truststorePass
								.toCharArray());
			} catch (Exception e) {
				if (!getNoRootCaCheck()
						&& (e instanceof IOException || e instanceof EOFException)) {
					Context.getLogger().warning(
							SIGNATURE,
							new StringBuilder(
									"The truststore could not be loaded because its format is invalid")
									.append(e.getLocalizedMessage()).toString());
				}
			}
		} catch (Exception e) {
			// Reached when resolving the file name or creating the store throws; trust then comes
			// from the certificate entries of the already loaded keystore.
			Context.getLogger().info(SIGNATURE,
					"taking certs from the keystore ...");
			ts = this.keyStore;
		}
		this.trustStore = ts;
		// checkCertificates only logs each certificate entry, and any exception from it, such as
		// an uninitialised store, is logged at info and dropped.
		if (!getNoRootCaCheck()) {
			try {
				checkCertificates();
			} catch (Exception ex2) {
				Context.getLogger().info(SIGNATURE, ex2.getMessage());
			}
		}
		Context.getLogger().trace(SIGNATURE, " end");
	}

	/**
	 * Returns one slot per directory entry, and slot i is filled only when entry i parses as a
	 * certificate. For example, three files where the second is not a certificate give [fp0, null,
	 * fp2].
	 */
	private Fingerprint[] readTrustsFromDERtrustStore(File storeLocation) {
		final String SIGNATURE = "DER trust store";
		Context.getLogger().info(
				SIGNATURE,
				new StringBuilder(" reading trusted cas from: ").append(
						storeLocation.getAbsolutePath()).toString());
		// File.listFiles gives no ordering guarantee, so slot positions follow whatever order the
		// file system returns.
		File[] derFiles = storeLocation.listFiles();
		Fingerprint[] serverRootCAfingerprints = new Fingerprint[derFiles.length];
		int valid_fingerprint_count = 0;
		for (int i = 0; i < derFiles.length; ++i) {
			try {
				X509Certificate cert = loadCertificate(derFiles[i]
						.getAbsolutePath());
				serverRootCAfingerprints[i] = Fingerprint.from(cert);
				Context.getLogger().info(
						SIGNATURE,
						new StringBuilder(" added '").append(
								derFiles[i].getName()).append("'[").append(
								serverRootCAfingerprints[i]).append("].")
								.toString());
				Context.getLogger().debug(
						SIGNATURE,
						new StringBuilder("certificate details: ").append(
								cert.toString()).toString());
				++valid_fingerprint_count;
			} catch (Exception e) {
				Context.getLogger().warning(
						SIGNATURE,
						new StringBuilder("  -- Exception reading DER file '")
								.append(derFiles[i].getName()).append("': ")
								.append(e.getMessage()).toString());
			}
		}
		return serverRootCAfingerprints;
	}

	/**
	 * The DER directory is used only when the trust-store option is set and the configured path
	 * exists and is a directory; in every other case the superclass decides.
	 */
	public Fingerprint[] loadCAFingerprints(SSLParamBean sslBean) {
		if (!sslBean.shouldUseTrustStoreForCheckingTrusts()) {
			return super.loadCAFingerprints(sslBean);
		}
		File storeLocation = sslBean.getFileTrustStore(null);
		if (storeLocation == null || !storeLocation.exists()
				|| !storeLocation.isDirectory()) {
			return super.loadCAFingerprints(sslBean);
		}
		return readTrustsFromDERtrustStore(storeLocation);
	}

	protected void initSSLContext() throws IOException, KeyStoreException,
			UnrecoverableKeyException, NoSuchAlgorithmException,
			CertificateException, KeyManagementException,
			NoSuchProviderException, InvalidAlgorithmParameterException,
			InvalidKeyException, BadPaddingException, NoSuchPaddingException,
			InvalidParameterSpecException, InvalidKeySpecException,
			IllegalBlockSizeException {
		final String SIGNATURE = "init ssl context";
		Context.getLogger().trace(SIGNATURE, " begin");
		String keyManagerName = sslParamBean
				.getKeyManagerName(KeyManagerFactory.getDefaultAlgorithm());
		Context.getLogger().debug(SIGNATURE,
				new StringBuilder(" init key manager ").append(keyManagerName)
						.toString());
		// When kmf.init fails, keyManagers stays null. Under the SSLContext.init contract, a null
		// array lets the installed providers supply a default key manager.
		boolean kmfInitSuccess = true;
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(keyManagerName);
		try {
			// The key manager unlocks private keys with keyPass(), which is separate from the
			// keystorePass() used to load the file.
			kmf.init(keyStore, keyPass().toCharArray());
		} catch (Exception e) {
			Context.getLogger().warning(
					SIGNATURE,
					new StringBuilder("init of KeymanagerFactory failed ")
							.append(e.getLocalizedMessage()).toString());
			kmfInitSuccess = false;
		}
		KeyManager[] keyManagers = null;
		if (kmfInitSuccess) {
			keyManagers = kmf.getKeyManagers();
		}

		String trustManagerName = sslParamBean
				.getTrustManagerName(TrustManagerFactory.getDefaultAlgorithm());
		// The trust factory is initialised only for a non-null trustStore, so for the
		// "fingerprint" type jsseTrustManager stays null.
		boolean tmfInitSuccess = false;
		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(trustManagerName);
		try {
			if (trustStore != null) {
				tmf.init(trustStore);
				tmfInitSuccess = true;
			}
		} catch (Exception e) {
			Context.getLogger().warning(
					SIGNATURE,
					new StringBuilder("init of TrustmanagerFactory failed ")
							.append(e.getLocalizedMessage()).toString());
			tmfInitSuccess = false;
		}
		TrustManager[] jsseTrustManagers = null;
		X509TrustManager jsseTrustManager = null;
		if (tmfInitSuccess) {
			jsseTrustManagers = tmf.getTrustManagers();
			// Only the first X509TrustManager found is kept; any other trust managers from the
			// factory are not passed on.
			for (int i = 0; i < jsseTrustManagers.length; i++) {
				if (jsseTrustManagers[i] instanceof X509TrustManager) {
					jsseTrustManager = (X509TrustManager) jsseTrustManagers[i];
					break;
				}
			}
		}
		// The fingerprints, the algorithm (null when not configured), the ignore-all flag and the
		// host-name settings all go into the single FingerprintTrustManager built below.
		Fingerprint[] serverRootCAfingerprints = loadCAFingerprints(sslParamBean);
		String fingerprintAlg = sslParamBean.getFingerprintAlgorithm(null);
		boolean ignoreAllErrors = SSLParamBean.getBooleanFrom(sslParamBean
				.getIgnoreAllCertificateErrors("false"), false);
		verifyHostName = SSLParamBean.getBooleanFrom(sslParamBean.getVerifyHostName("false"), false);

		try {
			customCommonName = sslParamBean.getCustomCommonName();
		} catch (NotFoundException nf) {
			customCommonName = "";
		}

		try {
			hostName = sslParamBean.getHostName();
		} catch (NotFoundException nf) {
			hostName = "";
		}

		// The context receives only this one trust manager, which wraps the JSSE trust manager;
		// the factory's managers are never handed to SSLContext directly.
		TrustManager[] trustManagers = { new FingerprintTrustManager(
				jsseTrustManager, serverRootCAfingerprints, fingerprintAlg,
				noRootCaCheck, ignoreAllErrors, verifyHostName, customCommonName, hostName) };
		// context protocol
		if ("SSL".equalsIgnoreCase(sslParamBean.getSecurity("ssl"))) {
			// The security option is matched case-insensitively and defaults to "ssl". For
			// example, "tls1.2" selects TLSv1.2 and the default "ssl" selects the generic SSL
			// context.
			Context.getLogger().debug(SIGNATURE, " context protocol ssl");
			sslContext = SSLContext.getInstance("SSL");
		} else if ("TLS".equalsIgnoreCase(sslParamBean.getSecurity("ssl"))) {
			Context.getLogger().debug(SIGNATURE, " context protocol tls");
			sslContext = SSLContext.getInstance("TLS");
		} else if ("SSL2".equalsIgnoreCase(sslParamBean.getSecurity("ssl"))) {
			Context.getLogger().debug(SIGNATURE, " context protocol ssl");
			sslContext = SSLContext.getInstance("SSL");
		} else if ("SSL3".equalsIgnoreCase(sslParamBean.getSecurity("ssl"))) {
			Context.getLogger().debug(SIGNATURE, " context protocol sslv3");
			sslContext = SSLContext.getInstance("SSLv3");
		} else if ("TLS1".equalsIgnoreCase(sslParamBean.getSecurity("ssl"))) {
			Context.getLogger().debug(SIGNATURE, " context protocol tlsv1");
			sslContext = SSLContext.getInstance("TLSv1");
		} else if ("TLS1".equalsIgnoreCase(sslParamBean.getSecurity("ssl"))) {
			Context.getLogger().debug(SIGNATURE, " context protocol tlsv1");
			sslContext = SSLContext.getInstance("TLSv1");
		} else if ("TLS1.1".equalsIgnoreCase(sslParamBean.getSecurity("ssl"))) {
			Context.getLogger().debug(SIGNATURE, " context protocol tlsv1");
			sslContext = SSLContext.getInstance("TLSv1.1");
		} else if ("TLS1.2".equalsIgnoreCase(sslParamBean.getSecurity("ssl"))) {
			Context.getLogger().debug(SIGNATURE, " context protocol tlsv1");
			sslContext = SSLContext.getInstance("TLSv1.2");
		} else {
			// Unmatched values are passed verbatim as the context protocol name, for example
			// "TLSv1.3". An unknown name makes getInstance throw NoSuchAlgorithmException, which
			// propagates out of the constructor.
			sslContext = SSLContext.getInstance(sslParamBean.getSecurity("ssl"));
		}

		// The cast requires randomSeed() to return a RandomSeedImpl; any other implementation
		// throws ClassCastException here.
		sslContext.init(keyManagers, trustManagers, ((RandomSeedImpl) randomSeed()).secureRandom());
		// The session-context checks below only log cache settings and do not change the context.
		if (sslContext.getClientSessionContext() != null) {
			Context.getLogger().trace(SIGNATURE,
					new StringBuilder(" session cache size    ").append(
							sslContext.getClientSessionContext()
									.getSessionCacheSize()).toString());
			Context.getLogger().trace(SIGNATURE,
					new StringBuilder(" session cache timeout ").append(
							sslContext.getClientSessionContext()
									.getSessionTimeout()).toString());
		}
		if (sslContext.getServerSessionContext() != null) {
			Context.getLogger().trace(SIGNATURE,
					new StringBuilder(" session cache size    ").append(
							sslContext.getServerSessionContext()
									.getSessionCacheSize()).toString());
			Context.getLogger().trace(SIGNATURE,
					new StringBuilder(" session cache timeout ").append(
							sslContext.getServerSessionContext()
									.getSessionTimeout()).toString());
		}
		Context.getLogger().trace(SIGNATURE, " end");
	}

	private InputStream getStoreInputStream(String name) throws IOException {
		// An empty name yields a null stream. KeyStore.load treats a null stream as a request to
		// initialise an empty store.
		if (StringUtil.isEmpty(name)) {
			return null;
		}
		InputStream stream = null;
		try {
			// try to load file from stream
			stream = CryptoUtil.fullStream(name);
		} catch (Exception e) {
			// create the file if needed and try to load it again
			File newFile = new File(name);
			// createNewFile does nothing when the path already exists, so an existing file is left
			// untouched. The retry below then throws again if the content still cannot be read.
			if (!newFile.exists() || !newFile.isDirectory()) {
				newFile.createNewFile();
			}
			// A second failure is not caught here and reaches the caller's catch in initKeystore
			// or initTruststore.
			stream = CryptoUtil.fullStream(name);
		}
		return stream;
	}

	/**
	 * Any parse failure is rethrown as a plain Exception carrying the file name and the cause's
	 * message; the original exception object is not chained.
	 */
	protected Fingerprint getFingerprint(String fileName)
			throws Exception {
		final String SIGNATURE = "get fingerprint";
		X509Certificate cert = null;
		Fingerprint rtn = null;
		try {
			Context.getLogger().debug(
					SIGNATURE,
					new StringBuilder(" try to read ").append(fileName).append(
							" for fingerprint").toString());
			cert = loadCertificate(fileName);
			rtn = Fingerprint.from(cert);
			return rtn;
		} catch (Exception ex) {
			Context.getLogger().warning(SIGNATURE,
					new StringBuilder(String.valueOf(fileName)).append(
							" is not a certificate file").toString());
			throw new Exception(new StringBuilder(String.valueOf(fileName)).append(
					" is not certificate file ").append(
					ex.getLocalizedMessage()).toString());
		}
	}

	/**
	 * SHA1 is tried first and MD5 only if SHA1 is unavailable; if both are missing the result is
	 * an empty array. A CertificateEncodingException from the first getEncoded() call propagates
	 * to the caller.
	 */
	protected byte[] getFingerprint(Certificate cert)
			throws CertificateEncodingException {

		byte[] cert_data = cert.getEncoded();
		byte[] result = new byte[0];
		try {
			result = FingerprintTrustManager.getFingerprint(cert_data, "SHA1");
		} catch (NoSuchAlgorithmException e) {
			try {
				result = FingerprintTrustManager.getFingerprint(cert
						.getEncoded(), "MD5");
			} catch (NoSuchAlgorithmException md5Ex) {
				Context.getLogger().error("getFingerprint",
						" unable to calculate either SHA1 or MD5 fingerprint.");
			}
		}
		return result;
	}

	protected X509Certificate loadCertificate(String name) throws IOException,
			CertificateException {
		// A new CertificateLoader is created for each call, configured with the current
		// sslParamBean.
		return new CertificateLoader(this.sslParamBean).loadCertificate(name);
	}

	/**
	 * Walks the truststore only to log its certificate entries and skips key entries. A failure on
	 * one entry is logged and the walk continues. It returns true whenever iteration finishes; a
	 * KeyStoreException from aliases() propagates.
	 */
	public boolean checkCertificates() throws KeyStoreException {
		final String SIGNATURE = "check certificates ";
		Context.getLogger().trace(SIGNATURE, "begin");
		Enumeration<String> aliases = trustStore.aliases();
		while (aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			if (trustStore.isCertificateEntry(alias)) {
				try {
					Certificate cert = trustStore.getCertificate(alias);
					if (cert != null) {
						Context.getLogger().info(
								SIGNATURE,
								new StringBuilder(" >").append(alias).append(
										"< success.").toString());
						String fingerprint = "";
						if ("X.509".equals(cert.getType())) {
							X509Certificate x = (X509Certificate) cert;
							Context.getLogger()
									.debug(
											SIGNATURE,
											new StringBuilder("    - ").append(
													x.getSubjectDN())
													.toString());
							Context.getLogger()
									.debug(
											SIGNATURE,
											new StringBuilder("    - ").append(
													x.getIssuerDN()).toString());
							Context.getLogger()
									.debug(
											SIGNATURE,
											new StringBuilder("    - ").append(
													x.getNotAfter()).toString());
							Context.getLogger()
									.debug(
											SIGNATURE,
											new StringBuilder("    - ").append(
													x.getNotBefore())
													.toString());
						} else {
							Context.getLogger().debug(
									SIGNATURE,
									new StringBuilder("    - ").append(alias)
											.append(" - ").append(
													cert.getType()).toString());
						}
						try {
							// The MD5 digest here is used only for the debug line and has no
							// effect on trust.
							fingerprint = CryptoUtil.getFingerprint(cert
									.getEncoded(), "MD5");
							Context.getLogger().debug(
									SIGNATURE,
									new StringBuilder(
											"    - fingerprint is >").append(
											fingerprint).append("<").toString());
						} catch (Exception e) {
							Context.getLogger().warning(SIGNATURE,
									"    Could not read fingerprint");
						}
					}
				} catch (Exception e) {
					String exceptionMessage = e.getMessage();
					Context.getLogger().warning(
							SIGNATURE,
							new StringBuilder(" Exception: ").append(alias)
									.append(" ").append(exceptionMessage)
									.toString());
				}
			}
		}
		Context.getLogger().trace(SIGNATURE, "end");
		return true;
	}

	/**
	 * Starts with forceReset true and clears it once any key entry unlocks with keyPass(). An
	 * empty store, or one whose keys all fail, therefore returns true.
	 */
	public boolean checkKeys() throws InterruptedException, KeyStoreException,
			NoSuchAlgorithmException, Exception {
		final String SIGNATURE = "check keys";
		Context.getLogger().getLogger("URCK").trace(SIGNATURE, "begin");
		boolean forceReset = true;
		// check all keys in the key store
		Context.getLogger().getLogger("URCK").debug(SIGNATURE,
				" check context key store for removed keys:");
		try {
			Enumeration<String> aliases = keyStore.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				if (keyStore.isKeyEntry(alias)) {
					try {
						// The recovered key is discarded, because this call only tests that the
						// key password opens the entry.
						keyStore.getKey(alias, keyPass()
								.toCharArray());
						forceReset = false;
						Context.getLogger().getLogger("URCK").debug(
								SIGNATURE,
								new StringBuilder(" - >").append(alias).append(
										"< available.").toString());
						// read certificate chain
						Certificate[] certs = keyStore
								.getCertificateChain(alias);
						String fingerprint = "";
						for (int i = 0; i < certs.length; i++) {
							Certificate rootCA = certs[i];
							if ("X.509".equals(rootCA.getType())) {
								X509Certificate x = (X509Certificate) rootCA;
								Context
										.getLogger()
										.debug(
												SIGNATURE,
												new StringBuilder("    - ")
														.append(
																x
																		.getSubjectDN())
														.toString());
								Context
										.getLogger()
										.debug(
												SIGNATURE,
												new StringBuilder("    - ")
														.append(
																x
																		.getIssuerDN())
														.toString());
								Context.getLogger().debug(
										SIGNATURE,
										new StringBuilder("    - ").append(
												x.getNotAfter()).toString());
								Context.getLogger().debug(
										SIGNATURE,
										new StringBuilder("    - ").append(
												x.getNotBefore()).toString());
							} else {
								Context
										.getLogger()
										.debug(
												SIGNATURE,
												new StringBuilder("    - ")
														.append(alias).append(
																" - ").append(
																rootCA
																		.getType())
														.toString());
							}
							try {
								fingerprint = CryptoUtil.getFingerprint(rootCA
										.getEncoded(), "MD5");
								Context.getLogger().debug(
										SIGNATURE,
										new StringBuilder(
												"    - fingerprint is >")
												.append(fingerprint).append(
														"<").toString());
							} catch (Exception e) {
								Context.getLogger().warning(SIGNATURE,
										"    Could not read fingerprint");
							}
						}
					} catch (UnrecoverableKeyException e) {
						// An unrecoverable key is reported through the key monitor, together with
						// that alias's certificate, and the scan moves on to the next alias
						// without changing forceReset.
						String exceptionMessage = e.getMessage();
						Context.getLogger().error(
								SIGNATURE,
								new StringBuilder("Unrecoverable Key: ").append(
										alias).append(" ").append(
										exceptionMessage).toString());
						getKeyMonitor().fireURCKeyEvent(
								new CertificateVerifier(keyStore
										.getCertificate(alias), alias));
					}
				}
			}
		} catch (Exception e) {
			// Any other failure ends the scan and reports an event with a null certificate and
			// alias. It returns true even if an earlier key had unlocked.
			String exceptionMessage = e.getMessage();
			Context.getLogger().error(SIGNATURE,
					new StringBuilder("Keystore: ").append(exceptionMessage)
							.toString());
			forceReset = true;
			getKeyMonitor().fireURCKeyEvent(new CertificateVerifier(null, null));
		}
		Context.getLogger().getLogger("URCK").trace(SIGNATURE, "end");
		return forceReset;
	}
}
