/*
 * Holds the settings of the [libdefaults] section of a krb5.conf file and renders them in
 * toString. The three encryption type lists are normally set together. A null list, like a null
 * UDP size limit, means its line is left out. Setters return this so calls can be chained. The KDC
 * timeout is kept as a string and starts at KDC_TIMEOUT_DEFAULT.
 */
package com.soltenor.security.krb5.conf;

import com.soltenor.security.ssh.Context;

import java.util.Iterator;
import java.util.List;

/**
 * The [libdefaults] section of a krb5.conf file.
 *
 */
public class LibDefaults {

	/**
	 * Bounds for udp_preference_limit, kept both as text for output and as ints for clamping.
	 */
	public static class LIMITS_FOR_UDP_MESSAGE_SIZES {
		public static final String SMALL = "1";
		public static final String BIG = "65535";
		public static final int SMALL_INT = Integer.parseInt(SMALL);
		public static final int BIG_INT = Integer.parseInt(BIG);
	}

	public static final String SECTION_HEADER = "[libdefaults]\n";

	/**
	 * Used whenever a non-positive timeout is given to the int setter.
	 */
	public static final int KDC_TIMEOUT_DEFAULT = 10000;

	private String defaultRealm = null;

	private String kdcTimeout = String.valueOf(KDC_TIMEOUT_DEFAULT);

	private List<Krb5EncryptionType> permittedEnctypes =null;

	private List<Krb5EncryptionType> defaultTktEnctypes =null;

	private List<Krb5EncryptionType> defaultTGSEnctypes =null;

	/**
	 * Text of udp_preference_limit. It stays null until set, and while null the line is omitted.
	 */
	private String maxByteSizeForUsingUdpForCommunicationWithKDC;

	public String getDefaultRealm() {
		return defaultRealm;
	}

	public LibDefaults setDefaultRealm(String defaultRealm) {
		this.defaultRealm = defaultRealm;
		return this;
	}

	public String getKdcTimeout() {
		return kdcTimeout;
	}

	public LibDefaults setKdcTimeout(String kdcTimeout) {
		this.kdcTimeout = kdcTimeout;
		return this;
	}

	public List<Krb5EncryptionType> getPermittedEnctypes() {
		return permittedEnctypes;
	}

	public List<Krb5EncryptionType> getDefaultTktEnctypes() {
		return defaultTktEnctypes;
	}

	/**
	 * All three lists receive the same list object. A null or empty argument leaves the current
	 * lists unchanged and only logs a warning.
	 */
	public LibDefaults setKerberosEncryptionTypes(List<Krb5EncryptionType> encTypes) {
		if(null!=encTypes && 0 != encTypes.size()){
			this.setDefaultTGSEnctypes(encTypes);
			this.setDefaultTktEnctypes(encTypes);
			this.setPermittedEnctypes(encTypes);
		}
		else
			Context.getLogger().warning("Libdefaults", "Will not set kerberos encryption types, as they are null or empty");
		return this;
	}

	public List<Krb5EncryptionType> getDefaultTGSEnctypes() {
		return defaultTGSEnctypes;
	}

	public String getMaxByteSizeForUsingUdpForCommunicationWithKDC() {
		return maxByteSizeForUsingUdpForCommunicationWithKDC;
	}

	/**
	 * Parses the text and clamps it to 1..65535. Example: "70000" becomes "65535", "0" becomes
	 * "1", and "abc" logs a warning and becomes "65535".
	 */
	public LibDefaults setMaxByteSizeForUsingUdpForCommunicationWithKDC(String byteMaxString) {
		int byteMax = LIMITS_FOR_UDP_MESSAGE_SIZES.BIG_INT;
		try{
			byteMax = Integer.parseInt(byteMaxString);
		}
		catch(NumberFormatException e){
			Context.getLogger()
			.warning("krb5.conf libdefaults", "Given byte size \""+byteMaxString+"\" for UDP message sizes is not a number");
		}
		// Integer.parseInt throws NumberFormatException for null as well, so a null argument has
		// already logged the warning; this branch sets the upper limit for it.
		if(null==byteMaxString)
			byteMax = LIMITS_FOR_UDP_MESSAGE_SIZES.BIG_INT;
		else{
			if(byteMax > LIMITS_FOR_UDP_MESSAGE_SIZES.BIG_INT)
				byteMax=LIMITS_FOR_UDP_MESSAGE_SIZES.BIG_INT;
			if(byteMax < LIMITS_FOR_UDP_MESSAGE_SIZES.SMALL_INT)
				byteMax=LIMITS_FOR_UDP_MESSAGE_SIZES.SMALL_INT;
		}
		this.maxByteSizeForUsingUdpForCommunicationWithKDC = String.valueOf(byteMax);
		return this;
	}

