package com.soltenor.security.ssh;

import com.soltenor.security.base.SecurityParamBean;
import com.soltenor.security.krb5.ServerEntry;
import com.soltenor.security.krb5.conf.Krb5EncryptionType;
import com.soltenor.util.NotFoundException;
import com.trilead.ssh2.InteractiveCallback;
import com.trilead.ssh2.ServerHostKeyVerifier;
import com.trilead.ssh2.auth.IAuthenticationData;

import java.util.List;

/**
 * Holds SSH and Kerberos login settings. A nullable field means "not set" while it is null. The
 * throwing getter then raises NotFoundException, and the overload taking a default returns that
 * default instead. Setting a field back to null makes it unset again. Empty strings, empty lists
 * and empty arrays count as set and are returned as they are.
 */
public class SSHParamBean extends SecurityParamBean implements IAuthenticationData {

	/**
	 * The only primitive setting. It has no unset state and reads false until
	 * setUseAcquireTGTBugWorkaround changes it, so it has no NotFoundException getter and no
	 * default overload.
	 */
	private boolean useAcquireTGTBugWorkaround = false;
	/**
	 * Used for login
	 */
	private String username=null;
	/**
	 * Used for login (password)
	 */
	private String password=null;
	/**
	 * Used for login and PubKey
	 */
	private String privateKeyFile=null;
	/**
	 * Used for keyfile authentication
	 */
	private String privateKeyPassword=null;
	/**
	 * Used for shell requests
	 */
	private String ptyType = null;
	/**
	 * Used for subsystem requests
	 */
	private String subsystemRequest=null;
	/**
	 * Used for login 
	 */
	private String realm=null;
	/**
	 * Used for login
	 */
	private List<ServerEntry> kdcs=null;
	/**
	 * Used for login
	 */
	private String servicePrincipal=null;
	/**
	 * Used for login
	 */
	private String userPrincipal=null;
	
	/**
	 * Used for login
	 */
	private  String krb5conf=null;
	/**
	 * Used for login
	 */
	private String jaasConf=null;
	/**
	 * Used for login
	 */
	private String useSPNHostResolution=null;
	
	/**
	 * Used for login
	 */
	private ServerHostKeyVerifier hostKeyVerifier=null;

	/**
	 * Used for login
	 */
	private InteractiveCallback interactiveCallback=null;

	/**
	 * Used for login
	 */
	private String[] kbdInteractiveSubmethods=null;
	
	/**
	 * Used for shell requests
	 */
	private String requestShell=null;
	
	/**
	 * Used for login
	 */
	private String credentialDelegation=null;
	
	/**
	 * Used for login
	 */
	private String mutualAuth=null;
	
	/**
	 * Used for login
	 */
	private String[] allowedAuthMechs=null;
	
	/**
	 * Used for login
	 */
	private String kexTimeout=null;
	
	/**
	 * Used for login
	 */
	private List<String> domainRealmMappings=null;
	
	/**
	 * Used for login
	 */
	private List<List<ServerEntry>> xRealmTrustKdcs=null;
	
	/**
	 * Used for login
	 */
	private List<String> xRealmTrustRealms=null;
	
	/**
	 * Used for login
	 */
	private List<String> xRealmTrustDefaultDomains=null;
	
	/**
	 * Used for login
	 */
	private List<List<ServerEntry>> xRealmTrustAdminServers=null;
	
	/**
	 * Used during login
	 */
	private List<Krb5EncryptionType> krb5EncryptionTypes=null;
	
	/**
	 * Used for login
	 */
	private String useTCP=null;

	/**
	 * Does the client use TCP ?
	 * @return the useTCP parameter
	 */
	public String getUseTCP() throws NotFoundException {
		// The null check is the whole rule for "unset", so any non-null value, including an empty
		// string, is returned. The value is kept as text and not parsed here; turning it into a
		// yes or no is left to the caller.
		if (useTCP == null)
			throw new NotFoundException ("Parameter not set(useTCP)");
		return this.useTCP;
	}
	
