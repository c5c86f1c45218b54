/*
 * Builds the list of Realm objects for the home realm and its cross-realm trusted realms, then
 * links them by trust paths. Trust strings are parsed into TrustEntry objects, and their distinct
 * realm names, minus the home realm, become realms. Their KDCs, admin servers and default domains
 * come either from the manually set per-realm lists, matched by position, or from a
 * Krb5ServerDeterminer when all three lists are empty. realmList drives this: it appends the home
 * realm, then hands every realm and the parsed entries to an XRealmPathFinder, which records the
 * trust relationships on each realm. Setters must run before realmList, since it reads the fields
 * at call time.
 */
package com.soltenor.security.krb5.conf;

import com.soltenor.security.base.InvalidConfigException;
import com.soltenor.security.krb5.Krb5ServerDeterminer;
import com.soltenor.security.krb5.Krb5ServerDeterminerByDNS;
import com.soltenor.security.krb5.ServerEntry;
import com.soltenor.security.ssh.Context;
import com.soltenor.util.NotFoundException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrustedRealmsImpl implements TrustedRealms {
	private static final String SIGNATURE = "TrustedRealms";

	
	/**
	* List of xrealm trust realms.
	*/
	private List<String> xRealmTrustRealms = new ArrayList<String>();

	/**
	* Sequence of kdcs to use for each realm.
	*/
	private List<List<ServerEntry>> xRealmTrustKdcs = new ArrayList<List<ServerEntry>>();

	/**
	* Sequence of admin_servers to use for each realm.
	*/
	private List<List<ServerEntry>> xRealmTrustAdminServers = new ArrayList<List<ServerEntry>>();

	/**
	* Default domains of the trusted realms.
	*/
	private List<String> xRealmTrustDefaultDomains = new ArrayList<String>();
	
	/**
	 * Used as a prototype: each automatically determined realm asks newInstance for its own
	 * determiner rather than reusing this object.
	 */
	private Krb5ServerDeterminer krb5ServerDeterminer = new Krb5ServerDeterminerByDNS();
		
	/**
	 * May stay null. Then no name is filtered out of the trusted realms, trust entries get no
	 * default left side, and realmList adds no home realm.
	 */
	protected Realm homeRealm = null;
	
	/**
	 * setTrustRelationsFor gives it every realm in turn, and it writes the paths it finds into the
	 * Realm objects themselves.
	 */
	protected XRealmPathFinder xRealmPathFinder = new XRealmPathFinderImpl();
	
	public List<String> crossRealmTrustRealms() {
		return xRealmTrustRealms;
	}

	/**
	 * The list is stored as given, not copied, and the getter returns it, so the caller and this
	 * object share it. Null clears whichever list is held, which may be one a caller passed
	 * earlier. The other three setters follow the same rule.
	 */
	public TrustedRealmsImpl setCrossRealmTrustRealms(
			List<String> xRealmTrustRealms) {
		if (xRealmTrustRealms == null) {
			this.xRealmTrustRealms.clear();
		} else {
			this.xRealmTrustRealms = xRealmTrustRealms;
		}
		return this;
	}
	
	/**
	 * Should be a Hash, so that unique entries are automatically filtered
	 * @param trustEntries 
	 */
	private List<String> uniqueRealmNamesFrom(List<TrustEntry> trustEntries) {
		// Collects both sides of each entry in first-seen order, skipping repeats. The order
		// matters because buildRealmsFromManualSettings pairs the i-th name with the i-th kdc,
		// admin_server and default_domain entry. Entries A-B and B-C give [A, B, C].
		List<String> uniqueRealms = new ArrayList<String>();
		Iterator<TrustEntry> it = trustEntries.iterator();
		while (it.hasNext()) {
			TrustEntry next = it.next();
			if (!uniqueRealms.contains(next.lhs())) {
				uniqueRealms.add(next.lhs());
			}
			if (!uniqueRealms.contains(next.rhs())) {
				uniqueRealms.add(next.rhs());
			}
		}
		
		return uniqueRealms;
	}

	/**
	 * Filters the home realm out
	 * @param trustEntries
	 */
	private List<String> uniqueRealmNamesWithOutHomeRealmFrom(
			List<TrustEntry> trustEntries) {
		List<String> realmsWithoutHome = uniqueRealmNamesFrom(trustEntries);
		if (homeRealm != null) {
			// Removes the one occurrence by name. With home realm A, [A, B, C] becomes [B, C], and
			// B then takes the first manual entries.
			realmsWithoutHome.remove(homeRealm.getRealmName());
		}
		
		return realmsWithoutHome;
	}

	private List<TrustEntry> trustEntriesFrom(List<String> xRealmTrustRealms) throws InvalidConfigException {
		Iterator<String> it = xRealmTrustRealms.iterator();
		List<TrustEntry> trustEntries = new ArrayList<TrustEntry>();
		while (it.hasNext()) {
			TrustEntry t = new TrustEntry();
			// The home realm name is set as the default left side before parsing, so
			// initFromString runs with it already in place; these two calls must stay in this
			// order.
			if (homeRealm != null) {
				t.initWithDefaultLhs(homeRealm.getRealmName());
			}			
			t.initFromString(it.next());
			trustEntries.add(t);
		}
		return trustEntries;
	}

	public List<List<ServerEntry>> crossRealmTrustKdcs() {
		return xRealmTrustKdcs;
	}

	public TrustedRealmsImpl setCrossRealmTrustKdcs(
			List<List<ServerEntry>> xRealmTrustKdcs) {
		if (xRealmTrustKdcs == null) {
			this.xRealmTrustKdcs.clear();
		} else {
			this.xRealmTrustKdcs = xRealmTrustKdcs;			
		}
		return this;
	}

	public List<List<ServerEntry>> crossRealmTrustAdminServers() {
		return xRealmTrustAdminServers;
	}

	public TrustedRealmsImpl setCrossRealmTrustAdminServers(
			List<List<ServerEntry>> xRealmTrustAdminServers) {
		if (xRealmTrustAdminServers == null) {
			this.xRealmTrustAdminServers.clear();
		} else {
			this.xRealmTrustAdminServers = xRealmTrustAdminServers;
		}
		return this;
	}

	public List<String> crossRealmTrustDefaultDomains() {
		return xRealmTrustDefaultDomains;
	}

	public TrustedRealmsImpl setCrossRealmTrustDefaultDomains(
			List<String> xRealmTrustDefaultDomains) {
		if (xRealmTrustDefaultDomains == null) {
			this.xRealmTrustDefaultDomains.clear();
		} else {
			this.xRealmTrustDefaultDomains = xRealmTrustDefaultDomains;
		}
		return this;
	}
	
	public List<Realm> realmList() {
		List<Realm> realms = new ArrayList<Realm>();
		try {
			// Any non-empty kdc, admin_server or default_domain list switches to manual mode. The
			// Krb5ServerDeterminer is used only when all three are empty.
			if (kdcOrAdminServerOrDefaultDomainSetManually()) {
				realms = determineRealmsByManualSettings();
			} else {
				realms = determineRealmPropertiesAutomatically();
			}
		} catch (InvalidConfigException e) {
			Context.getLogger().error(SIGNATURE, "Error when processing manually configured trusted-realm kdc/admin_server/default_domain properties: " + e.getMessage());
			Context.getLogger().info(SIGNATURE, "Manual trusted realm configuration invalid, falling back to automatically detemining kdcs/admin_servers/default_domain");
			realms = determineRealmPropertiesAutomatically();
		}
		
		// The home realm is appended after the trusted realms, so the path finder can resolve its
		// name like any other.
		if (homeRealm != null) {
			realms.add(homeRealm);
		}
		
		// A failure here is only logged, and the realms are returned without their trust
		// relationships, or with only some of them.
		try {
			realms = setTrustRelationsFor(realms);			
		} catch (InvalidConfigException e) {
			Context.getLogger().error(SIGNATURE, "Failed to set trust relations for realms: " + e.getMessage());
		}		
		
		return realms;
	}

	protected List<Realm> setTrustRelationsFor(List<Realm> realms)
			throws InvalidConfigException {
		// Parses the trust strings again rather than reusing earlier results, so the entries
		// reflect the fields at call time.
		List<TrustEntry> trustEntries = trustEntriesFrom(xRealmTrustRealms);
		
		Context.getLogger().debug(SIGNATURE, "Trust Relations are: " + trustEntries);
		
		Iterator<Realm> it = realms.iterator();
		
		while (it.hasNext()) {
			Realm nextRealm = it.next();
			// Every realm, the home realm included, is the base once. Each search gets the full
			// list so it can resolve names to Realm objects; a realm dropped earlier cannot be
			// resolved.
			xRealmPathFinder.determinePathForRealm(nextRealm, realms, trustEntries);			
		}
		
		return realms;
	}

	protected List<Realm> determineRealmPropertiesAutomatically() {
		List<Realm> returnList = new ArrayList<Realm>();
		Iterator<String> realmNameIterator = null;
		try {
			// If any trust string fails to parse, an empty list is returned and no lookups are
			// made.
			realmNameIterator = uniqueRealmNamesWithOutHomeRealmFrom(trustEntriesFrom(xRealmTrustRealms)).iterator();
		} catch (InvalidConfigException e) {
			Context.getLogger().error(SIGNATURE, "Error when trying to automatically determine x-realm properties: " + e.getMessage());
			return returnList;
		}
		while (realmNameIterator.hasNext()) {
			String nextRealmName = realmNameIterator.next();
			// The default domain is the realm name in lower case, e.g. EXAMPLE.ORG gives
			// example.org.
			String default_domain = nextRealmName.toLowerCase();
			Krb5ServerDeterminer serverDeterminer = krb5ServerDeterminer.newInstance();
			serverDeterminer.initializeWithRealmName(nextRealmName);
			try {
				List<ServerEntry> kdcs = serverDeterminer.determineKDCs();
				List<ServerEntry> adminServers = serverDeterminer.determineAdminServers();
				Realm theNewRealm = new Realm(nextRealmName, kdcs, adminServers, default_domain);
				returnList.add(theNewRealm);
			} catch (NotFoundException e) {
				Context.getLogger().error(SIGNATURE, "Error when trying to automatically determine kdc and admin servers for realm " + nextRealmName + ": " + e.getMessage());
				
			}
		}
		
		return returnList;
	}

	protected List<Realm> determineRealmsByManualSettings() throws InvalidConfigException {
		// Each of the three lists must be exactly as long as xRealmTrustRealms, i.e. one entry per
		// trust string, not per distinct realm.
		if (manualSettingsSyntaxWrong()) {
			throw new InvalidConfigException(SIGNATURE + ": Could not determineRealmsByManualSettings() because number of entries was inconsistent. Please specify all pieces of information for the respective x-realm-trusted realm.");
		}
		
		return buildRealmsFromManualSettings();
	}

	private List<Realm> buildRealmsFromManualSettings()
			throws InvalidConfigException {
		List<Realm> realms = new ArrayList<Realm>();
		
		List<String> uniqueRealms = uniqueRealmNamesWithOutHomeRealmFrom(trustEntriesFrom(xRealmTrustRealms));
		int realmCount = uniqueRealms.size();
		// The distinct non-home realms are counted here, and list entries beyond realmCount are
		// ignored. With no home realm set, A-B and B-C give three names against lists of two,
		// which throws here.
		if (realmCount > xRealmTrustKdcs.size()
				|| realmCount > xRealmTrustAdminServers.size()
				|| realmCount > xRealmTrustDefaultDomains.size()) {
			throw new InvalidConfigException(SIGNATURE + ": Could not determineRealmsByManualSettings() because there are fewer kdc/admin_server/default_domain entries than trusted realms.");
		}
		for (int i = 0; i < realmCount; i++) {
			String realmName = uniqueRealms.get(i);
			List<ServerEntry> kdcs = xRealmTrustKdcs.get(i);
			List<ServerEntry> adminServer = xRealmTrustAdminServers.get(i);
			String defaultDomain = xRealmTrustDefaultDomains.get(i);
			Realm realm = new Realm(realmName, kdcs, adminServer, defaultDomain);
			realms.add(realm);
		}
		
		return realms;
	}
		
	protected boolean kdcOrAdminServerOrDefaultDomainSetManually() {
		if (xRealmTrustAdminServers.size() == 0
				&& xRealmTrustKdcs.size() == 0
				&& xRealmTrustDefaultDomains.size() == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks, if the number of trust relations, kdcs, admin servers
	 * and domains are different
	 */
	private boolean manualSettingsSyntaxWrong() {
		int commonSize = xRealmTrustRealms.size();
		if (xRealmTrustAdminServers.size() == commonSize
				&& xRealmTrustKdcs.size() == commonSize
				&& xRealmTrustDefaultDomains.size() == commonSize) {
			return false;
		}
		
		return true;
	}

	/**
	 * A null argument is ignored, keeping the current determiner.
	 */
	public TrustedRealms setKrb5ServerDeterminer(Krb5ServerDeterminer krb5ServerDeterminer) {
		if (krb5ServerDeterminer != null) {
			this.krb5ServerDeterminer = krb5ServerDeterminer;	
		}		
		return this;
	}

	/**
	 * Null is accepted and clears the home realm.
	 */
	public TrustedRealms setHomeRealm(Realm homeRealm) {
		this.homeRealm = homeRealm;
		return this;
	}

	/**
	 * Joins realm names with commas inside brackets: realms A and B give [A,B], and an empty list
	 * gives [].
	 */
	public String stringifyRealms(List<Realm> realms) {
		String theRealms = "[";
		Iterator<Realm> it = realms.iterator();
		while (it.hasNext()) {
			theRealms += it.next().getRealmName();
			if (it.hasNext()) {
				theRealms += ",";
			}
		}
		theRealms += "]";
		return theRealms;
	}
	
}
