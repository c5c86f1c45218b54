/*
 * Defines a fixed set of Kerberos encryption types as shared constants, each carrying its
 * krb5.conf name, an integer code and a Java version prefix. Callers get them by name through
 * forName, as a full list through all, or as version-dependent defaults through defaultOnes.
 * importEncryptionTypesFromString parses a comma-separated setting and falls back to those
 * defaults. Equality compares all three fields, so list lookups such as contains compare values
 * rather than identity.
 */
package com.soltenor.security.krb5.conf;

import com.soltenor.security.ssh.Context;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.NullSafeEquals;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of different Kerberos encryption types usable for krb5 (krb5.conf).
 * 
 */
public class Krb5EncryptionType {
	private String name;
	private int integerRepresentation;
	/**
	 * Holds one of the JAVA_1_x_PREFIX constants. defaultOnesForJavaVersion does not read this
	 * field; it tests the prefixes directly.
	 */
	private String requiredJavaMinVersion;
	private static final String JAVA_1_6_PREFIX = "1.6";
	private static final String JAVA_1_5_PREFIX = "1.5";
	private static final String JAVA_1_4_PREFIX = "1.4";
	
	/**
	 * Private, so the six static constants below are the only instances.
	 */
	private Krb5EncryptionType(String name, int intRepresentation, String requiredJavaMinVersion){
		this.name = name;
		this.integerRepresentation = intRepresentation;
		this.requiredJavaMinVersion = requiredJavaMinVersion;
	}
	
	public String name() {
		return this.name;
	}
	
	public String requiredJavaMinVersion() {
		return this.requiredJavaMinVersion;
	}
	
	public int integerRepresentation(){
		return this.integerRepresentation;
	}

	public String toString(){
		return this.name;
	}
	
	public static Krb5EncryptionType AES256_CTS = 
		new Krb5EncryptionType("aes256-cts", 18, JAVA_1_6_PREFIX);
	public static Krb5EncryptionType AES128_CTS = 
		new Krb5EncryptionType("aes128-cts", 17, JAVA_1_6_PREFIX);
	public static Krb5EncryptionType RC4_HMAC = 
		new Krb5EncryptionType("rc4-hmac", 23, JAVA_1_6_PREFIX);
	public static Krb5EncryptionType DES3_CBC_SHA1 = 
		new Krb5EncryptionType("des3-cbc-sha1", 7, JAVA_1_5_PREFIX);
	public static Krb5EncryptionType DES_CBC_MD5 = 
		new Krb5EncryptionType("des-cbc-md5", 3, JAVA_1_4_PREFIX);
	public static Krb5EncryptionType DES_CBC_CRC = 
		new Krb5EncryptionType("des-cbc-crc", 1, JAVA_1_4_PREFIX);
	
	/**
	 * Builds a new list on each call, ordered from the AES types down to des-cbc-crc, so callers
	 * may modify it.
	 */
	public static List<Krb5EncryptionType> all(){
		List<Krb5EncryptionType> allAlgos = new ArrayList<Krb5EncryptionType>();
		allAlgos.add(Krb5EncryptionType.AES256_CTS);
		allAlgos.add(Krb5EncryptionType.AES128_CTS);
		allAlgos.add(Krb5EncryptionType.RC4_HMAC);
		allAlgos.add(Krb5EncryptionType.DES3_CBC_SHA1);
		allAlgos.add(Krb5EncryptionType.DES_CBC_MD5);
		allAlgos.add(Krb5EncryptionType.DES_CBC_CRC);
		return allAlgos;
		}
	
	public static List<Krb5EncryptionType> defaultOnes(){
		String javaVersion= System.getProperty("java.version");
		return defaultOnesForJavaVersion(javaVersion);
	}