	/**
	 * Does the client use TCP ?
	 * @return the useTCP parameter or the given default
	 */
	public String getUseTCP(String defaultValue) {
		// Only NotFoundException is caught, and the getter raises it only when the field is null.
		// So the default comes back exactly when the field is unset, and a null default gives null
		// back.
		try  {
			return getUseTCP();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}
	
	/**
	 * Sets if we use  TCP 
	 * @param useTcp the useTCP parameter
	 */
	public void setUseTCP(String useTcp) {
		// Stored as given without checks; passing null clears the setting.
		this.useTCP = useTcp;
	}
	
	/**
	 * Returns the parameter to request shell
	 * 
	 * @throws NotFoundException
	 */
	public String getRequestShell() throws NotFoundException {
		if (requestShell == null)
			throw new NotFoundException ("Parameter not set(requestShell)");
		return this.requestShell;
	}
	
	/**
	 * Returns the parameter to request shell or the given default
	 */
	public String getRequestShell(String defaultValue) {
		try  {
			return getRequestShell();
		} catch (NotFoundException e) {
			return defaultValue;
		}
	}
	
	/**
	 * Sets if we request a shell
	 * @param requestShell
	 */
	public void setRequestShell(String requestShell) {
		this.requestShell = requestShell;
	}
	
	/**
	 * @return Returns the xRealmTrustKdcs.
	 */
	public List<List<ServerEntry>> getXRealmTrustKdcs() throws NotFoundException {
	    // The getter hands back the same outer list that was set, and with it the inner lists.
	    // Changes made through that reference show up in this bean.
	    if (xRealmTrustKdcs == null) {
		throw new NotFoundException("Parameter not set(xRealmTrustKdcs)");
	    }
	    return xRealmTrustKdcs;
	}

	/**
	 * @return Returns the xRealmTrustKdcs.
	 */
	public List<List<ServerEntry>> getXRealmTrustKdcs(List<List<ServerEntry>> defaults) {
	    try  {
		return getXRealmTrustKdcs();
	    } catch (NotFoundException e) {
		return defaults;
	    }
	}
	
	/**
	 * @param xRealmTrustKdcs The xRealmTrustKdcs to set.
	 */
	public void setXRealmTrustKdcs(List<List<ServerEntry>> xRealmTrustKdcs) {
	    this.xRealmTrustKdcs = xRealmTrustKdcs;
	}

	/**
	 * @return Returns the xRealmTrustRealms.
	 */
	public List<String> getXRealmTrustRealms() throws NotFoundException {
	    if (xRealmTrustRealms == null) {
		throw new NotFoundException("Parameter not set(xRealmTrustRealms)");
	    }
	    return xRealmTrustRealms;
	}


	/**
	 * @return Returns the xRealmTrustRealms.
	 */
	public List<String> getXRealmTrustRealms(List<String> defaults) {
	    try  {
		return getXRealmTrustRealms();
	    } catch (NotFoundException e) {
		return defaults;
	    }
	}
	/**
	 * @param xRealmTrustRealms The xRealmTrustRealms to set.
	 */
	public void setXRealmTrustRealms(List<String> xRealmTrustRealms) {
	    this.xRealmTrustRealms = xRealmTrustRealms;
	}

	/**
	 * @return Returns the xRealmTrustDefaultDomains.
	 */
	public List<String> getXRealmTrustDefaultDomains() throws NotFoundException {
	    if (xRealmTrustDefaultDomains == null) {
		throw new NotFoundException("Parameter not set(xRealmTrustDefaultDomains)");
	    }
	    return xRealmTrustDefaultDomains;
	}
	/**
	 * @return Returns the xRealmTrustDefaultDomains.
	 */
	public List<String> getXRealmTrustDefaultDomains(List<String> defaults) {
	    try  {
		return getXRealmTrustDefaultDomains();
	    } catch (NotFoundException e) {
		return defaults;
	    }
	}
	
	/**
	 * @param xRealmTrustDefaultDomains The xRealmTrustDefaultDomains to set.
	 */
	public void setXRealmTrustDefaultDomains(List<String> xRealmTrustDefaultDomains) {
	    this.xRealmTrustDefaultDomains = xRealmTrustDefaultDomains;
	}

	/**
	 * @return Returns the xRealmTrustAdminServers.
	 */
	public List<List<ServerEntry>> getXRealmTrustAdminServers() throws NotFoundException {
	    if (xRealmTrustAdminServers == null) {
		throw new NotFoundException("Parameter not set(xrealmtrust admin servers)");
	    }
	    return xRealmTrustAdminServers;
	}

	/**
	 * @return Returns the xRealmTrustAdminServers.
	 */
	public List<List<ServerEntry>> getXRealmTrustAdminServers(List<List<ServerEntry>> defaults) {
	    try  {
		return getXRealmTrustAdminServers();
	    } catch (NotFoundException e) {
		return defaults;
	    }
	}
	
	/**
	 * @param xRealmTrustAdminServers The xRealmTrustAdminServers to set.
	 */
	public void setXRealmTrustAdminServers(List<List<ServerEntry>> xRealmTrustAdminServers) {
	    this.xRealmTrustAdminServers = xRealmTrustAdminServers;
	}
	/**
	 * Sets the domain realm mappings
	 * @param domainRealmMappings Domain realm mappings
	 */
	public void setDomainRealmMappings(List<String> domainRealmMappings) {
		this.domainRealmMappings = domainRealmMappings;
	}
	/**
	 * Returns the domain realm mappings
	 * @return Domain realm mappings
	 * @throws NotFoundException
	 */
	public List<String> getDomainRealmMappings() throws NotFoundException {
		if (domainRealmMappings == null)
			throw new NotFoundException ("Parameter not set(domain realm mappings)");
		// Returns the list that was passed to setDomainRealmMappings, not a copy; changing that
		// list changes this bean's setting.
		return this.domainRealmMappings;
	}
	/**
	 * Returns the domain realm mappings or the default mappings
	 * @return Domain realm mappings
	 */
	public List<String> getDomainRealmMappings(List<String> defaultMappings) {
		try  {
			return getDomainRealmMappings();
		} catch (NotFoundException e) {
			return defaultMappings;
		}
	}
	
	//
	// Returns the submethods to use for keyboard-interactive authentication
	/**
	 * @return Returns the submethods.
	 */
	
	public String[] getKbdInteractiveSubmethods() throws NotFoundException {
		// kbdInteractiveSubmethods is shared with getKeyboardInteractiveSubmethods and
		// setKeyboardInteractiveSubmethods. Both getter pairs read this one field, and whichever
		// setter ran last decides the value.
		if (kbdInteractiveSubmethods == null)
			throw new NotFoundException ("Parameter not set(keyboard-interactive submethods)");
		return this.kbdInteractiveSubmethods;
	}
	
	/**
	 * Writes the same field as setKeyboardInteractiveSubmethods. The array is stored by reference,
	 * so later writes into it by the caller change what both getters return.
	 */
	public void setKbdInteractiveSubmethods(String[] kbdInteractiveSubmethods)  {
		this.kbdInteractiveSubmethods = kbdInteractiveSubmethods;
	}
	
	/**
	 * @return Returns the submethods or the given default.
	 */
	
	public String[] getKbdInteractiveSubmethods(String[] kbdInteractiveSubmethods) {
		// The parameter has the same name as the field and hides it, so inside this method the
		// bare name refers to the default argument, not to the stored submethods.
		try  {
			return getKbdInteractiveSubmethods();
		} catch (NotFoundException e) {
			// Returns the argument, which is the default, not the field.
			return kbdInteractiveSubmethods;
		}
	}
	
	/**
	 * @return Returns the krb5_kex_timeout.
	 */
	public String getKexTimeout() throws NotFoundException {
		if (kexTimeout == null)
			throw new NotFoundException ("Parameter not set(kexTimeout)");
		return this.kexTimeout;
	}
	
	/**
	 * Returns the krb5 key exchange timeout
	 * @param defTimeout Default key exchange timeout
	 */
	public String getKexTimeout(String defTimeout) {
		try  {
			return getKexTimeout();
		} catch (NotFoundException e) {
			return defTimeout;
		}
	}
	
	/**
	 * @param kexTimeout The krb5_kex_timeout to set.
	 */
	public void setKexTimeout(String kexTimeout) {
		this.kexTimeout = kexTimeout;
	}

	/**
	 * @return Returns the jaasConf.
	 */
	public String getJaasConf() throws NotFoundException {
		if (jaasConf == null)
			throw new NotFoundException ("Parameter not set(jaas.conf)");
		return this.jaasConf;
	}
	/**
	 * @return Returns the jaasConf.
	 */
	public String getJaasConf(String def) {
		try  {
			return getJaasConf();
		} catch (NotFoundException e) {
			return def;
		}
	}
	/**
	 * @param jaasConf The jaasConf to set.
	 */
	public void setJaasConf(String jaasConf) {
		this.jaasConf = jaasConf;
	}
	
	/**
	 * @return Returns the krb5conf.
	 */
	public String getKrb5conf() throws NotFoundException {
		if (krb5conf == null)
			throw new NotFoundException ("Parameter not set(KDC krb5.conf)");
		return this.krb5conf;
	}

	/**
	 * @return Returns the krb5conf.
	 */
	public String getKrb5conf(String def) {
		try  {
			return getKrb5conf();
		} catch (NotFoundException e) {
			return def;
		}
	}
	/**
	 * @param krb5conf The krb5conf to set.
	 */
	public void setKrb5conf(String krb5conf) {
		this.krb5conf = krb5conf;
	}
	
	/**
	 * @return Returns the username.
	 */
	public String getUsername() throws NotFoundException {
		if (username == null)
			throw new NotFoundException ("Parameter not set(Username)");
		return this.username;
	}
	/**
	 * @return Returns the username.
	 */
	public String getUsername(String def) {
		try  {
			return getUsername();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	/**
	 * @param username The username to set.
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * @return Returns the ptyType.
	 */
	public String getPtyType() throws NotFoundException {
		if (ptyType == null)
			throw new NotFoundException ("Parameter not set(pty type)");
		return this.ptyType;
	}
	/**
	 * @return Returns the ptyType.
	 */
	public String getPtyType(String def) {
		try  {
			return getPtyType();
		} catch (NotFoundException e) {
			return def;
		}
	}
	/**
	 * @param ptyType The ptyType to set.
	 */
	public void setPtyType(String ptyType) {
		this.ptyType = ptyType;
	}
	/**
	 * @return Returns the subsystemRequest.
	 */
	public String getSubsystemRequest() throws NotFoundException {
		if (subsystemRequest == null)
			throw new NotFoundException ("Parameter not set(ssh subsystem request)");
		return this.subsystemRequest;
	}
	/**
	 * @return Returns the subsystemRequest.
	 */
	public String getSubsystemRequest(String def) {
		try  {
			return getSubsystemRequest();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	/**
	 * @param subsystemRequest The subsystemRequest to set.
	 */
	public void setSubsystemRequest(String subsystemRequest) {
		this.subsystemRequest = subsystemRequest;
	}
	/**
	 * @return Returns the password.
	 */
	public String getPassword() throws NotFoundException {
		if (password == null)
			throw new NotFoundException ("Parameter not set(Password)");
		return this.password;
	}
	/**
	 * @return Returns the password.
	 */
	public String getPassword(String def) {
		try  {
			return getPassword();
		} catch (NotFoundException e) {
			return def;
		}
	}
	/**
	 * @param password The password to set.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * @return Returns the privateKeyFilePassword.
	 */
	public String getPrivateKeyPassword() throws NotFoundException {
		if (this.privateKeyPassword == null)
			throw new NotFoundException ("Parameter not set(private key password)");
		return this.privateKeyPassword;
	}
	/**
	 * @return Returns the privateKeyFilePassword.
	 */
	public String getPrivateKeyPassword(String def) {
		try  {
			return getPrivateKeyPassword();
		} catch (NotFoundException e) {
			return def;
		}
	}
	/**
	 * @param privateKeyFilePassword The privateKeyFilePassword to set.
	 */
	public void setPrivateKeyPassword(String privateKeyFilePassword) {
		this.privateKeyPassword = privateKeyFilePassword;
	}
	/**
	 * @return Returns the realm.
	 */
	public String getRealm() throws NotFoundException {
		if (this.realm == null)
			throw new NotFoundException ("Parameter not set(REALM name)");
		return this.realm;
	}
	/**
	 * @return Returns the realm.
	 */
	public String getRealm(String def) {
		try  {
			return getRealm();
		} catch (NotFoundException e) {
			return def;
		}
	}
	/**
	 * @param realm The realm to set.
	 */
	public void setRealm(String realm) {
		this.realm = realm;
	}
	/**
	 * @return Returns the kdcs.
	 */
	public List<ServerEntry> getKdcs() throws NotFoundException {
		if (this.kdcs == null)
			throw new NotFoundException ("Parameter not set(KDCs)");
		return this.kdcs;
	}
	/**
	 * @return Returns the kdcs.
	 */
	public List<ServerEntry> getKdcs(List<ServerEntry> def) {
		try  {
			return getKdcs();
		} catch (NotFoundException e) {
			return def;
		}
	}
	/**
	 * @param kdcs The kdcs to set.
	 */
	public void setKdcs(List<ServerEntry> kdcs) {
		this.kdcs = kdcs;
	}
	/**
	 * @return Returns the servicePrincipal.
	 */
	public String getServicePrincipal() throws NotFoundException {
		if (this.servicePrincipal == null)
			throw new NotFoundException ("Parameter not set(service principal)");
		return this.servicePrincipal;
	}
	
	/**
	 * @return Returns the servicePrincipal.
	 */
	public String getServicePrincipal(String def) {
		try  {
			return getServicePrincipal();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	/**
	 * @param servicePrincipal The servicePrincipal to set.
	 */
	public void setServicePrincipal(String servicePrincipal) {
		this.servicePrincipal = servicePrincipal;
	}
	/**
	 * @return Returns the userPrincipal.
	 */
	public String getUserPrincipal() throws NotFoundException {
		if (this.userPrincipal == null)
			throw new NotFoundException ("Parameter not set(user principal name)");
		return this.userPrincipal;
	}
	/**
	 * @return Returns the userPrincipal.
	 */
	public String getUserPrincipal(String def) {
		try  {
			return getUserPrincipal();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	/**
	 * @param userPrincipal The userPrincipal to set.
	 */
	public void setUserPrincipal(String userPrincipal) {
		this.userPrincipal = userPrincipal;
	}
	/**
	 * @return the hostKeyVerifier
	 */
	public ServerHostKeyVerifier getHostKeyVerifier() throws NotFoundException {
		if (this.hostKeyVerifier == null)
			throw new NotFoundException ("Parameter not set");
		return this.hostKeyVerifier;
	}
	
	/**
	 * @return the hostKeyVerifier
	 */
	public ServerHostKeyVerifier getHostKeyVerifier(ServerHostKeyVerifier def) {
		try  {
			return getHostKeyVerifier();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	/**
	 * @return the interactiveCallback
	 */
	public InteractiveCallback getInteractiveCallback() throws NotFoundException {
		if (this.interactiveCallback == null)
			throw new NotFoundException ("Parameter not set(interactive callback)");
		return this.interactiveCallback;
	}

	/**
	 * @return the interactiveCallback
	 */
	public InteractiveCallback getInteractiveCallback(InteractiveCallback def) {
		try  {
			return getInteractiveCallback();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	/**
	 * @return the KbdInteractiveSubmethods
	 */
	public String[] getKeyboardInteractiveSubmethods() throws NotFoundException {
		// Same field and same null rule as getKbdInteractiveSubmethods; only the exception message
		// differs.
		if (this.kbdInteractiveSubmethods == null)
			throw new NotFoundException ("Parameter not set(keyboard interactive submethods)");
		return this.kbdInteractiveSubmethods;
	}
	
	/**
	 * @return the KbdInteractiveSubmethods
	 */
	public String[] getKeyboardInteractiveSubmethods(String[] def) throws NotFoundException {
		// The catch absorbs NotFoundException, but the signature still declares it. Callers of
		// this overload must catch or declare the checked exception, unlike callers of
		// getKbdInteractiveSubmethods(String[]).
		try {
			return getKeyboardInteractiveSubmethods();
		} catch (NotFoundException e) {
			return def;
		}
	}

	/**
	 * @param hostKeyVerifier the hostKeyVerifier to set
	 */
	public void setHostKeyVerifier(ServerHostKeyVerifier hostKeyVerifier) {
		this.hostKeyVerifier = hostKeyVerifier;
	}
	/**
	 * @param interactiveCallback the interactiveCallback to set
	 */
	public void setInteractiveCallback(InteractiveCallback interactiveCallback) {
		this.interactiveCallback = interactiveCallback;
	}
	/**
	 * @param keyboardInteractiveSubmethods the KbdInteractiveSubmethods to set
	 */
	public void setKeyboardInteractiveSubmethods(
			String[] keyboardInteractiveSubmethods) {
		// Overwrites whatever setKbdInteractiveSubmethods stored, since both setters write one
		// field.
		this.kbdInteractiveSubmethods = keyboardInteractiveSubmethods;
	}
	
	/**
	 * @param privateKeyFile the name of the file that contains the private key to use
	 *  for public key authentication.
	 */
	public void setPrivateKeyFile(String privateKeyFile) {
		this.privateKeyFile = privateKeyFile;
	}
	/**
	 * @return the name of the file that contains the private key to use for public 
	 * key authentication.
	 */
	public String getPrivateKeyFile(String def) {
		try  {
			return getPrivateKeyFile();
		} catch (NotFoundException e) {
			return def;
		}
	}
	/**
	 * @return the name of the file that contains the private key to use for public 
	 * key authentication.
	 */
	public String getPrivateKeyFile() throws NotFoundException {
		if (this.privateKeyFile == null)
			throw new NotFoundException ("Parameter not set (private key file name)");
		return this.privateKeyFile;
	}
	/**
	 * Sets credential delegation 
	 * @param credentialDelegation true means credential delegation
	 */
	public void setCredentialDelegation(String credentialDelegation) {
		this.credentialDelegation = credentialDelegation;
	}
	/**
	 * Returns the credential delegation parameter
	 * @return the credential delegation parameter
	 */
	public String getCredentialDelegation() throws NotFoundException {
		if (this.credentialDelegation == null)
			throw new NotFoundException ("Parameter not set(credential Delegation)");
		return this.credentialDelegation;
	}
	
	/**
	 * Same as the other string flags: the default is returned only while the field is null, and
	 * the text is not checked against "true" or "false" here.
	 */
	public String getCredentialDelegation(String def) {
		try  {
			return getCredentialDelegation();
		} catch (NotFoundException e) {
			return def;
		}
	}
	
	/**
	 * @param mutualAuth the mutualAuth to set
	 */
	public void setMutualAuth(String mutualAuth) {
		this.mutualAuth = mutualAuth;
	}
	/**
	 * @return the mutualAuth
	 */
	public String getMutualAuth() throws NotFoundException {
		if (this.mutualAuth == null)
			throw new NotFoundException ("Parameter not set(mutual authentication)");
		return this.mutualAuth;
	}
	
	public String getMutualAuth(String def) {
		try  {
			return getMutualAuth();
		} catch (NotFoundException e) {
			return def;
		}
	}
	/**
	 * @param allowedAuthMechs the allowedAuthMechs to set
	 */
	public void setAllowedAuthMechs(String[] allowedAuthMechs) {
		this.allowedAuthMechs = allowedAuthMechs;
	}
	/**
	 * @return the allowedAuthMechs
	 */
	public String[] getAllowedAuthMechs() throws NotFoundException {
		if (this.allowedAuthMechs == null)
			throw new NotFoundException ("Parameter not set(allowed authentication methods)");
		return this.allowedAuthMechs;
	}
	
	/**
	 * Returns the allowed Authentication mechanism
	 * @param allowedAuthMechsDef Allowed mechanisms to retun if they are not set
	 * @return Array of allowed authentication mechanisms
	 */
	public String[] getAllowedAuthMechs(String[] allowedAuthMechsDef) {
		// An empty array is a set value and is returned as is; the default replaces only a null
		// field.
		try {
			return getAllowedAuthMechs();
		} catch (NotFoundException e) {
			return allowedAuthMechsDef;
		}
	}

	/**
	 * @return the useSPNHostResolution
	 */
	public String getUseSPNHostResolution() throws NotFoundException {
		if (this.useSPNHostResolution == null)
			throw new NotFoundException ("Parameter not set(ResolveSPNHost)");
		return this.useSPNHostResolution;
	}
	
	 /**
	  * Stored as a string. The setter's comment names "true" and "false" as the values, but
	  * nothing here enforces that, and any other non-null text is returned unchanged.
	  */
	 public String getUseSPNHostResolution(String def) {
			try  {
				return getUseSPNHostResolution();
			} catch (NotFoundException e) {
				return def;
			}
		}
	/**
	 * Sets if the server uses a resolved host name to generate the service principal name
	 * or not
	 * @param resolvSPNHost "true" use host name resolution, "false" no host name resolution
	 */
	public void setUseSPNHostResolution(String resolvSPNHost) {
		this.useSPNHostResolution = resolvSPNHost;
	}
	/**
	 * Plain read of the boolean; unlike the other accessors this never throws and takes no
	 * default.
	 */
	public boolean useAcquireTGTBugWorkaround() {
		return useAcquireTGTBugWorkaround;
	}
	
	public void setUseAcquireTGTBugWorkaround(boolean useWorkaround) {
		useAcquireTGTBugWorkaround = useWorkaround;
	}
	
	/**
	 * Sets the special Kerberos encryption types to use
	 * @param encTypes List of special encryption types to use
	 */
	public void setKrb5EncryptionTypes(List<Krb5EncryptionType> encTypes){
		// A null list returns the setting to unset. An empty list is a set value, and
		// getKrb5EncryptionTypes then returns it instead of any default.
		krb5EncryptionTypes = encTypes;
	}
	
	/**
	 * Returns the Kerberos encryption types
	 * @return Encryption types defined for Kerberos
	 * @throws NotFoundException Thrown if parameter has not been defined
	 */
	public List<Krb5EncryptionType> getKrb5EncryptionTypes() throws NotFoundException{
		if (this.krb5EncryptionTypes == null)
			throw new NotFoundException ("Parameter not set(Krb5EncryptionTypes)");
		return this.krb5EncryptionTypes;
	}
	/**
	 * Returns defaults only when no list was ever set or null was the last value set.
	 */
	public List<Krb5EncryptionType> getKrb5EncryptionTypes(List<Krb5EncryptionType> defaults) {
		try {
			return getKrb5EncryptionTypes();
		} catch (NotFoundException e) {
			return defaults;
		}
	}

}
