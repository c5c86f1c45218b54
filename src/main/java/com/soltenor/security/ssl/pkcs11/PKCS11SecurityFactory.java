package com.soltenor.security.ssl.pkcs11;

import com.soltenor.security.ssl.jsse.CertificateVerifier;
import com.soltenor.security.ssl.jsse.SecurityFactory;
import com.soltenor.security.ssl.net.Context;
import com.soltenor.security.ssl.net.IKeyMonitor;
import com.soltenor.security.ssl.net.SSLParamBean;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.DestroyFailedException;

/**
 * this class sets up truststore and keystore based on pkcs11 and is like {@link SecurityFactory} based on JCE.
 * @see {@link com.soltenor.security.ssl.net.Factory PSDK network Factory}
 */

public class PKCS11SecurityFactory extends SecurityFactory
{
	/**
	 * These provider configuration lines are never added to the configuration that addProvider
	 * builds.
	 */
	static String ENABLEDMECHANISMS      = "enabledMechanisms = { CKM_RSA_PKCS CKM_RSA_PKCS_KEY_PAIR_GEN CKM_MD5_RSA_PKCS CKM_RSA_X_509 }";
	
	static String ATTRIBUTE_SIGN         = "attributes(*,CKO_PRIVATE_KEY,*) = { CKA_SIGN = true }";
	static String ATTRIBUTE_SIGN_NULL    = "attributes(*,CKO_PRIVATE_KEY,CKK_DH) = { CKA_SIGN = null }";
	static String ATTRIBUTE_DECRYPT      = "attributes(*,CKO_PRIVATE_KEY,CKK_RSA) = { CKA_DECRYPT = true }";
	
	/**
	 * Set by addProvider and read by initKeystore to look up the installed provider, so
	 * addProvider must run first.
	 */
	String pkcs11ProviderName = null;
	KeyStore.Builder builder = null;
	KeyStore.PasswordProtection passwordProtection = null;
	
	/**
	 * 
	 * @param keyMonitor
	 * @param secureParams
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
	public PKCS11SecurityFactory(IKeyMonitor keyMonitor, SSLParamBean secureParams ) 
			throws IOException, KeyStoreException, 
					  NoSuchProviderException, CertificateException, 
					  NoSuchAlgorithmException, UnrecoverableKeyException,
					  KeyManagementException, InvalidAlgorithmParameterException, InvalidKeyException, 
					  BadPaddingException, NoSuchPaddingException, InvalidParameterSpecException, 
					  InvalidKeySpecException, IllegalBlockSizeException, SignatureException 
	{
		super(keyMonitor, secureParams);
	}
	/**
	 * password protection used for initializing keystore builder for keystore type PKCS11
	 *
	 */
	public class  Password extends  KeyStore.PasswordProtection
	{

		public Password(char[] password) 
		{
			super(password);
		}
		

		@Override
		public synchronized void destroy() throws DestroyFailedException 
		{
			String SIGNATURE = "destroy()";
			Context.getLogger().trace(SIGNATURE,"begin");
			
			Context.getLogger().trace(SIGNATURE,"end");
		}

		@Override
		public synchronized char[] getPassword() 
		{
			String SIGNATURE = "getPassword()";
			Context.getLogger().trace(SIGNATURE,"begin");
			
			char[] password =  super.getPassword();
			
			Context.getLogger().trace(SIGNATURE,"end");
			
			return( password);		
		}

		@Override
		public synchronized boolean isDestroyed() 
		{
			String SIGNATURE = "destroy()";
			Context.getLogger().trace(SIGNATURE,"begin");
			
			Context.getLogger().trace(SIGNATURE,"end");
		 
			return( false);
		}
		
		
	}

