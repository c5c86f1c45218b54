package com.soltenor.security.ssl.jsse;

/**
 * <p>Inside a certificate, the Distinguished Name is contained within
 * a principal, which can be obtained as a string.
 * 
 * <p>The class DistinguishedName yields the CN of such a string,
 * taken as the value of the first attribute of the DN.
 *
 */
public class DistinguishedName {
	private String commonName = null;
	
	/**	Creates a new DistinguishedName and parses the Common Name (CN) from distinguishedName.
	 * @param distinguishedName the complete string of the given DN, as provided by X509 
	 */
	public DistinguishedName(String distinguishedName) {
		commonName = setCN(distinguishedName);
	}
	
	/**
	 * Extracts the Common Name from the distinguished name. If the value
	 * cannot be extracted, the whole trimmed string is returned.
	 * @param distinguishedName the distinguishedName String from the constructor
	 * @return the extracted Common Name
	 */
	private String setCN(String distinguishedName) {
        try {
        	int start = distinguishedName.indexOf("=") + 1;
        	int stop = start;
        	for (; stop < distinguishedName.length() && distinguishedName.charAt(stop) != ','; stop++) {
        		if (distinguishedName.charAt(stop) == '\\' && stop + 1 < distinguishedName.length()) stop++; // skip escaped character
        	}
        	return distinguishedName.substring(start, stop).replaceAll("\\\\(.)", "$1").trim();
        }
        catch (Exception e) {
           return distinguishedName.trim();
        }
	}
	
	/**
	 * Gateway into Common Name that is part of DistinguishedName instance.
	 * @return the common name attribute of distinguished name instance
	 */
	public String getCN() {
		return commonName;
	}
}
