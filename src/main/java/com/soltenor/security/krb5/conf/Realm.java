package com.soltenor.security.krb5.conf;

import com.soltenor.security.krb5.ServerEntry;
import com.soltenor.security.ssh.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents one realm including all subjects related to this realm
 * except cross realm related information.
 * 
 * Defaults are set for fields if no other values are specified.
 */
public class Realm {
	private String realmName;
	private List<ServerEntry> kdcs = new ArrayList<ServerEntry>();
	private List<ServerEntry> adminServer = new ArrayList<ServerEntry>();
	private String  defaultDomain;
	private String kdcTimeout;
	private List<TrustRelationship> trustRelationShips = new ArrayList<TrustRelationship>();
	
	public static final int KDC_TIMEOUT_DEFAULT=10000;
	public static final int ADMIN_SERVER_DEFAULT_PORT=749;
	
	
	/**
	 * Only the name and the default timeout are set, so kdcs and admin servers stay empty lists
	 * and defaultDomain stays null. toString then prints "default_domain = null".
	 */
	public Realm(String realmName) {
		this.realmName = realmName;
		kdcTimeout = String.valueOf(KDC_TIMEOUT_DEFAULT);
	}
	
	/**
	 * Admin servers are derived from the kdc hosts on port 749. A null realmName throws
	 * NullPointerException at toLowerCase.
	 */
	public Realm(String realmName, List<ServerEntry> kdcs) {
		//admin_server default to kdcs set by kdcs parameter, default_domain default is realmname lowercase,
		//kdcTimeout default is 10000
		initWith(realmName, kdcs, determineAdminServersFrom(kdcs),realmName.toLowerCase(), KDC_TIMEOUT_DEFAULT);
	}
	
	public Realm(String realmName, List<ServerEntry> kdcs, String defaultDomain) {
		//admin_server default set to kdcs set by kdcs parameter, kdcTimeout is default 10000,
		initWith(realmName, kdcs, determineAdminServersFrom(kdcs), defaultDomain, KDC_TIMEOUT_DEFAULT);
	}
	
	public Realm(String realmName, List<ServerEntry> kdcs, int timeout) {
		//admin_server default to kdcs set by kdcs, default_domain is realmName lowercase
		initWith(realmName, kdcs, determineAdminServersFrom(kdcs), realmName.toLowerCase(), timeout);
	}
	
	public Realm(String realmName, List<ServerEntry> kdcs, List<ServerEntry> adminServers, String defaultDomain) {
		//kdcTimeout default is 10000
		initWith(realmName,kdcs,adminServers,defaultDomain,KDC_TIMEOUT_DEFAULT);
	}

	public Realm(String realmName, List<ServerEntry> kdcs, List<ServerEntry> adminServer, String defaultDomain, int kdcTimeout) {
		initWith(realmName,kdcs,adminServer,defaultDomain,kdcTimeout);
	}
	
	/**
	 * The lists are stored by reference, so later changes by the caller show up in this realm. The
	 * timeout is kept as a decimal string, for example 10000 becomes "10000". Trust relationships
	 * always start empty.
	 */
	private void initWith(String realmName, List<ServerEntry> kdcs, List<ServerEntry> adminServer, String defaultDomain, int kdcTimeout) {
		this.realmName = realmName;
		this.kdcs = kdcs;
		this.defaultDomain = defaultDomain;
		this.kdcTimeout = String.valueOf(kdcTimeout);
		trustRelationShips = new ArrayList<TrustRelationship>();
		this.adminServer = adminServer;
	}

	public String getRealmName() {
		return realmName;
	}

	public void setRealmName(String realmName) {
		this.realmName = realmName;
	}

	public List<ServerEntry> getKdcs() {
		return kdcs;
	}

	public void setKdcs(List<ServerEntry> kdcs) {
		this.kdcs = kdcs;
	}
	
	public String getDefaultDomain() {
		return defaultDomain;
	}

	public void setDefaultDomain(String defaultDomain) {
		this.defaultDomain = defaultDomain;
	}

	public String getKdcTimeout() {
		return kdcTimeout;
	}