	/**
	 * Example: "1.4.2" gives des-cbc-md5 and des-cbc-crc, and "1.5.0_22" gives des3-cbc-sha1.
	 * "1.8.0_202" or "17.0.1" fall to the last branch and give aes256-cts, aes128-cts and
	 * rc4-hmac. A null version gives an empty list.
	 */
	public static List<Krb5EncryptionType> defaultOnesForJavaVersion(String javaVersion) {
		List<Krb5EncryptionType> etypes = new ArrayList<Krb5EncryptionType>();
		if(javaVersion!=null){
			if(javaVersion.startsWith(JAVA_1_4_PREFIX)){
				etypes.add(Krb5EncryptionType.DES_CBC_MD5);
				etypes.add(Krb5EncryptionType.DES_CBC_CRC);
			}
			else if(javaVersion.startsWith(JAVA_1_5_PREFIX)){
				etypes.add(Krb5EncryptionType.DES3_CBC_SHA1);
			}
			else{ // every other version string
				etypes.add(Krb5EncryptionType.AES256_CTS);
				etypes.add(Krb5EncryptionType.AES128_CTS);
				etypes.add(Krb5EncryptionType.RC4_HMAC);
			}}
		return etypes;
	}

	/**
	 * Splits on commas, trims each part, resolves it with forName and keeps only first
	 * occurrences, in input order. Unknown names are logged and dropped. Example: "aes128-cts,
	 * foo, aes128-cts" gives [aes128-cts] plus one warning for foo.
	 */
	public static List<Krb5EncryptionType> importEncryptionTypesFromString (String encTypeString){
		List<Krb5EncryptionType> encTypeList = new ArrayList<Krb5EncryptionType>();
	
		if(null != encTypeString){
			String[] splittedString = encTypeString.split(",");
			for(int i=0;i<splittedString.length;i++){
				String nextOne = splittedString[i].trim();
				try {
					Krb5EncryptionType nextEncType = Krb5EncryptionType.forName(nextOne);
					if(!encTypeList.contains(nextEncType))
						encTypeList.add(nextEncType);
				} catch (NotFoundException e) {
					Context.getLogger().warning(
							"Krb5EncryptionType", 
							"Invalid setting for Kerberos encryption types, " + e.getMessage());
				}
			}
		}
	
		// Null input, or input in which no name matched, falls back to the defaults for the
		// running Java version.
		if(0 == encTypeList.size())
			encTypeList = Krb5EncryptionType.defaultOnes();
		
		return encTypeList;
	}
	
	/**
	 * Matching is exact and case-sensitive against the six names. A null name matches none of them
	 * and also ends in NotFoundException.
	 */
	public static Krb5EncryptionType forName (
			String name
			) throws NotFoundException{
		if(Krb5EncryptionType.AES256_CTS.name().equals(name))
		return AES256_CTS;
		if(Krb5EncryptionType.AES128_CTS.name().equals(name))
		return AES128_CTS;
		if(Krb5EncryptionType.RC4_HMAC.name().equals(name))
		return RC4_HMAC;
		if(Krb5EncryptionType.DES3_CBC_SHA1.name().equals(name))
		return DES3_CBC_SHA1;
		if(Krb5EncryptionType.DES_CBC_MD5.name().equals(name))
		return DES_CBC_MD5;
		if(Krb5EncryptionType.DES_CBC_CRC.name().equals(name))
		return DES_CBC_CRC;
		throw new NotFoundException("No valid Krb5EncryptionType could be found for name \"" + name +"\"");
	}
	
	public boolean equals(Object o){
	
		if(o==null)
			return false;
		if(!(o instanceof Krb5EncryptionType))
			return false;
		Krb5EncryptionType rhs = (Krb5EncryptionType) o;
		// Compares the integer code first, then the name and the required version, each through a
		// null-tolerant check.
		if(rhs.integerRepresentation() != this.integerRepresentation())
			return false;
		if(!NullSafeEquals.areEquals(this.name(), rhs.name()))
			return false;
		if(!NullSafeEquals.areEquals(this.requiredJavaMinVersion(), rhs.requiredJavaMinVersion()))
			return false;
		return true;
	}
}
