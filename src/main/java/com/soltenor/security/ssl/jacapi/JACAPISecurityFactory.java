/*
 * Builds JSSE key material from the keystore of the provider registered as "CAPI", and one store
 * serves as both key store and trust store. initTruststore points trustStore at the keyStore that
 * initKeystore loaded, so it relies on initKeystore having run first. checkKeys compares a freshly
 * loaded CAPI store with the keyStore behind the current SSL context, and reports unreadable or
 * vanished keys to the key monitor. update reloads the keys and rebuilds the SSL context, putting
 * the old keyStore back on failure.
 */
package com.soltenor.security.ssl.jacapi;

import com.soltenor.security.ssl.jsse.CertificateVerifier;
import com.soltenor.security.ssl.jsse.SecurityFactory;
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
 * jacapi <br>
 *
 */
public class JACAPISecurityFactory extends SecurityFactory {
	
	public JACAPISecurityFactory(IKeyMonitor monitor, SSLParamBean sslBean) throws IOException, KeyStoreException, NoSuchProviderException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyManagementException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, NoSuchPaddingException, InvalidParameterSpecException, InvalidKeySpecException, IllegalBlockSizeException, SignatureException {
		super(monitor, sslBean);

	}

	/**
	 * Returns true when a readable key in the live store is missing from keyStore, or when a key
	 * entry of keyStore has disappeared from the live store. Unrecoverable keys fire a monitor
	 * event but never set forceReset by themselves.
	 */
	@Override
	public boolean checkKeys() throws InterruptedException,KeyStoreException,NoSuchAlgorithmException,Exception{
		final String SIGNATURE = "check keys";
		Context.getLogger().getLogger("URCK").trace(SIGNATURE, "begin");
		
        KeyStore ks;
        Enumeration iter;
        Object entry;
        String alias;
        boolean forceReset = false;
        // A fresh CAPI store is loaded on each call, so the comparison reflects the current state
        // rather than the cached keyStore.
        ks = KeyStore.getInstance("CAPI");
        ks.load(null,null);
        
        Context.getLogger().getLogger("URCK").debug(SIGNATURE," check key store for available keys:");
        iter = ks.aliases();
        while( iter.hasMoreElements()) {
        	entry = iter.nextElement();
        	// The alias is taken with toString rather than a String cast.
        	alias = entry.toString();
        	if (ks.isKeyEntry(alias)){ // get private key and try to decode
        		try{
        			Key key = ks.getKey(alias,keystorePass().toCharArray());
        			if (key != null)
        				Context.getLogger().getLogger("URCK").debug(SIGNATURE, new StringBuilder(" - >").append(alias).append("< success.").toString());
        			// This runs whenever getKey does not throw, including when it returns null.
        			if (!keyStore.containsAlias(alias)) {
        				Context.getLogger().getLogger("URCK").debug(SIGNATURE, " key is not in ssl context. force reset!");
        				forceReset = true;
        			}
        		}catch (UnrecoverableKeyException e){
					Context.getLogger().getLogger("URCK").error(SIGNATURE, new StringBuilder("unrecoverable key: ").append(alias).append(" (Token may be removed) ").append(e.getMessage()).toString());
					// Getting the key failed, so the containsAlias check is skipped; the monitor
					// receives this alias's certificate.
					getKeyMonitor().fireURCKeyEvent(new CertificateVerifier(ks.getCertificate(alias), alias));
        		}
        	}
        	else{
        		// Entries that are not key entries are passed to deleteEntry on the freshly loaded
        		// ks.
        		ks.deleteEntry(alias);
        	}
        }
        Context.getLogger().getLogger("URCK").debug(SIGNATURE," check context key store for removed keys:");
        iter = keyStore.aliases();
        while( iter.hasMoreElements()) {
        	entry = iter.nextElement();
        	alias = entry.toString();
        	// Entries of the context store that hold only certificates are ignored here.
        	if (keyStore.isKeyEntry(alias)){ // key of the ssl context must still be in the current key store
        		if (ks.isKeyEntry(alias))
        			Context.getLogger().getLogger("URCK").debug(SIGNATURE, new StringBuilder(" - >").append(alias).append("< available.").toString());

					
				else{
        			Context.getLogger().getLogger("URCK").debug(SIGNATURE, " key is not in current key store. force reset!");
        			// A key that the context still uses has left the live store, so the context
        			// must be rebuilt.
        			forceReset = true;
					Context.getLogger().warning(SIGNATURE, new StringBuilder("Key ").append(alias).append(" not available").toString());					
					getKeyMonitor().fireURCKeyEvent(new CertificateVerifier(
							keyStore.getCertificate(alias),alias));
				}		
        		
       	}
  		
        }
        Context.getLogger().getLogger("URCK").trace(SIGNATURE, "end");
		return forceReset;
	}
	

