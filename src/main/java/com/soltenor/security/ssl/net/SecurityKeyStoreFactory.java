/*
 * Holds the keystore and key passwords shared by keystore-based security factories.
 * initKeystorePasswords reads both from the parameter bean. When a password is missing and the
 * read-password setting is true, it asks the security callback instead and logs a warning if that
 * fails. It uses sslParamBean, so it should only run after a constructor that supplies an
 * SSLParamBean.
 */
package com.soltenor.security.ssl.net;

import com.soltenor.util.NotFoundException;

/**
 * This class holds the key store and key passwords
 * common to key store based security factories.
 */
public class SecurityKeyStoreFactory extends SecurityFactory
{
    private String _M_keystorePass = "";
    private String _M_keyPass = "";
	protected static String NOTHING_STARTING_WITH_ASTERISK = "foobar";

    public String keystorePass()
    {
        return _M_keystorePass;
    }

    public String keyPass()
    {
        return _M_keyPass;
    }

    public SecurityKeyStoreFactory(IKeyMonitor keyMonitorHandler)
    {
        super(keyMonitorHandler);
    }

    public SecurityKeyStoreFactory(IKeyMonitor keyMonitorHandler, SSLParamBean keystoreParams) {
        super(keyMonitorHandler, keystoreParams);
    }

    public SecurityKeyStoreFactory(SSLParamBean keystoreParams) {
        super(keystoreParams);
    }

    protected void initKeystorePasswords() {
        String SIGNATURE="init keystore passwords";
        //read key and keystore password
		boolean readPassword = SSLParamBean.getBooleanFrom(sslParamBean.getReadPassword("false"), false);
        // A missing keystore password leaves the field at its initial value unless the callback
        // below supplies one.
        try {
            _M_keystorePass = sslParamBean.getKeystorePassword();
        }
        catch (NotFoundException nf) {
        	// The read-password setting defaults to false, so without it a missing password is
        	// neither prompted for nor warned about.
        	if(readPassword) {
				if(!callbackForKeyStorePassword())
					Context.getLogger().warning(SIGNATURE, " keystore password not given");
        	}
        }
        try {
            _M_keyPass = sslParamBean.getKeyPassword();
        }
        catch (NotFoundException e)
        {
            if(readPassword) {
            	if(!callbackForKeyPassword())
                    Context.getLogger().warning(SIGNATURE, " key password not given");
            }
        }
    }
    protected boolean callbackForKeyStorePassword() {
        String SIGNATURE="keystore password callback";
        try {
            // Asks for one value labelled as the keystore password; only the first reply entry is
            // used.
            String[] passwords = Context.getSecurityCallback().replyToChallenge("Security Factory JKS",
                    "Read key store password", 1,
                    new String[]{"Keystore Password"}, new boolean[1] );
            // An empty reply or any exception from the callback is logged at info level and
            // returns false, leaving the stored password unchanged.
            if (passwords.length < 1)
                throw new Exception("Callback did not return a Keystore Password");
            _M_keystorePass = passwords[0];
            return true;
        }
        catch (Exception e) {
            Context.getLogger().info(SIGNATURE, e.getMessage());
            return false;
        }
    }

    protected boolean callbackForKeyPassword() {
        String SIGNATURE="key password callback";
         try {
            // Same challenge pattern as the keystore prompt, but the reply fills the key password.
            String[] passwords = Context.getSecurityCallback().replyToChallenge("Security Factory JKS",
                    "Read key password", 1,
                    new String[]{"Key Password"}, new boolean[1] );
            if (passwords.length < 1)
                throw new Exception("Callback did not return a Key Password");
            _M_keyPass = passwords[0];
            return true;
        }
        catch (Exception e) {
            Context.getLogger().info(SIGNATURE, e.getMessage());
            return false;
         }
    }

    /**
     * Decide if the root CA check is skipped.
     * @return true, if strict checking is switched off
     */
    protected boolean getNoRootCaCheck()
    {
		// With no strict-checking setting the default true applies, so the root CA check is
		// skipped only when strict checking is configured off.
		boolean strictChecking = SSLParamBean.getBooleanFrom(sslParamBean.getStrictChecking("true"), true);
		return !strictChecking;
    }

}