	public void setKdcTimeout(String kdcTimeout) {
		this.kdcTimeout = kdcTimeout;
	}
	public void setAdminServer(List<ServerEntry> adminServer) {
		this.adminServer = adminServer;
	}
	public List<ServerEntry> getAdminServer() {
		return adminServer;
	}
	
	
	public void addTrustRelationShip(TrustRelationship trustRelation) {
		//check for null and sanity of trustRelation
		if (trustRelation==null) {
			return;
		}
		boolean everythingOk = true;
		// A relationship whose trusted realm has this realm's own name is dropped with a warning.
		// The trusted realm and this realm's name must be non-null here.
		if (realmName.equals(trustRelation.trustedRealm().getRealmName())) {
			Context.getLogger().warning("Realm", "Warning: home realm and to be added trusted realm have the same realm name \"" + realmName +"\". Will ignore this trust relationship. Are you in another realm than this configuration is for?");
			everythingOk = false;
		}
		if (everythingOk) { 
			// Duplicates are detected through TrustRelationship.equals, which compares the trusted
			// realm, the intermediate realm and the type.
			if (!trustRelationShips.contains(trustRelation)) {
				trustRelationShips.add(trustRelation);
			} else {
				Context.getLogger().warning("Realm", "Warning: trustRelation " + trustRelation + " already exists in trust relations");
			}
		}
		
	}
	
	public void clearTrustRelationShips() {
		trustRelationShips.clear();
	}
	
	/**
	 * Returns the live list, so changes made through it bypass the checks in addTrustRelationShip.
	 */
	public List<TrustRelationship> trustRelationShips() {
		return trustRelationShips;
	}
	
	public String toString() {
		String ret = " "  + realmName  + " = {" + "\n";
		ret += kdcsToString();
		ret += adminServersToString();
		ret += " default_domain = " + defaultDomain + " \n kdc_timeout = " + kdcTimeout + "\n}";
		return ret;
	}

	/**
	 * Uses kdcs and returns admin server list containing elements based on these kdcs using
	 * default ports.
	 */
	private List<ServerEntry> determineAdminServersFrom(List<ServerEntry> kdcs) {
		// A null kdc list yields an empty list. Each kdc keeps its host and gets port 749, so
		// kdc1:88 becomes kdc1:749.
		if (kdcs==null) {
			return new ArrayList<ServerEntry>();
		}
		List<ServerEntry> adminServers = new ArrayList<ServerEntry>();
		for (Iterator<ServerEntry> kdcIt = kdcs.iterator();kdcIt.hasNext();) {
			adminServers.add(new ServerEntry(kdcIt.next().hostname(),ADMIN_SERVER_DEFAULT_PORT));
		}
		return adminServers;
	}

	private String adminServersToString() {
		// Only one admin_server line is written. With three admin servers, the second and third
		// are each written as three "#" lines: two explanation lines and the commented-out entry.
		return serverEntryListToString(adminServer,"admin_server",1);
	}

	private String kdcsToString() {
		// Integer.MAX_VALUE means every kdc is written uncommented.
		return serverEntryListToString(kdcs,"kdc",Integer.MAX_VALUE);
	}
	/**
	 * Returns a list with one entry per line. If there are more entries than maxEntries,
	 * they are commented out with a corresponding comment.
	 */
	private String serverEntryListToString(List<ServerEntry> serverEntryList,String key,int maxEntries) {
		// The list must not be null. Entries are written in list order, and the index counts every
		// entry, including skipped ones.
		java.util.Iterator<ServerEntry> serverListIt = serverEntryList.iterator();
		String serverString = "";
		int currentServerIndex=0;
		while (serverListIt.hasNext()) {
			ServerEntry nextServer = serverListIt.next();
			if (currentServerIndex<maxEntries) {
				serverString += " " + key + " = " + nextServer.hostname() + ":" + nextServer.port() + " \n";
			} else {
				//there are more entries in there than currently allowed, so comment out these entries
				String messagePart1 = "Skipping " + key + " " + nextServer  + " of realm " + realmName;
				String messagePart2 = "since for now we limit " + key + "s to " + String.valueOf(maxEntries) + ".";
				Context.getLogger().debug("Realm", messagePart1 + " " + messagePart2);
				serverString += " # " + messagePart1 + "\n";
				serverString += " # " + messagePart2 + "\n";
				serverString += " # " + key + " = " + nextServer.hostname() + ":" + nextServer.port() + " \n";
			}
			currentServerIndex++;
		}
		return serverString;
	}
	
}