	@Override
	public void update() {
   	final String SIGNATURE = "update";
   	Context.getLogger().trace(SIGNATURE, "begin");
	   // Captured before initInternKeystore, which replaces keyStore as soon as the CAPI store
	   // loads, so the catch can undo that replacement whichever of the two calls fails.
	   KeyStore previousKeyStore = keyStore;

	   try {
	   	// If initSSLContext fails, the previous keyStore is restored so it still matches the SSL
	   	// context in use, and the error is logged.
	   	initInternKeystore();
		initSSLContext();
	   } 
	   catch (Exception e) {
		   keyStore = previousKeyStore;
		   // The exception is not rethrown; the failure shows up only in this log entry.
		   Context.getLogger().error(SIGNATURE,"error: init capi: "+e.getMessage());
	   }
	   Context.getLogger().trace(SIGNATURE, "end");
   }
	
	
   /**
    * Loads the CAPI store and assigns it to keyStore before scanning, so the new store is used
    * even when no key can be read. The scan only logs: containKeys turns true once any getKey
    * returns non-null, and an UnrecoverableKeyException becomes a warning. Errors from getInstance
    * or load propagate before the assignment.
    */
   private void initInternKeystore() throws KeyStoreException,CertificateException,NoSuchAlgorithmException,IOException{
		final String SIGNATURE = "initInternKeystore";
		Context.getLogger().trace(SIGNATURE + " ", "begin");
		KeyStore ks = KeyStore.getInstance ("CAPI");
		Context.getLogger().info(SIGNATURE + " ","loading keys from MS certstore ...");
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
						Context.getLogger().info(SIGNATURE + " ",new StringBuilder(" - >").append(alias).append("< success").toString());
					}
				}catch (UnrecoverableKeyException e){
					String exceptionMessage = e.getMessage();
					Context.getLogger().warning(SIGNATURE + " ",new StringBuilder("unrecoverable Key: ").append(alias).append(" ").append(exceptionMessage).toString());
				}
			}
		}
		// No readable key only produces a warning; the store is kept.
		if (!containKeys)
			Context.getLogger().warning(SIGNATURE+ " ","no keys for authentication available");
		Context.getLogger().trace(SIGNATURE+ " ","end");
	}

	/* (non-Javadoc)
	 * @see com.soltenor.security.ssl.jsse.SecurityFactory#initKeystore()
	 */
	@Override
	protected void initKeystore() throws IOException,KeyStoreException,NoSuchProviderException,CertificateException,NoSuchAlgorithmException,UnrecoverableKeyException,InvalidKeyException,InvalidKeySpecException,InvalidAlgorithmParameterException,IllegalBlockSizeException,NoSuchPaddingException,BadPaddingException, InvalidParameterSpecException{
		final String SIGNATURE = "init keystore";
		Context.getLogger().trace(SIGNATURE,"begin");	
		// Shares its loader with update, so the first load and every refresh behave the same.
		initInternKeystore();
		Context.getLogger().trace(SIGNATURE,"end");
	} 


	/* (non-Javadoc)
	 * @see com.soltenor.security.ssl.jsse.SecurityFactory#initTruststore()
	 */
	@Override
	protected void initTruststore() throws IOException,KeyStoreException,NoSuchProviderException,CertificateException,NoSuchAlgorithmException{
		final String SIGNATURE = "init truststore";
		Context.getLogger().trace(SIGNATURE,"begin");
		// trustStore and keyStore become the same object. A later update reassigns only keyStore,
		// so trustStore keeps pointing at the store loaded here.
		trustStore = keyStore;	
		checkCertificates();
		Context.getLogger().trace(SIGNATURE,"end (truststore = keystore)");
	}
}
