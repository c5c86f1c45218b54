/*
 * Publishes a Kerberos and JAAS setup to the whole JVM through system and security properties. The
 * static setKerberosExports gathers its arguments into an instance, with cross-realm trusts built
 * by the shared factory; the instance method then sets, in order, the JAAS config path, the
 * default JAAS callback handler, the general Kerberos flags and finally krb5.conf. krb5.conf is
 * either the given path or a temporary file generated from the realm, KDCs, trusted realms and
 * domain mappings, with the realm and KDCs looked up through HomeRealm when missing.
 */
package com.soltenor.security.krb5;

import com.soltenor.security.base.ISecurityCallback;
import com.soltenor.security.callback.SecurityCallbackHandler;
import com.soltenor.security.krb5.conf.Krb5Config;
import com.soltenor.security.krb5.conf.Krb5EncryptionType;
import com.soltenor.security.krb5.conf.Realm;
import com.soltenor.security.krb5.conf.TrustedRealms;
import com.soltenor.security.krb5.conf.TrustedRealmsFactory;
import com.soltenor.security.krb5.conf.TrustedRealmsFactoryImpl;
import com.soltenor.security.ssh.Context;
import com.soltenor.util.StringUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KerberosExportSetter {

	static boolean useWriteLockOnly = false;
	static volatile String lastRealm = null;
	static volatile String lastKrb5Conf = null;
	static volatile String lastKdc = null;
	static volatile boolean firstTime = true;

	final static String SIGNATURE = "KerberosExports";

	private String krb5Conf, realm;

	private List<ServerEntry> kdcs = new ArrayList<ServerEntry>();
	private String jaasConf;
	private ISecurityCallback securityCallback;
	private String timeout;
	private List<String> domainRealmMappings;

	private TrustedRealms trustedRealms;
	private static TrustedRealmsFactory trustedRealmsFactory = new TrustedRealmsFactoryImpl();
	List<Krb5EncryptionType> kerberosEncryptionTypes;
	private boolean logKerberosActions;
	private boolean useTCP = false;

	/**
	 * Private, so instances come only from within this class, as in the static setKerberosExports.
	 */
	private KerberosExportSetter() {
		logKerberosActions = false;

	}

	public KerberosExportSetter setTrustedRealms(TrustedRealms trustedRealms) {
		this.trustedRealms = trustedRealms;

		return this;
	}

	public TrustedRealms trustedRealms() {
		return trustedRealms;
	}

	public KerberosExportSetter setLogKerberosActions(boolean logKerberosActions) {
		this.logKerberosActions = logKerberosActions;

		return this;
	}

	public boolean logKerberosActions() {
		return logKerberosActions;
	}

	public List<ServerEntry> kdcs() {
		return this.kdcs;
	}

	/**
	 * Must not be null: setKerberosConfigurationFile calls isEmpty on it when no krb5.conf is
	 * given.
	 */
	public KerberosExportSetter setKDCs(List<ServerEntry> kdcs) {
		this.kdcs = kdcs;

		return this;
	}

	/**
	 * Null or empty leaves the list alone; otherwise the held list is cleared in place, which also
	 * changes a list passed to setKDCs, and then holds only this host on port 88.
	 */
	public KerberosExportSetter setKDC(String kdc) {
		if (!StringUtil.isEmpty(kdc)) {
			kdcs.clear();
			kdcs.add(new ServerEntry(kdc, 88));
		}

		return this;
	}
	public KerberosExportSetter setUseTCP(boolean useTCP) {
		this.useTCP = useTCP;
		return this;
	}
	public String jaasConf() {
		return jaasConf;
	}

	/**
	 * Sets the jaas configuration file created via component JAASConfigFile <br>
	 * It is exported via System.property java.security.auth.login.config <br>
	 *
	 * @return
	 */
	public KerberosExportSetter setJaasConf(String jaasConf) {
		this.jaasConf = jaasConf;

		return this;
	}

	public ISecurityCallback securityCallback() {
		return securityCallback;
	}

	public KerberosExportSetter setSecurityCallback(ISecurityCallback securityCallback) {
		this.securityCallback = securityCallback;

		return this;
	}

	public String timeout() {
		return timeout;
	}

	/**
	 * timeout used for the realm in the generated krb5.conf
	 * 
	 * @param timeout
	 * @return
	 */
	public KerberosExportSetter setTimeout(String timeout) {
		// Parsed with Integer.parseInt when krb5.conf is generated; a null or non-numeric value
		// makes generation fail, which leads to the fallback of setting only the realm and KDC
		// properties.
		this.timeout = timeout;

		return this;
	}

	/**
	 * Gets the list of specified mappings between domains and realms
	 *
	 * @return
	 */
	public List<String> domainRealmMappings() {
		return domainRealmMappings;
	}

	/**
	 * Set the mappings between domain(s) and realms,
	 *
	 *
	 *            List with mappings must contain Strings with format:
	 *            .domain.name:REALM.NAME <br>
	 *            The realm must be configured, otherwise the mapping is
	 *            ignored
	 * @return
	 */
	public KerberosExportSetter setDomainRealmMappings(List<String> domainRealmMappings) {
		this.domainRealmMappings = domainRealmMappings;

		return this;
	}

	/**
	 * Null or empty means a krb5.conf is generated instead.
	 */
	public KerberosExportSetter setKrb5Conf(String krb5Conf) {
		this.krb5Conf = krb5Conf;

		return this;
	}

	public String krb5Conf() {
		return krb5Conf;
	}

	/**
	 * Null or empty means the realm is looked up through HomeRealm, but only when krb5.conf is
	 * generated.
	 */
	public KerberosExportSetter setRealm(String realm) {
		this.realm = realm;

		return this;
	}

	public String realm() {
		return realm;
	}

	/**
	 * Returns the krb5.conf path in use: the given one, the generated one, or the unchanged null
	 * or empty value when generation failed.
	 */
	public String setKerberosExports() {
		// Set Java System props to tell JAAS where to get its config, included in jaasConf
		setExportForJaasConf();

		// if set, set a securityCallbackHandler PER STATIC CONTEXT, otherwise the user gets prompted
		// on the command-line
		setJaasCallback();

		// Set Java System props
		setGeneralKerberosExports();

		// Set krb5.conf, if not set generate one and set it
		return setKerberosConfigurationFile();
	}

	public KerberosExportSetter setKrb5EncryptionTypes(List<Krb5EncryptionType> kerberosEncryptionTypes) {
		this.kerberosEncryptionTypes = kerberosEncryptionTypes;
		return this;
	}

	/**
	 * Null is ignored; the factory is static, so it applies to every later call of the static
	 * setKerberosExports.
	 */
	public static void setTrustedRealmsFactory(TrustedRealmsFactory trustedRealmsFactory) {
		if (trustedRealmsFactory != null) {
			KerberosExportSetter.trustedRealmsFactory = trustedRealmsFactory;
		}
	}

	public static TrustedRealmsFactory trustedRealmsFactory() {
		return trustedRealmsFactory;
	}

	/**
	 * logAll becomes logKerberosActions, which also decides whether a generated krb5.conf is kept.
	 */
	public static String setKerberosExports(String krb5conf, String realm, List<ServerEntry> kdcs, String jaasConf,
			ISecurityCallback securityCallback, boolean logAll, String timeout, List<String> xRealmTrustRealms,
			List<List<ServerEntry>> xRealmTrustKdcs, List<List<ServerEntry>> xRealmTrustAdminServers,
			List<String> xRealmTrustDefaultDomains, List<String> domainRealmMappings, boolean useTCP,
			List<Krb5EncryptionType> kerberosEncryptionTypes) {

		// XRealmTrusts realms
		TrustedRealms trustedRealms = trustedRealmsFactory.newTrustedRealmsObject()
				.setCrossRealmTrustAdminServers(xRealmTrustAdminServers)
				.setCrossRealmTrustDefaultDomains(xRealmTrustDefaultDomains)
				.setCrossRealmTrustKdcs(xRealmTrustKdcs).setCrossRealmTrustRealms(xRealmTrustRealms);

		KerberosExportSetter exportSetterInstance = new KerberosExportSetter();
		exportSetterInstance.setKrb5Conf(krb5conf).setKrb5EncryptionTypes(kerberosEncryptionTypes).setRealm(realm)
				.setKDCs(kdcs).setJaasConf(jaasConf).setSecurityCallback(securityCallback).setTimeout(timeout)
				.setDomainRealmMappings(domainRealmMappings).setTrustedRealms(trustedRealms)
				.setLogKerberosActions(logAll).setUseTCP(useTCP);

		return exportSetterInstance.setKerberosExports();
	}

	private String setKerberosConfigurationFile() {
		// The given path is used when non-null and non-empty; for example "" or null leads to
		// generation.
		if ((krb5Conf != null) && (0 != "".compareTo(krb5Conf))) {
			// Option 1 - set krb5.conf if given
			System.setProperty("java.security.krb5.conf", krb5Conf);
		}

		else {
			// Option 2 - determine realm and KDCs, then generate a krb5.conf
			applyJavaKrb5ConfWorkaround();

			// Created after the dummy krb5.conf property is set, so its realm and KDC lookups run
			// with that file in place.
			HomeRealm homeRealm = new HomeRealm();
			if (StringUtil.isEmpty(realm)) {
				Context.getLogger().debug(SIGNATURE, "realm name not set, trying to determine it..");
				realm = homeRealm.name();
			}

			if (kdcs.isEmpty()) {
				kdcs = homeRealm.kdcs();
			}

			try {
				krb5Conf = createKrb5Conf(kdcs, useTCP);
				// SET krb5.conf

				System.setProperty("java.security.krb5.conf", krb5Conf);
				Context.getLogger().info(SIGNATURE, "Taking the kerberos configuration file (krb5.conf)=" + krb5Conf);

			} catch (Exception e) {
				Context.getLogger().trace(SIGNATURE,
						"Could not write temporary krb5.conf, "
								+ "fallback to setting System Props java.security.krb5.realm / kdc directly, "
								+ e + ":" + e.getMessage());

				System.setProperty("java.security.krb5.realm", realm);

				// The placeholder is used when no KDC is known; otherwise only the first KDC's
				// host name is exported and its port is dropped.
				String kdc = "NO_KDC_SET";
				if (!kdcs.isEmpty()) {
					kdc = kdcs.get(0).hostname();
				}

				System.setProperty("java.security.krb5.kdc", kdc);
			}
		}

		String msg = "Taking the Kerberos config: " + "REALM=\"" + realm + "\"" + " with KDCs=\"" + kdcs.toString()
		+ "\".";
		Context.getLogger().debug(SIGNATURE, msg);

		return krb5Conf;
	}

	/**
	 * Points java.security.krb5.conf at a freshly created throwaway krb5.conf, created with delete
	 * set to true; on IOException only a warning is logged and the property is set from
	 * dummyFile's initial value.
	 */
	private void applyJavaKrb5ConfWorkaround() {
		// Sets a dummy krb5.conf file
		String dummyFile = "";
		try {
			Krb5Config dummyConfig = new Krb5Config();
			dummyConfig.setUseTCP(useTCP);
			// The path comes from the file's URL form, so it uses '/' separators on every
			// platform.
			dummyFile = dummyConfig.createKrb5ConfFile(true).toURL().getPath(); // set delete = true, don't keep file

		} catch (IOException e1) {
			Context.getLogger().warning(SIGNATURE, "Failed to create tmp file while setting dummy krb5.conf, "
					+ "realm determination by TGT will fail.");
		}
		System.setProperty("java.security.krb5.conf", dummyFile);
	}

	private void setGeneralKerberosExports() {
		// false lets the JDK's GSS mechanism obtain credentials on its own rather than only from
		// the calling Subject.
		System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
		// This class never clears these debug properties, so once set they stay on for the rest of
		// the JVM's life.
		if (logKerberosActions) {
			// enable Kerberos and login context debug output
			System.setProperty("sun.security.krb5.debug", "true");
			System.setProperty("java.security.debug", "logincontext");
		}
	}

	/**
	 * The callback is stored statically in SecurityCallbackHandler, and the security property
	 * names that class so LoginContext instances built without a handler use it; with a null
	 * callback nothing changes.
	 */
	private void setJaasCallback() {
		if (securityCallback != null) {
			SecurityCallbackHandler.setDefaultCallback(securityCallback);
			String callBackHandlerSet = SecurityCallbackHandler.class.getCanonicalName();
			Context.getLogger().debug(SIGNATURE,
					"Taking the following JAAS Callback Handler:" + callBackHandlerSet);
			Security.setProperty("auth.login.defaultCallbackHandler",
					SecurityCallbackHandler.class.getCanonicalName());
		}
	}

	private void setExportForJaasConf() {

		// Set jaas.conf if given
		if (jaasConf != null) {
			// Only null is skipped; an empty string is still exported.
			System.setProperty("java.security.auth.login.config", jaasConf);
			Context.getLogger().debug(SIGNATURE, "Taking the jaas file: " + jaasConf);
		}
		else {
			Context.getLogger().warning(SIGNATURE, "No JAAS config file set and/or found");
		}
	}

	private String createKrb5Conf(List<ServerEntry> kdcs, boolean useTCP)
			throws MalformedURLException, IOException {
		// allRealms collects the home realm and every trusted realm by name, so domain mappings
		// can target only those; a trusted realm named like the home realm replaces it there.
		Krb5Config krb5Config = new Krb5Config();

		krb5Config.setKrb5EncryptionTypes(kerberosEncryptionTypes);
		HashMap<String, Realm> allRealms = new HashMap<>();
		Realm mainRealm = new Realm(realm, kdcs, Integer.parseInt(timeout));
		allRealms.put(mainRealm.getRealmName(), mainRealm);

		// Set the main realm as home realm and add all trusted realms
		this.trustedRealms.setHomeRealm(mainRealm);
		List<Realm> trustedRealms = this.trustedRealms.realmList();
		for (Realm nextRealm : trustedRealms) {
			krb5Config.realms().addRealm(nextRealm);
			allRealms.put(nextRealm.getRealmName(), nextRealm);
		}

		krb5Config.setDefaultRealm(mainRealm);
		krb5Config.setUseTCP(useTCP);

		// Parse DomainRealmMappings
		parseAndApplyDomainRealmMappings(krb5Config, domainRealmMappings, allRealms);

		// Kerberos logging on keeps the generated file; off asks createKrb5ConfFile to delete it.
		boolean krb5ConfIsDeletedAtTheEndBecauseLogIsNotDebug = !logKerberosActions;
		// creates krb5.conf and returns its path
		return krb5Config.createKrb5ConfFile(krb5ConfIsDeletedAtTheEndBecauseLogIsNotDebug).toURL().getPath();

	}

	/**
	 * Each entry has the form host-or-domain:REALM; both sides are trimmed, so " .domain.name :
	 * REALM.NAME " maps .domain.name to REALM.NAME. Entries that do not split into exactly two
	 * parts, or name a realm not in allRealms, are logged and skipped.
	 */
	private static Krb5Config parseAndApplyDomainRealmMappings(Krb5Config krb5Config, List<String> domainRealmMappings,
			Map<String, Realm> allRealms) {
		if (domainRealmMappings == null) {
			Context.getLogger().debug(SIGNATURE, "DomainRealmMappings not given");
			return krb5Config;
		}

		Iterator<String> domainRealmIterator = domainRealmMappings.iterator();
		while (domainRealmIterator.hasNext()) {
			String nextMapping = domainRealmIterator.next();
			String[] splittedMapping = nextMapping.split(":");
			// split drops trailing empty parts, so ".domain.name:" yields one part and is
			// rejected, as is "a:b:c".
			if (splittedMapping.length != 2) {
				Context.getLogger().warning(SIGNATURE,
						"Mapping \"" + nextMapping + "\" has invalid format, ignoring it!");
				continue;
			}

			String hostNameOrDomain = splittedMapping[0].trim();
			String realmToMapTo = splittedMapping[1].trim();

			// The lookup is exact, so the realm name's case must match the configured one.
			Realm actualRealmForMapping = allRealms.get(realmToMapTo);
			boolean realmIsConfigured = (actualRealmForMapping != null);
			if (realmIsConfigured) {
				krb5Config.domainRealmMappings().addMapping(hostNameOrDomain, actualRealmForMapping);
			}

			else {
				Context.getLogger().warning(SIGNATURE, "Tried to map a host/domain to a nonexistent realm, "
						+ "check your configuration (mapping line was \"" + nextMapping + "\")");
			}
		}

		return krb5Config;

	}

}
