package com.soltenor.security.base;

import com.soltenor.log.Level;
import com.soltenor.os.OperatingSystem;
import com.soltenor.security.krb5.ServerEntry;
import com.soltenor.security.krb5.conf.Krb5EncryptionType;
import com.soltenor.security.ssh.Context;
import com.soltenor.security.ssh.SSHParamBean;
import com.soltenor.security.ssl.net.SSLParamBean;
import com.soltenor.util.IParamGetter;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.windows.WinDomainUserGetter;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecurityBeanMapper
{
	/**
	 * Copies the settings shared by SSL, SSH and plain beans into spb and returns that same
	 * object, so callers can cast the result back to the type they passed in. With a null getter
	 * the bean comes back untouched.
	 */
	private static SecurityParamBean createSecurityParamBean(IParamGetter iParamGetter, SecurityParamBean spb)
	{
		if (iParamGetter!=null) {
			
			spb.setSecurityCallback(iParamGetter.getParameterValue("security_callback", "secure.", null));      //$NON-NLS-1$ //$NON-NLS-2$
			spb.setConnectionTimeout(iParamGetter.getParameterValue("connection_timeout", "communication.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			spb.setLogging(iParamGetter.getParameterValue("logging", "secure.", null));      //$NON-NLS-1$ //$NON-NLS-2$
			spb.setSecurity(getSecurityProtocol(iParamGetter));
			spb.setStrictChecking(getStrictChecking(iParamGetter));
			spb.setFingerprint(getFingerprint(iParamGetter));
			spb.setFingerprintStore(getFingerprintStore(iParamGetter));
			spb.setFingerprintAlgorithm(iParamGetter.getParameterValue("fingerprint_alg", "secure.ssl.", null)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return spb;
	}
	
	public static SSLParamBean createSSLParamBean(IParamGetter iParamGetter) 
	{
		SSLParamBean sslBean = new SSLParamBean();
		if (iParamGetter!=null) {
			
			// The cast holds because createSecurityParamBean returns the bean it was handed.
			sslBean = (SSLParamBean)createSecurityParamBean(iParamGetter, sslBean);			
			// SSL=on|128_bit|40_bit chooses SSL without a "security" value; Context needs one.
			if (sslBean.getSecurity(null)==null && !"off".equalsIgnoreCase(iParamGetter.getParameterValue("SSL", "secure.", "off"))) {
				sslBean.setSecurity("ssl");
			}
			
			sslBean.setClientAuthRequired(iParamGetter.getParameterValue("client_auth_requiered", "secure.ssl.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sslBean.setIgnoreUnexpectedEOF(iParamGetter.getParameterValue("ignoreUnexpectedEOF", "secure.ssl.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sslBean.setInitOnStartup(iParamGetter.getParameterValue("initOnStartup", "secure.ssl.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sslBean.setKeystoreType(iParamGetter.getParameterValue("keystore_type", "secure.ssl.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sslBean.setKeystoreFile(iParamGetter.getParameterValue("keystore_file", "secure.ssl.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sslBean.setKeystorePassword(iParamGetter.getParameterValue("keystore_password", "secure.ssl.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sslBean.setKmTimePeriod(iParamGetter.getParameterValue("kmTimePeriod","secure.ssl.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sslBean.setMode(iParamGetter.getParameterValue("mode", "secure.ssl.", null));
			sslBean.setNoKeyMonitor(iParamGetter.getParameterValue("noKeyMonitor", "secure.ssl.", null));
			sslBean.setNoSessionResumption(iParamGetter.getParameterValue("noSessionResumption", "secure.ssl.", null));
			sslBean.setPkcs11_Lib(iParamGetter.getParameterValue("library", "secure.ssl.", null));
			sslBean.setPkcs11_Name(iParamGetter.getParameterValue("name", "secure.ssl.", null));
			sslBean.setRemotePollURL(iParamGetter.getParameterValue("rpollURL", "secure.ssl.", null));
			sslBean.setTruststoreType(iParamGetter.getParameterValue("truststore_type", "secure.ssl.", null));
			sslBean.setTruststoreFile(iParamGetter.getParameterValue("truststore_file", "secure.ssl.", null));
			sslBean.setTruststorePassword(iParamGetter.getParameterValue("truststore_password", "secure.ssl.", null));
			sslBean.setUseV2ClientHello(iParamGetter.getParameterValue("useV2ClientHello", "secure.ssl.", null));
			sslBean.setWantAuth(iParamGetter.getParameterValue("wantAuth", "secure.ssl.", null));
			sslBean.setDERKey(iParamGetter.getParameterValue("derstore_key", "secure.ssl.", null));
			sslBean.setDERFile(iParamGetter.getParameterValue("derstore_file", "secure.ssl.", null));
			sslBean.setKeyPassword(iParamGetter.getParameterValue("key_password", "secure.ssl.", null));
			sslBean.setDebug(iParamGetter.getParameterValue("debug", "secure.ssl.", null));
			sslBean.setNoHandshake(iParamGetter.getParameterValue("noHandshake", "secure.ssl.", null));
			sslBean.setKeepAlive(iParamGetter.getParameterValue("keepAlive", "secure.ssl.", null));
			sslBean.setReadPassword(iParamGetter.getParameterValue("read_password", "secure.ssl.", null));
			sslBean.setIgnoreAllCertificateErrors(iParamGetter.getParameterValue("ignoreAllCertificateErrors", "secure.ssl.", null));
			sslBean.setKeystoreProvider(iParamGetter.getParameterValue("keystore_provider", "secure.ssl.", null));
			sslBean.setKeyManagerName(iParamGetter.getParameterValue("key_manager", "secure.ssl.", null));
			sslBean.setTruststoreProvider(iParamGetter.getParameterValue("truststore_provider", "secure.ssl.", null));
			sslBean.setTrustManagerName(iParamGetter.getParameterValue("trust_manager", "secure.ssl.", null));
			sslBean.setDERCaCertsFiles(iParamGetter.getParameterValue("derstore_cafiles", "secure.ssl.", null));
			sslBean.setPollLauncherDir(iParamGetter.getParameterValue("pollLauncherDir", "secure.ssl.", null));
				
			// Unlike the settings above, these have defaults, so the bean gets a value even when
			// the parameter is absent.
			sslBean.setSslType(iParamGetter.getParameterValue("ssl_type", "secure.ssl.", "both")); //$NON-NLS-1$ //$NON-NLS-2$
			sslBean.setKmRemovalPolicy(iParamGetter.getParameterValue("kmRemovalPolicy", "secure.ssl.", "CLOSE_CONNECTIONS_AND_WAIT"));
			sslBean.setUseNullCiphersOnly(iParamGetter.getParameterValue("useNullCiphersOnly", "secure.ssl.", "false"));
			sslBean.setVerifyHostName(iParamGetter.getParameterValue("verifyHostName", "secure.", "false"));
			sslBean.setCustomCommonName(iParamGetter.getParameterValue("customCommonName", "secure.", ""));
			sslBean.setHostName(iParamGetter.getParameterValue("host_name", "communication.", ""));
			sslBean.setCipherSuites(iParamGetter.getParameterValue("CipherSuites", "secure.ssl.", null));
			sslBean.setEnabledProtocols(iParamGetter.getParameterValue("Protocols", "secure.ssl.", null));
			sslBean.setFileKeyStore(iParamGetter.getParameterValue("file_keystore", "secure.ssl.", null));
			sslBean.setFileTrustStore(iParamGetter.getParameterValue("file_truststore", "secure.ssl.", null));
			
			/* try to determine if debugging is activated.
			 * if yes and no logging is configured, log everything
			 */
			boolean debug = SSLParamBean.getBooleanFrom(iParamGetter.getParameterValue("debug", "terminal.", null), false); //$NON-NLS-1$ //$NON-NLS-2$
			// Debug is read under the "terminal." prefix and counts as false when absent. It
			// raises logging to ALL only when no logging level was configured, so an explicit
			// level always wins.
			if (sslBean.getLogging( null )==null && debug) {
				sslBean.setLogging(Level.ALL.toString());
			}
		}
		return sslBean;
	}


	/**
	 * Joins CA_Fingerprint_1 to CA_Fingerprint_3, skipping absent ones, with "|" between them. For
	 * example, values "a" and "c" for 1 and 3 give "a|c". Returns null rather than "" when none is
	 * set, so getFingerprint goes on to its next source.
	 */
	private static String getTrustedCAChain(IParamGetter iParamGetter) {
		String ca_chain = ""; //$NON-NLS-1$
		for (int i=0; i<3; i++) {
			String tmp = iParamGetter.getParameterValue("CA_Fingerprint_"+(i+1), "secure.ssl.", null); //$NON-NLS-1$ //$NON-NLS-2$
			if (tmp!=null) {
				ca_chain += tmp+"|"; //$NON-NLS-1$
			}
		}
		if (ca_chain.length()!=0) {
			// Drops the trailing "|" left by the loop.
			return ca_chain.substring(0, ca_chain.length()-1);
		}
		else {
			return null;
		}
	}

	/**
	 * Builds the SSH bean from the shared settings plus the SSH and Kerberos settings. With a null
	 * getter it returns a default bean.
	 */
	public static SSHParamBean createSSHParamBean(IParamGetter iParamGetter) 
	{
		SSHParamBean sshBean = new SSHParamBean();
		String kbdInteractiveSubmethods = null;
		String allowedAuthMechs = null;
		
		if (iParamGetter!=null) {
			
			sshBean = (SSHParamBean)createSecurityParamBean(iParamGetter, sshBean);

			sshBean.setPtyType(iParamGetter.getParameterValue("pty_type", "secure.ssh.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sshBean.setSubsystemRequest(iParamGetter.getParameterValue("subsystem", "secure.ssh.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sshBean.setRequestShell(iParamGetter.getParameterValue("request_shell", "secure.ssh.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sshBean.setUsername(iParamGetter.getParameterValue("username", "terminal.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sshBean.setPassword(iParamGetter.getParameterValue("password", "terminal.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sshBean.setPrivateKeyFile(iParamGetter.getParameterValue("private_key_path", "secure.ssh.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sshBean.setPrivateKeyPassword(iParamGetter.getParameterValue("private_key_password", "secure.ssh.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sshBean.setRealm(iParamGetter.getParameterValue("realm", "secure.ssh.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			// KDC entries without a port use 88.
			List<ServerEntry> kdcs = convertStringToServerEntryList(iParamGetter.getParameterValue("kdc", "secure.ssh.", null), OptionsDefaults.KERBEROS_KDC_PORT_DEFAULT); //$NON-NLS-1$ //$NON-NLS-2$
			sshBean.setKdcs(kdcs);
			sshBean.setKrb5conf(iParamGetter.getParameterValue("krb5conf", "secure.ssh.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			// parseBoolean yields true only for "true" in any case, so any other configured text
			// turns the workaround off.
			sshBean.setUseAcquireTGTBugWorkaround(Boolean.parseBoolean(iParamGetter.getParameterValue("use_acquire_tgt_bug_workaround", "secure.ssh.", "true")));
			
			// if not given, determine UPN from Java system property or Windows domain user
			String upn = iParamGetter.getParameterValue("user_principal", "secure.ssh.", null);
			if (upn == null)
				upn = determineUPN();
			
			sshBean.setUserPrincipal(upn);
			sshBean.setUseSPNHostResolution(iParamGetter.getParameterValue("use_spn_host_resolution", "secure.ssh.", "false"));
			sshBean.setServicePrincipal(iParamGetter.getParameterValue("service_principal", "secure.ssh.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sshBean.setCredentialDelegation(iParamGetter.getParameterValue("credential_delegation", "secure.ssh.", null)); //$NON-NLS-1$ //$NON-NLS-2$
			sshBean.setMutualAuth(iParamGetter.getParameterValue("mutual_authentication", "secure.ssh.", OptionsDefaults.MUTUAL_AUTHENTICATION_DEFAULT));
			sshBean.setDomainRealmMappings(domainRealmMappings(iParamGetter));
			sshBean.setXRealmTrustAdminServers(xRealmTrustAdminServer(iParamGetter));
			sshBean.setXRealmTrustDefaultDomains(xRealmTrustDefaultDomains(iParamGetter));
			sshBean.setXRealmTrustKdcs(xRealmTrustKdcs(iParamGetter));
			sshBean.setXRealmTrustRealms(xRealmTrustRealms(iParamGetter));
			sshBean.setUseTCP(iParamGetter.getParameterValue("use_tcp_for_kdc_communication", "secure.ssh.", null));
			sshBean.setKrb5EncryptionTypes(Krb5EncryptionType.importEncryptionTypesFromString(iParamGetter.getParameterValue("krb5_encryption_types", "secure.ssh.", null)));
			kbdInteractiveSubmethods = iParamGetter.getParameterValue("keyboard_interactive_submethods", "secure.ssh.", OptionsDefaults.KEYBOARD_INTERACTIVE_SUBMETHODS_DEFAULT);
			// An empty value leaves the bean's submethods unset. The "|" is escaped because split
			// takes a regex. For example, "a|b" becomes {"a","b"}.
			if ((kbdInteractiveSubmethods != null) && (!kbdInteractiveSubmethods.equalsIgnoreCase(""))) {
				sshBean.setKeyboardInteractiveSubmethods(kbdInteractiveSubmethods.split("\\|"));
			}
			allowedAuthMechs = iParamGetter.getParameterValue("allowed_auth_mech", "secure.ssh.", null);
			// As above, an empty list is not passed on, and "|" separates the entries.
			if ((allowedAuthMechs != null) && (!allowedAuthMechs.equals(""))) {
				sshBean.setAllowedAuthMechs(allowedAuthMechs.split("\\|"));
			}
		}
		return sshBean;
	}	
	
	/**
	 * Only the shared settings are mapped; none of the SSL-specific ones are.
	 */
	public static SSLParamBean createPlainParamBean( IParamGetter iParamGetter ) {
		return (SSLParamBean) createSecurityParamBean(iParamGetter, new SSLParamBean());
	}
	
	/**
	 * An explicit "security" value wins. Otherwise the first of ssl2Only, ssl3Only and tls1Only
	 * that reads true gives the protocol ssl2, ssl3 or tls1, checked in that order. Null when none
	 * applies.
	 */
	private static String getSecurityProtocol(IParamGetter iParamGetter )
	{
		String security = null;
		/* try to read security from the parameters */
		security = iParamGetter.getParameterValue("security", "secure.", null);      //$NON-NLS-1$ //$NON-NLS-2$
		//		if the security protocol has not been found, try to get the ssl params.
		if (security==null) {
			boolean ssl2 = SecurityParamBean.getBooleanFrom(iParamGetter.getParameterValue("ssl2Only", "secure.ssl.", null), false);       //$NON-NLS-1$ //$NON-NLS-2$
			if (ssl2) {
				security = "ssl2"; //$NON-NLS-1$
			}
		}
		if (security==null) {
			boolean ssl3 = SecurityParamBean.getBooleanFrom(iParamGetter.getParameterValue("ssl3Only", "secure.ssl.", null), false);       //$NON-NLS-1$ //$NON-NLS-2$
			if (ssl3) {
				security = "ssl3"; //$NON-NLS-1$
			}
		}
		if (security==null) {
			boolean tls1 = SecurityParamBean.getBooleanFrom(iParamGetter.getParameterValue("tls1Only", "secure.ssl.", null), false);      //$NON-NLS-1$ //$NON-NLS-2$
			if (tls1) {
				security = "tls1"; //$NON-NLS-1$
			}
		}
		return security;
	}


	/**
	 * An explicit strict_checking is used as is. Otherwise noRootCACheck is inverted, so "true"
	 * gives "false". If getBooleanFrom rejects the value, the result stays null.
	 */
	private static String getStrictChecking(IParamGetter iParamGetter) {
		/* only try to get the other parameters, if strict_check was null */
		String strictCheck = iParamGetter.getParameterValue("strict_checking", "secure.", null); //$NON-NLS-1$ //$NON-NLS-2$
		if (strictCheck==null) {
			String notStrict = iParamGetter.getParameterValue("noRootCACheck", "secure.ssl.", null);       //$NON-NLS-1$ //$NON-NLS-2$
			try {
				boolean noStrictCheck = SecurityParamBean.getBooleanFrom(notStrict);
				strictCheck = Boolean.toString(!noStrictCheck);
			} catch (InvalidObjectException e) {
				/* do nothing, strictCheck remains null */
			}
		}
		return strictCheck;
	}


	/**
	 * Sources are tried in a fixed order, and the first non-null one wins: SSH fingerprint, SSL
	 * fingerprint, the joined CA_Fingerprint_n values, then trustedCA.
	 */
	private static String getFingerprint(IParamGetter iParamGetter) {
		String finger = null;
		finger = iParamGetter.getParameterValue("fingerprint", "secure.ssh.", null);      //$NON-NLS-1$ //$NON-NLS-2$
		if (finger==null) {
			finger = iParamGetter.getParameterValue("fingerprint", "secure.ssl.", null);   //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (finger==null) {
			finger = getTrustedCAChain(iParamGetter);
		}
		if (finger==null) {
			finger = iParamGetter.getParameterValue("trustedCA", "secure.ssl.", null);   //$NON-NLS-1$ //$NON-NLS-2$
		}
		return finger;
	}


	/**
	 * Same precedence as getFingerprint: SSH, then SSL, then trustedCAFile.
	 */
	private static String getFingerprintStore(IParamGetter iParamGetter) {
		String store = null;
		store = iParamGetter.getParameterValue("fingerprint_store", "secure.ssh.", null);      //$NON-NLS-1$ //$NON-NLS-2$
		if (store==null) {
			store = iParamGetter.getParameterValue("fingerprint_store", "secure.ssl.", null);   //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (store==null) {
			store = iParamGetter.getParameterValue("trustedCAFile", "secure.ssl.", null);   //$NON-NLS-1$ //$NON-NLS-2$
		}
		return store;
	}
	
	
	/**
	 * Falls back to the JVM's user.name. On Windows it tries the domain user instead; on
	 * IOException it keeps user.name and only logs a warning.
	 */
	private static String determineUPN()
	{
		final String SIGNATURE = "DET_UPN";
		
		String javaUser = System.getProperty("user.name");
		String upn = javaUser;
		if (OperatingSystem.isWindows()) {
			Context.getLogger().debug(SIGNATURE,  "Windows detected, trying to apply Windows TGT case-insensitivity workaround");
			try {
				upn = WinDomainUserGetter.getWindowsDomainUser();
				Context.getLogger().debug(SIGNATURE, "Windows Domain User for user \""+javaUser+"\":\""+upn+"\"." );
			} catch (IOException e) {
				Context.getLogger().warning(SIGNATURE, e.getMessage());
			}
		} 
		Context.getLogger().info(SIGNATURE, "No User Principal Name given, taking '"+upn+"'.");
		return upn;
	}
	
	/**
	 * Get the List of KDCs for each x_realm tag of the form ([entry], [entry],...).
	 * @param iParamGetter The IParamGetter to feed argument from.
	 * @return List with a list for each x_realm_trust tag, with KDC ServerEntry objects inside of these.
	 */
	private static List<List<ServerEntry>> xRealmTrustKdcs(IParamGetter iParamGetter) {
		// Admin servers and KDCs share the numbering x_realm_trust.kdc0, kdc1 and so on, and KDC
		// entries without a port use 88.
		List<String> entryList = getSequencedParameterWith(
				iParamGetter, "secure.ssh.x_realm_trust.", "kdc");
		// Sequences with no valid entry are dropped, so later positions may no longer match the
		// same index in xRealmTrustRealms.
		return convertStringListToServerEntryLists(entryList, OptionsDefaults.KERBEROS_KDC_PORT_DEFAULT);
	}

	private static List<String> xRealmTrustRealms(IParamGetter iParamGetter) {
		return getSequencedParameterWith(
				iParamGetter, "secure.ssh.x_realm_trust.", "realm");
	}

	/** 
	 * Get the List of Admin Servers for each x_realm tag of the form ([entry], [entry],...).
	 * @param iParamGetter The IParamGetter to feed argument from.
	 * @return List with a list for each x_realm_trust tag, with Admin Server ServerEntry objects inside of these.
	 */
	private static List<List<ServerEntry>> xRealmTrustAdminServer(IParamGetter iParamGetter) {
		List<String> entryList = getSequencedParameterWith(
				iParamGetter, "secure.ssh.x_realm_trust.", "admin_server");
		// Admin server entries without a port use 749.
		return convertStringListToServerEntryLists(entryList, OptionsDefaults.KERBEROS_ADMIN_SERVER_PORT_DEFAULT);
	}
	
	private static List<String> xRealmTrustDefaultDomains(IParamGetter iParamGetter) {
		return getSequencedParameterWith(
				iParamGetter, "secure.ssh.x_realm_trust.", "default_domain");
	}
	
	/**
	 * Load the possible realm to kdc mappings from properties.
	 * @param iParamGetter Where to look for the properties.
	 * @return List of Strings. Raw parms as found in the properties.
	 */
	private static List<String> domainRealmMappings(IParamGetter iParamGetter) {			
		return getSequencedParameterWith(
				iParamGetter, "secure.ssh.", "domain_realm_mapping");
	}
	
	/**
	 * Iterate the parameter list and make a list of all entries in the form of
	 * \<parameterPrefix\>\<parameterName\>\<sequence number\> and return it as list of Strings.
	 * @param iParamGetter Where to look for the properties. Start with parameter 0, then search parameter 1, 2,...n.
	 * @return List of Strings. Contents as found in the properties.
	 */
	private static List<String> getSequencedParameterWith(
			IParamGetter iParamGetter, String parameterPrefix, String parameterName) {
		
		// Reads name0, name1 and so on until the first index that is not found. A gap ends the
		// scan, so with name0 and name2 present only name0 is returned. If name0 is missing, the
		// list is empty. The two-argument getter is used because it throws NotFoundException
		// instead of returning a default, and that exception is the loop's only exit.
		List<String> sequencedParameterList = new ArrayList<String>();
		int i = 0;
		try {
			while (true) {
				String nextMapping = iParamGetter.getParameterValue(parameterName+String.valueOf(i), parameterPrefix);
				sequencedParameterList.add(nextMapping);
				i++;
			}
		} catch (NotFoundException e) {
			Context.getLogger().info(
					"BeanMapper",
					"Found n="+String.valueOf(i)+" values of sequenced parameter "+
					parameterPrefix+parameterName+"[0-n]");
		}
		return sequencedParameterList;
	}
	/**
	 * Convert a String containing the representation of an array of ServerEntry objects to a list of such
	 * ServerEntry objects.
	 * 
	 * @param stringServerEntries String containing at least one hostname[:port] entries, separated by |. Example:
	 * kerberos.example:88|master.kerberos.example:89|master.kerberos.example:89
	 * @param defaultPort Default port that can be used when no port was given.
	 * @return List of all valid (syntactically correct) ServerEntry objects contained in the String.
	 */
	protected static List<ServerEntry> convertStringToServerEntryList( String stringServerEntries, int defaultPort ) {
		// Never returns null. A null input gives an empty list, and each piece that fails to parse
		// is logged and skipped without aborting the rest.
		List<ServerEntry> entryList = new ArrayList<ServerEntry>();
		if ( stringServerEntries != null ) {
			String[] nextSplitted = stringServerEntries.split("\\|");
			for (int i=0; i<nextSplitted.length; i++) {
				try {
					ServerEntry servEntry = ServerEntry.fromString(nextSplitted[i], defaultPort);
					entryList.add(servEntry);
				} catch (NumberFormatException illegalPortException) {
					//parsing of port failed
					Context.getLogger().error("BeanMapper", "Server entry \""+nextSplitted[i]+"\" was given in invalid format (i.e. not hostname[:port]):"+illegalPortException.getMessage());
				} catch (InvalidConfigException illegalArgument) {
					//some other, wrong argument
					Context.getLogger().error("BeanMapper", "Server entry \""+nextSplitted[i]+"\" could not be converted to ServerEntry: "+illegalArgument.getMessage());
				}

			}
			return entryList;
		}
		else
			return entryList; // no match -> returning empty list
	}
	
	/**
	 * Apply convertStringToServerEntryList(String,int) on whole list of Strings.
	 * 
	 * @param stringList List of Strings containing the representation of an array of ServerEntry objects
	 * @param defaultPort Default port that can be used when no port is defined
	 * @return List of lists of such ServerEntry objects.
	 * @see #convertStringToServerEntryList(String,int)
	 */
	protected static List<List<ServerEntry>> convertStringListToServerEntryLists(List<String> stringList, int defaultPort) {
		// Lists that end up empty are left out, so the result can be shorter than stringList, and
		// its indexes can shift.
		List<List<ServerEntry>> returnList = new ArrayList<List<ServerEntry>>();
		if (stringList!=null) {
			Iterator<String> stringListIt = stringList.iterator();
			while (stringListIt.hasNext()) {
				List<ServerEntry> entryList = convertStringToServerEntryList(stringListIt.next(), defaultPort);
				if (entryList.size()!=0) {
					returnList.add(entryList);
				}
			}
			return returnList;
		}
		else {
			return returnList;
		}
	}
}
