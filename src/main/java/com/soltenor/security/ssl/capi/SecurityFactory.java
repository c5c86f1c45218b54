/*
 * Builds JSSE key material from the Windows certificate stores: keys come from the personal store
 * "Windows-MY" and trust anchors from the root store "Windows-Root". Each store is loaded with a
 * null stream and a null password. initKeystore and update both fill the inherited keyStore field
 * through initInternalKeystore, and initTruststore replaces trustStore before running the
 * inherited certificate check. checkKeys compares a freshly loaded personal store with the
 * keyStore the SSL context was built from, and reports keys that were lost or cannot be read to
 * the key monitor. update reloads the keys and rebuilds the SSL context, putting the old keyStore
 * back on failure.
 */
package com.soltenor.security.ssl.capi;

import com.soltenor.security.ssl.jsse.CertificateVerifier;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.IKeyMonitor;
import com.soltenor.security.ssl.net.SSLParamBean;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * capi <br>
 * SecurityFactory using the Windows certificate stores (Windows-MY, Windows-Root) <br>
 *
 */
public class SecurityFactory extends com.soltenor.security.ssl.jsse.SecurityFactory {

	/**
	 * @param monitor : keymonitor for reporting key errors
	 * @param sslParamBean 
	 * @throws IOException
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws CertificateException
	 * @throws NoSuchAlgorithmException
	 * @throws UnrecoverableKeyException
	 * @throws KeyManagementException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws NoSuchPaddingException
	 * @throws InvalidParameterSpecException
	 * @throws InvalidKeySpecException
	 * @throws IllegalBlockSizeException
	 * @throws SignatureException
	 */
	public SecurityFactory(IKeyMonitor monitor, SSLParamBean sslParamBean) throws IOException, KeyStoreException, NoSuchProviderException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyManagementException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, NoSuchPaddingException, InvalidParameterSpecException, InvalidKeySpecException, IllegalBlockSizeException, SignatureException {
		super(monitor, sslParamBean);	
	}

	/* (non-Javadoc)
	 * @see com.soltenor.security.ssl.jsse.SecurityFactory#initKeystore()
	 */
	@Override
	protected void initKeystore() throws IOException,KeyStoreException,NoSuchProviderException,CertificateException,NoSuchAlgorithmException,UnrecoverableKeyException,InvalidKeyException,InvalidKeySpecException,InvalidAlgorithmParameterException,IllegalBlockSizeException,NoSuchPaddingException,BadPaddingException, InvalidParameterSpecException{
		final String SIGNATURE = "init keystore (CAPI)";
		Context.getLogger().trace(SIGNATURE," begin");	
		// Uses the same loader as update, so the first load and every later refresh fill keyStore
		// in the same way.
		initInternalKeystore();
		Context.getLogger().trace(SIGNATURE," end");
	} 


	/* (non-Javadoc)
	 * @see com.soltenor.security.ssl.jsse.SecurityFactory#initTruststore()
	 */
	@Override
	protected void initTruststore() throws IOException,KeyStoreException,NoSuchProviderException,CertificateException,NoSuchAlgorithmException{
		final String SIGNATURE = "init truststore";
		Context.getLogger().trace(SIGNATURE," begin");
		// Any failure in getInstance or load propagates before trustStore is touched, so the
		// previous store stays in place.
		KeyStore ts = KeyStore.getInstance ("Windows-Root");
		Context.getLogger().info(SIGNATURE,"loading certs from MS certstore ...");
		ts.load(null,null);		
		// The inherited trustStore field is replaced first, and only then does the inherited
		// checkCertificates step run.
		trustStore = ts;
		checkCertificates();
		Context.getLogger().trace(SIGNATURE," end");

	}



