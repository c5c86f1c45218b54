package com.soltenor.security.krb5.conf;

import com.soltenor.security.krb5.ServerEntry;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.util.List;

/**
 * Dynamic writing of krb5.conf files.
 *
 */
public class Krb5Config {
	public enum ENCRYPTION_TYPES {AES256_CTS, AES128_CTS, RC4_HMAC, DES3_CBC_SHA1, DES_CBC_MD5, DES_CBC_CRC};
	private DomainRealmMappings domainRealmMappings = new DomainRealmMappings();

	public static final int KDC_TIMEOUT_DEFAULT =
			com.soltenor.security.krb5.conf.LibDefaults.KDC_TIMEOUT_DEFAULT;


	LibDefaults libdefaults =null;
	Realms realms = new Realms();

	public Krb5Config() {
		// The encryption types start from the running Java version and can be overridden later
		// with setKrb5EncryptionTypes.
		this.libdefaults = new LibDefaults();
		this.libdefaults.setDefaultEncryptionTypes();
		}

	/**
	 * Creates a krb5.conf file according to parameters and returns its URI.
	 * 
	 * @param effectiveDomain default realm or domain
	 * @param kdcs list of line representations of server entries
	 * @param timeout timeout as it would be present in krb5.conf file (means, as string)
	 * @param temporary exit JVM controlled deletion of created file 
	 * @return URI of the created file
	 * @throws java.io.IOException
	 */
	public static URI createKrb5ConfFile (
			String effectiveDomain, List<ServerEntry> kdcs, String timeout, boolean temporary) throws IOException{
		Krb5Config c = new Krb5Config();
		// The timeout goes through Integer.parseInt, so a null or non-numeric string throws
		// NumberFormatException before any file is written.
		c.realms.addRealm(new Realm(effectiveDomain, kdcs, Integer.parseInt(timeout)));

		return c.createKrb5ConfFile(temporary);
	}

	public URI createKrb5ConfFile(boolean temporary) throws IOException{
		// Each call creates a new file in the default temp directory. Unless temporary is set, the
		// file outlives the JVM.
		File f = File.createTempFile("krb5confComForte", ".tmp");
		PrintWriter w = new PrintWriter(f);
		w.write(this.toString());
		w.flush();
		w.close();
		// deleteOnExit only takes effect on normal JVM termination.
		if(temporary) 
			f.deleteOnExit();
		return f.toURI();
	}

	public Krb5Config setUseTCP(boolean useTCP){
		this.libdefaults.useTCPForCommunicationWithKDC(useTCP);
		return this;
	}
	public String toString(){
		String configFileContent = "";
		// Sections are written as libdefaults, realms, domain_realm, then capaths. Empty
		// domain_realm and capaths sections add nothing.
		configFileContent  = libdefaultsSection() + realmsSection() + domainRealmSection() + capathsSection();
		return configFileContent;
	}

	public Krb5Config setDefaultRealm(Realm realm){
		// The call is silently ignored unless the realm was already added, so add realms before
		// choosing the default.
		if(realms.contains(realm))
			this.libdefaults.setDefaultRealm(realm.getRealmName());
		return this;
	}


	public Krb5Config setKrb5EncryptionTypes(List<Krb5EncryptionType> encTypes){
		this.libdefaults.setKerberosEncryptionTypes(encTypes);
		return this;
	}

	private String libdefaultsSection() {
		return libdefaults.toString();
	}

	private String realmsSection() {
		return realms.toString();
	}

	private String capathsSection() {
		return Capath.withRealms(realms).toString();
	}

	private String domainRealmSection() {
		return domainRealmMappings.toString();
	}

	public DomainRealmMappings domainRealmMappings(){
		return domainRealmMappings;
	}

	public LibDefaults libdefaults(){
		return libdefaults;
	}

	public Realms realms(){
		return realms;
	}


	}