	/**
	 * adds the jdk-pcks-11 provider to the java-security-providers
	 */
	protected  void addProvider() 
	{ 
		String SIGNATURE = "add provider";
		Context.getLogger().trace(SIGNATURE,"begin");
		 
		// pkcs11 configuration : name and path to pkcs11 library
		String pkcs11config = "name = " + sslParamBean.getPkcs11_Name( "Token") + "\n" +
				              "library = " + sslParamBean.getPkcs11_Lib("c:/windows/system32/pkcs201n.dll") + "\n";

		// The provider loads the configured PKCS#11 library here; a library that cannot be loaded
		// fails here, before anything is registered. "--" marks the text as the configuration itself.
		Provider pkcs11Provider =  Security.getProvider("SunPKCS11").configure( "--" + pkcs11config );
		
		pkcs11ProviderName = pkcs11Provider.getName();
		Context.getLogger().debug(SIGNATURE," "+ pkcs11ProviderName);
		
		
		// Appended at the lowest preference; if a provider with the same name is already
		// installed, this call is ignored and the earlier instance stays in use.
		Security.addProvider(pkcs11Provider);	
		
		Provider[] providers = Security.getProviders();
		
		for ( int i = 0; i < providers.length;  i ++)
		{
			Context.getLogger().info(SIGNATURE," >"+ providers[i].getName() + "< available");
		}
		

		Context.getLogger().trace(SIGNATURE,"end");
	}
	/**
	 * initalises the keystore for use with RSA signing ( certificate exchange )
	 * @throws IOException 
	 * @throws CertificateException 
	 * @throws NoSuchProviderException 
	 * @throws KeyStoreException 
	 * @throws NoSuchPaddingException 
	 * @throws IllegalBlockSizeException 
	 * @throws InvalidParameterSpecException 
	 * @throws InvalidAlgorithmParameterException 
	 * @throws InvalidKeySpecException 
	 * @throws InvalidKeyException 
	 * @throws BadPaddingException 
	 * 
	 *@see {@link com.soltenor.security.ssl.jsse.FactoryPrerequisites}
	 *@see {@link com.soltenor.security.ssl.net.Factory} 
	 */

	@Override
	protected  void initKeystore() 
			throws IOException, KeyStoreException, NoSuchProviderException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidKeyException, InvalidKeySpecException, InvalidAlgorithmParameterException, IllegalBlockSizeException, NoSuchPaddingException, BadPaddingException, InvalidParameterSpecException 
	{
		String SIGNATURE = "init keystore";
		
		Context.getLogger().trace(SIGNATURE,"begin");
		
		Context.getLogger().debug(SIGNATURE,"type PKCS11");
		 
		addProvider();

		// Wrapped in Password so the builder can still read the password after a destroy() call.
		passwordProtection = new Password( keystorePass().toCharArray()) ;
		
		// Binds the keystore to the provider installed by addProvider; the token login with this
		// password happens when the keystore is requested.
		builder = KeyStore.Builder.newInstance( "PKCS11", 
												Security.getProvider(pkcs11ProviderName),
												passwordProtection  );		

		Context.getLogger().info(SIGNATURE,"loading keys/certs from token pkcs11 ...");
		
		// Loads the keys and certificates from the token and fails with KeyStoreException if the
		// token cannot be opened.
		keyStore =  builder.getKeyStore();
		
		
		// A failed key check is only logged, and the keystore is kept; checkKeys already catches
		// its own failures, so these handlers rarely run.
		try 
		{
			boolean noKeysPresent = checkKeys();
			if ( noKeysPresent) 
		    {
		    	Context.getLogger().warning(SIGNATURE,"no keys for client authentication available");
		    }
		} catch (InterruptedException e)
		{
			Context.getLogger().warning(SIGNATURE, keyStoreFileName +"  interrupted exception "+ e.getLocalizedMessage());
		} catch (Exception e) 
		{
			Context.getLogger().warning(SIGNATURE, keyStoreFileName +" exception "+ e.getLocalizedMessage());
		}
		 
		
		Context.getLogger().trace(SIGNATURE,"end");
	}

