/*
 * Holds the TLS/SSL options for a connection, together with a key store and a trust store, and
 * writes them as Properties for the security library. Each scalar setter reads the old value,
 * stores the new one and fires a property change under its own event name. applyValuesOf copies
 * another instance through those setters and merges its stores into this object's own ones, and
 * setStoreType picks matching key and trust store types from a single StoreType.
 * fillInSoltenorSecurityCompatibleSettings writes most boolean flags as "true" or "false", adds
 * the optional strings and protocols only when set, and then lets both stores add their keys.
 */
package com.soltenor.security.settings.ssl;

import com.soltenor.security.settings.PropertyBag;
import com.soltenor.security.settings.ssl.keystore.KeyStore;
import com.soltenor.security.settings.ssl.truststore.TrustStore;
import com.soltenor.util.StringUtil;

import java.util.Collection;
import java.util.Properties;

public class SSL extends PropertyBag
{
   /**
    * Root CA checking and session resumption start enabled and every other flag starts disabled;
    * with these defaults the output holds noRootCACheck=false and noSessionResumption=false.
    */
   private boolean _M_root_ca_checking = true;
   /**
    * Stays null until set; null leaves the Protocols key out entirely, while an empty collection
    * still writes it.
    */
   private Collection<String> _M_enabled_protocols = null;
   private boolean _M_init_random = false;
   private boolean _M_session_resumption = true;
   private boolean _M_use_v2_hello = false;
   private boolean _M_client_auth = false;
   private boolean _M_debugging = false;
   private boolean _M_null_ciphers_only = false;
   private boolean _M_ignore_all_cert_errors = false;
   private boolean _M_ignore_unexpected_eof = false;
   private boolean _M_verify_certificate_host = false;
   private String _M_custom_common_name = null;
   private String _M_uninterpreted_trustedCA = null;
   private String _M_uninterpreted_trustedCAFile = null;
   
   /**
    * Both stores are created here and never replaced; other code changes them in place through
    * keystore() and truststore().
    */
   private KeyStore _M_key_store = new KeyStore();
   private TrustStore _M_trust_store = new TrustStore();
   
   
   
   /**
    * Copies each option through its setter, so every change goes out as its own event; the
    * protocol collection is stored as the same reference, not copied, while the two stores are
    * merged into this object's existing instances.
    */
   public void applyValuesOf(SSL sec)
   {
       setRootCaChecking(sec.isRootCaChecking());
       setEnabledProtocols(sec.enabledProtocols());
       setInitRandom(sec.isInitRandom());
       setSessionResumption(sec.hasSessionResumption());
       setUseV2Hello(sec.useV2Hello());
       setUseClientAuthentication(sec.useClientAuthentication());
       setDebugging(sec.isDebugging());
       setUseNullCiphersOnly(sec.useNullCiphersOnly());
       setVerifyCertificateHost(sec.verifyCertificateHost());
       setCustomCommonName(sec.customCommonName());
       setIgnoreAllCertErrors(sec.ignoreAllCertErrors());
       setIgnoreUnexpectedEOF(sec.ignoreUnexpectedEOF());
       setUninterpretedTrustedCA(sec.uninterpretedTrustedCA());
       setUninterpretedTrustedCAFile(sec.uninterpretedTrustedCAFile());
       keystore().applyValuesOf(sec.keystore());
       truststore().applyValuesOf(sec.truststore());
   }
   
   
    public String uninterpretedTrustedCA()
    {
        return _M_uninterpreted_trustedCA;
    }
    public void setUninterpretedTrustedCA(String v)
    {
        String oldValue = uninterpretedTrustedCA();
        _M_uninterpreted_trustedCA = v;
        firePropertyChange("UninterpretedTrustedCA", oldValue, uninterpretedTrustedCA());
    }
    
    public String uninterpretedTrustedCAFile()
    {
        return _M_uninterpreted_trustedCAFile;
    }
    public void setUninterpretedTrustedCAFile(String v)
    {
        String oldValue = uninterpretedTrustedCAFile();
        _M_uninterpreted_trustedCAFile = v;
        firePropertyChange("UninterpretedTrustedCAFile", oldValue, uninterpretedTrustedCAFile());
    }
    
    
    public boolean isRootCaChecking()
    {
        return _M_root_ca_checking;
    }
    
    public void setRootCaChecking( boolean rootCaChecking )
    {
        boolean oldValue = isRootCaChecking();
        _M_root_ca_checking = rootCaChecking;
        // Listeners receive the event name RootCACheck, not a name derived from the getter.
        firePropertyChange("RootCACheck", oldValue, isRootCaChecking());
    }
    
    public Collection<String> enabledProtocols()
    {
        return _M_enabled_protocols;
    }
    /**
     * Keeps the caller's collection itself; later changes to it show up in the next
     * fillInSoltenorSecurityCompatibleSettings call.
     */
    public void setEnabledProtocols(Collection<String> protocols)
    {
        Collection<String> oldValue = enabledProtocols();
        _M_enabled_protocols = protocols;
        firePropertyChange("EnabledProtocols", oldValue, enabledProtocols());
    }
    
    /**
     * Sets both store types from one StoreType, so JKS gives KeyStoreType.JKS and
     * TrustStoreType.JKS; nothing is stored on this object, so this method fires no event of its
     * own.
     */
    public void setStoreType( StoreType type )
    {
        keystore().setType(type.keyStoreType());
        truststore().setType(type.trustStoreType());
    }
    
    public boolean isInitRandom()
    {
        return _M_init_random;
    }
    
    public void setInitRandom( boolean random )
    {
        boolean oldValue = isInitRandom();
        _M_init_random = random;
        firePropertyChange("InitRandom", oldValue, isInitRandom());
    }
    