	/**
	 * A limit of 1 byte sends every Kerberos message larger than one byte over TCP. Passing false
	 * clears the limit, so the line is not written.
	 */
	public LibDefaults useTCPForCommunicationWithKDC(boolean useTCP) {
		if(useTCP)
			this.maxByteSizeForUsingUdpForCommunicationWithKDC = LIMITS_FOR_UDP_MESSAGE_SIZES.SMALL;
		else
			this.maxByteSizeForUsingUdpForCommunicationWithKDC = null;
		return this;
	}


	/**
	 * Assigns the same version-dependent list to all three fields.
	 */
	public void setDefaultEncryptionTypes(){
		List<Krb5EncryptionType> encryptionTypes = Krb5EncryptionType.defaultOnes();
			this.permittedEnctypes = encryptionTypes;
			this.defaultTGSEnctypes = encryptionTypes; 
			this.defaultTktEnctypes = encryptionTypes;
	}

	/**
	 * Example: [aes256-cts, aes128-cts] becomes "aes256-cts,aes128-cts"; an empty list gives null.
	 */
	private String buildEncryptionTypeStringFrom(List<Krb5EncryptionType> list){
		if(list.isEmpty())
			return null;

		String resultString = "";
		Iterator<Krb5EncryptionType> it = list.iterator();
		while(it.hasNext()){
			Krb5EncryptionType nextOne = it.next();
			resultString += nextOne.toString();
			if(it.hasNext())
				resultString += ",";
		}
		return resultString;
	}

	/**
	 * Example: 0 or -5 is stored as "10000", and 3000 is stored as "3000".
	 */
	public LibDefaults setKdcTimeout(int kdcTimeout) {
		// TODO log this
		if(0 >= kdcTimeout)
			kdcTimeout = KDC_TIMEOUT_DEFAULT;
		this.kdcTimeout = String.valueOf(kdcTimeout);
		return this;
	}

	/**
	 * An empty list is stored as null so toString omits the line. The argument must not be null,
	 * because isEmpty is called on it.
	 */
	public LibDefaults setPermittedEnctypes(List<Krb5EncryptionType> list) {
		if(list.isEmpty())
			this.permittedEnctypes = null;
		else
			this.permittedEnctypes = list;
		return this;
	}

	public LibDefaults setDefaultTGSEnctypes(List<Krb5EncryptionType> list) {
		if(list.isEmpty())
			this.defaultTGSEnctypes = null;
		else
			this.defaultTGSEnctypes = list;
		return this;
	}

	public LibDefaults setDefaultTktEnctypes(List<Krb5EncryptionType> list) {
		if(list.isEmpty())
			this.defaultTktEnctypes = null;
		else
			this.defaultTktEnctypes = list;
		return this;
	}

	/**
	 * Always writes default_realm and kdc_timeout, then writes each optional line only when its
	 * field is set. It ends with a blank line that separates the next section.
	 */
	public String toString(){
		String libdefaults = SECTION_HEADER + " default_realm = " + defaultRealm+"\n";
		libdefaults+=" kdc_timeout = " + kdcTimeout+"\n";
		if(defaultTGSEnctypes!=null)
			libdefaults+=" default_tgs_enctypes = " + buildEncryptionTypeStringFrom(defaultTGSEnctypes)+"\n";
		if(defaultTktEnctypes!=null)
			libdefaults+=" default_tkt_enctypes = " + buildEncryptionTypeStringFrom(defaultTktEnctypes)+"\n";
		if(permittedEnctypes!=null)
			libdefaults+=" permitted_enctypes = " + buildEncryptionTypeStringFrom(permittedEnctypes)+"\n";
		if(maxByteSizeForUsingUdpForCommunicationWithKDC!=null)
			libdefaults+=" udp_preference_limit = " + maxByteSizeForUsingUdpForCommunicationWithKDC+"\n";
		libdefaults+="\n";
		return libdefaults;
	}



	}