	/**
	 * initialises the truststore for used with certificate response ( certificate exchange )
	 * 
	 * @throws IOException 
	 * @throws CertificateException 
	 * @throws NoSuchProviderException 
	 * @throws KeyStoreException 
	 * 
	 * @see {@link com.soltenor.security.ssl.jsse.FactoryPrerequisites}
	 * @see {@link com.soltenor.security.ssl.net.Factory}
	 * @see {@link com.soltenor.security.ssl.jsse.SecurityFactory}
	 */
	@Override
	protected void initTruststore() 
			throws IOException, KeyStoreException, NoSuchProviderException, CertificateException, NoSuchAlgorithmException
	{
		String SIGNATURE = "init truststore";
		Context.getLogger().trace(SIGNATURE,"begin");
		
	
		// The truststore is the same KeyStore object as the keystore, so initKeystore must run
		// first; certificates on the token serve both roles.
		trustStore = keyStore;

		checkCertificates();
		
		Context.getLogger().trace(SIGNATURE,"end (truststore = keystore)");
	}
	  
	/**
	 * update context if server has changed its key or certificate  <p>
	 * should be called after client has post new key or certificate to the server
	 * @see {@link com.soltenor.security.ssl.net.Factory}
	 * 
	 */
	@Override
	public  void update()
	{
		// Does nothing for a token-based store.
		String SIGNATURE = "update";
		
		Context.getLogger().trace(SIGNATURE,"begin");
		
		
		Context.getLogger().trace(SIGNATURE,"end");
	}

	/**
	 * 
	 *  checks all available keys in key context<p>
	 *  check if keys are unavailable (usually due to expiration)<br>
	 *  monitor unavailable keys
     *  @returns true, if no key is available<br>
     *  false, if at least one is still available
     * 
     * @throws InterruptedException 
     * @throws NoSuchAlgorithmException 
     * @throws KeyStoreException 
     * @throws Exception 
     * 
     * @see {@link com.soltenor.security.ssl.jsse.SecurityFactory}
     * @see {@link com.soltenor.security.ssl.jsse.FactoryPrerequisites}
     * @see {@link com.soltenor.security.ssl.monitors.KeyMonitor}
     * 
	 */
	@Override
	public  boolean checkKeys() throws InterruptedException, KeyStoreException, NoSuchAlgorithmException , Exception
	{
		
	    
		
		String SIGNATURE = "check keys";
		
		Context.getLogger().getLogger("URCK").trace(SIGNATURE,"begin");
		
		// Starts as "no key available" and is cleared by the first readable key.
		boolean reset = true;
		String excText ="";
		
		Context.getLogger().getLogger("URCK").debug(SIGNATURE, " check context key store for removed keys:");
		
		try 
		{
			Enumeration<String> ksEnum;
		
			// Only key entries are checked; entries holding just a certificate are skipped.
			ksEnum = keyStore.aliases();
			while (ksEnum.hasMoreElements()) 
			{
			    String alias = ksEnum.nextElement();
			    
			    if (keyStore.isKeyEntry(alias))
			    {
			    	try 
			    	{
						// Read with a null key password; an UnrecoverableKeyException marks this
						// alias as unavailable, and so does a key the token no longer holds (null).
						if (keyStore.getKey( alias, null) == null) throw new UnrecoverableKeyException("key not on the token");
					    {
					    	reset =false;
					    	Context.getLogger().getLogger("URCK").debug(SIGNATURE, " - >"+ alias + "< available.");
					    }	
			    	} 
			    	catch (UnrecoverableKeyException e) 
			    	{
			    		String exceptionMessage = e.getMessage();
			    		
			    		Context.getLogger().error(SIGNATURE, "Unrecoverable Key: "+ alias + " "+ exceptionMessage);
			    		
						// The key monitor gets the alias and its certificate; the certificate may
						// be null if the alias has none.
						getKeyMonitor().fireURCKeyEvent( new CertificateVerifier( keyStore.getCertificate( alias), alias));
			    	}
			    }
			}
			
		} catch (Exception e) 
		{
			excText = e.getMessage();
			Context.getLogger().error(SIGNATURE, "Keystore: "+ excText);
    		reset = true;
			// Listeners receive a verifier holding a null certificate and a null alias when the
			// keystore itself could not be read.
			getKeyMonitor().fireURCKeyEvent( new CertificateVerifier( null, null));
		}
		
		Context.getLogger().getLogger("URCK").trace(SIGNATURE,"end");
		
		return reset;
	}

}