    public boolean hasSessionResumption()
    {
        return _M_session_resumption;
    }
    
    public void setSessionResumption( boolean session_resumption )
    {
        boolean oldValue = hasSessionResumption();
        _M_session_resumption = session_resumption;
        firePropertyChange("SessionResumption", oldValue, hasSessionResumption());
    }

    public boolean useV2Hello()
    {
        return _M_use_v2_hello;
    }
    
    public void setUseV2Hello( boolean useV3Hello )
    {
        boolean oldValue = useV2Hello();
        _M_use_v2_hello = useV3Hello;
        firePropertyChange("UseV2Hello", oldValue, useV2Hello());
    }
    
    public boolean useClientAuthentication()
    {
        return _M_client_auth;
    }
    
    public void setUseClientAuthentication( boolean clientAuth )
    {
        boolean oldValue = useClientAuthentication();
        _M_client_auth = clientAuth;
        firePropertyChange("ClientAuthentication", oldValue, useClientAuthentication());
    }
    

    
    public boolean ignoreAllCertErrors()
    {
        return _M_ignore_all_cert_errors;
    }
    
    public void setIgnoreAllCertErrors( boolean i )
    {
        boolean oldValue = ignoreAllCertErrors();
        _M_ignore_all_cert_errors = i;
        firePropertyChange("IgnoreAllCertErrors", oldValue, ignoreAllCertErrors());
    }
    
    public boolean ignoreUnexpectedEOF()
    {
        return _M_ignore_unexpected_eof;
    }
    
    public void setIgnoreUnexpectedEOF( boolean i )
    {
        boolean oldValue = ignoreUnexpectedEOF();
        _M_ignore_unexpected_eof = i;
        firePropertyChange("IgnoreUnexpectedEOF", oldValue, ignoreUnexpectedEOF());
    }
    
    public boolean verifyCertificateHost()
    {
        return _M_verify_certificate_host;
    }
    
    public void setVerifyCertificateHost( boolean i )
    {
        boolean oldValue = verifyCertificateHost();
        _M_verify_certificate_host = i;
        firePropertyChange("VerifyCertificateHost", oldValue, verifyCertificateHost());
    }
    
    public String customCommonName()
    {
        return _M_custom_common_name;
    }
    
    public void setCustomCommonName( String name )
    {
        String oldValue = _M_custom_common_name;
        _M_custom_common_name = name;
        // Passes name rather than re-reading the getter; the two are the same value at this point.
        firePropertyChange("CustomCommonName", oldValue, name);
    }
    
    public boolean isDebugging()
    {
        return _M_debugging;
    }
    
    public void setDebugging( boolean debugging )
    {
        boolean oldValue = isDebugging();
        _M_debugging = debugging;
        firePropertyChange("IsDebugging", oldValue, isDebugging());
    }
    
    public boolean useNullCiphersOnly()
    {
        return _M_null_ciphers_only;
    }
    public KeyStore keystore()
    {
        return _M_key_store;
    }
    public TrustStore truststore()
    {
        return _M_trust_store;
    }
    
    public void setUseNullCiphersOnly( boolean nco )
    {
        boolean old = useNullCiphersOnly();
        _M_null_ciphers_only = nco;
        firePropertyChange("UseNullCiphersOnly", old, useNullCiphersOnly());
    }
    
    /**
     * Fills props in place and returns nothing; keys already in props are overwritten by put.
     */
    public void fillInSoltenorSecurityCompatibleSettings( Properties props )
    {
        props.put("debug", Boolean.toString(isDebugging()));
        // The key names are negative, so the stored value is inverted: root CA checking true is
        // written as noRootCACheck "false", and noSessionResumption below works the same way.
        props.put("noRootCACheck", Boolean.toString(!isRootCaChecking()));
        props.put("ignoreAllCertificateErrors", Boolean.toString(ignoreAllCertErrors()));
        props.put("useV2ClientHello", Boolean.toString(useV2Hello()));
        props.put("ignoreUnexpectedEOF", Boolean.toString(ignoreUnexpectedEOF()));
        
        // Client authentication is the one flag not written as true or false: when on, the key is
        // present with an empty value, and when off it is absent.
        if(useClientAuthentication())
        	props.put("client_auth_requiered", ""); // TODO: Values or no value?
        
        props.put("useNullCiphersOnly", Boolean.toString(useNullCiphersOnly()));
        props.put("verifyHostName", Boolean.toString(verifyCertificateHost()));
        // The optional strings below are skipped when StringUtil.isEmpty reports them empty, so no
        // key appears for an unset value.
        if(!StringUtil.isEmpty(customCommonName() ))
        	props.put("customCommonName", customCommonName()); 
        props.put("noSessionResumption", Boolean.toString(!hasSessionResumption()));
        props.put("initOnStartup", Boolean.toString(isInitRandom()));
        
        if(!StringUtil.isEmpty(uninterpretedTrustedCA()))
        	props.put("trustedCA", uninterpretedTrustedCA());
        
        if(!StringUtil.isEmpty(uninterpretedTrustedCAFile()))
        	props.put("trustedCAFile", uninterpretedTrustedCAFile());
        
        // Only null is tested here, so an empty collection still writes the Protocols key.
        if(enabledProtocols() != null)
        {
        	String protocols = StringUtil.join(enabledProtocols(), ",");
        	props.put("Protocols", protocols);
        }
            
        // The stores write last, so any key they share with the ones above ends up with the
        // store's value.
        keystore().fillInSoltenorSecurityCompatibleSettings(props);
        truststore().fillInSoltenorSecurityCompatibleSettings(props);
    }
}