	/**
	 * Returns true when the SSL context must be rebuilt: a readable key in the live store is
	 * absent from keyStore, or a key entry of keyStore has left the live store. For example, if
	 * the context was built with alias A and the token holding A is removed, the second loop finds
	 * no key entry A in ks, so it sets forceReset and fires a URCK event for A. An unrecoverable
	 * key fires an event but never sets forceReset by itself.
	 */
	@Override
	public boolean checkKeys() throws InterruptedException,KeyStoreException,NoSuchAlgorithmException,Exception{
		final String SIGNATURE = "check keys";
		Context.getLogger().getLogger("URCK").trace(SIGNATURE,"begin");
		
		// A new instance is loaded on every call, so the comparison sees the store as it is now
		// rather than the cached keyStore.
		KeyStore ks = KeyStore.getInstance("Windows-MY");
		ks.load(null,null);
		Enumeration aliases;
		String alias;
		boolean forceReset = false;

		Context.getLogger().getLogger("URCK").debug(SIGNATURE," check key store for available keys:");	
		aliases = ks.aliases();

		while( aliases.hasMoreElements()) {
			alias = (String) aliases.nextElement();
			if (ks.isKeyEntry(alias)){ // get private key and try to decode
				try{
					Key key = ks.getKey(alias,keystorePass().toCharArray());
					if (key != null)
						Context.getLogger().getLogger("URCK").debug(SIGNATURE, new StringBuilder(" - >").append(alias).append("< success.").toString());
					// This runs whenever getKey does not throw, including when it returns null, so
					// a key with a null result can still force a reset.
					if (!keyStore.containsAlias(alias)) {
						Context.getLogger().getLogger("URCK").debug(SIGNATURE, " key is not in ssl context. force reset!");
						forceReset = true;
					}	
				}catch (UnrecoverableKeyException e){
					Context.getLogger().getLogger("URCK").error(SIGNATURE, new StringBuilder("unrecoverable key: ").append(alias).append(" (Token may be removed) ").append(e.getMessage()).toString());
					// Getting the key failed, so the containsAlias check is skipped for this
					// alias; only the monitor is told, with that alias's certificate.
					getKeyMonitor().fireURCKeyEvent(new CertificateVerifier(ks.getCertificate(alias), alias));
				}
			}
		}
		Context.getLogger().getLogger("URCK").debug(SIGNATURE," check context key store for removed keys:");	
		aliases = keyStore.aliases();
		while( aliases.hasMoreElements()) {
			alias = (String) aliases.nextElement();
			// Only key entries of the context store are checked; entries that hold only
			// certificates never force a reset.
			if (keyStore.isKeyEntry(alias)){ // key of the ssl context must still be in the current key store
				if (ks.isKeyEntry(alias))
					Context.getLogger().getLogger("URCK").debug(SIGNATURE, new StringBuilder(" - >").append(alias).append("< available.").toString());
				else{
					Context.getLogger().getLogger("URCK").debug(SIGNATURE, " key is not in current key store. force reset!");
					forceReset = true;
					Context.getLogger().warning(SIGNATURE, new StringBuilder("Key ").append(alias).append(" not available").toString());					
					getKeyMonitor().fireURCKeyEvent(new CertificateVerifier(
							keyStore.getCertificate(alias),alias));
				}	

			}
		}
		Context.getLogger().getLogger("URCK").trace(SIGNATURE,"end");
		return forceReset;
	}
	
	/**
	 * Loads Windows-MY and assigns it to keyStore before scanning, so keyStore is replaced even
	 * when no key can be read. The scan only logs: containKeys turns true once any getKey returns
	 * non-null, and an UnrecoverableKeyException is logged as a warning and skipped. Errors from
	 * getInstance or load propagate before the assignment, leaving keyStore unchanged.
	 */
	private void initInternalKeystore() throws KeyStoreException,CertificateException,NoSuchAlgorithmException,IOException{
		final String SIGNATURE = "initInternKeystore()";
		Context.getLogger().trace(SIGNATURE,"begin");
		KeyStore ks = KeyStore.getInstance ("Windows-MY");
		Context.getLogger().info(SIGNATURE,"loading keys from MS certstore ...");
		ks.load(null,null);

		keyStore = ks;
		boolean containKeys = false;
		Enumeration aliases;
		Key key;
		String alias;
		aliases = keyStore.aliases();

		while( aliases.hasMoreElements()) {
			alias = (String) aliases.nextElement();
			if (keyStore.isKeyEntry(alias)){ // get private key and try to decode
				try{
					key = keyStore.getKey(alias,keystorePass().toCharArray());
					if (key != null){
						containKeys = true;
						Context.getLogger().info(SIGNATURE,new StringBuilder(" - >").append(alias).append("< success").toString());
					}	
				}catch (UnrecoverableKeyException e){
					String exceptionMessage = e.getMessage();
					Context.getLogger().warning(SIGNATURE,new StringBuilder("unrecoverable Key: ").append(alias).append(" ").append(exceptionMessage).toString());
				}
			}
		}
		// An empty store, or one where every key is unreadable, only produces this warning; that
		// store stays in use.
		if (!containKeys)
			Context.getLogger().warning(SIGNATURE,"no keys for authentication available");
		Context.getLogger().trace(SIGNATURE,"end");
	}
	
   @Override
   public void update() {
   	final String SIGNATURE = "update";
   	Context.getLogger().trace(SIGNATURE,"begin");
	   // Saved before initInternalKeystore runs, because that call replaces keyStore before
	   // initSSLContext gets a chance to fail.
	   KeyStore previousKeyStore = keyStore;

	   try {
		   initInternalKeystore();
		   // If this throws, the previous keyStore is restored so it still matches the SSL context
		   // in use, and the exception is logged.
		   initSSLContext();
	   } 
	   catch (Exception e) {
		   keyStore = previousKeyStore;
		   // The exception is not rethrown, so callers of update see the failure only in this log
		   // entry.
		   Context.getLogger().error(SIGNATURE,"error: init capi: "+e.getMessage());
	   }
	   Context.getLogger().trace(SIGNATURE,"end");
   }

}
