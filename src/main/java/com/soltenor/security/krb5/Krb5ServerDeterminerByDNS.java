package com.soltenor.security.krb5;

import com.soltenor.security.gssapi.ObjectArrayRandomizer;
import com.soltenor.security.gssapi.Resolver;
import com.soltenor.security.gssapi.ResolverImpl;
import com.soltenor.security.ssh.Context;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.StringUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***
 * This class contains the methods to determine the 
 * Kerberos KDC and KDC-Admin hosts by querying the DNS
 * for the DNS domain derived from the realm name.
 * 
 * In this class, a respective implementation for determining the KDC and the KDC-Admin hosts is given.
 *
 */
public class Krb5ServerDeterminerByDNS implements Krb5ServerDeterminer
{
	/**
	 * Standard Kerberos ports: 88 for the KDC, 749 for the admin server.
	 */
	private static int KDC_DEFAULT_PORT = 88;
	private static int ADMIN_SERVER_DEFAULT_PORT = 749;
	private static final String SIGNATURE = "Krb5ServerDeterminerByDNS";
	
	private Resolver resolver = new ResolverImpl();
	private String realmName = "";
	/**
	 * Cache. Once it is non-empty, determineKDCs returns it without further lookups, even if
	 * search entries change later.
	 */
	private List<ServerEntry> kdcs = new ArrayList<ServerEntry>();
	
	private List<String> dnsSearchEntriesDefault = new ArrayList<String>();
	private List<String> dnsSearchEntriesCustom = new ArrayList<String>();

	/***
	 * {@link Krb5ServerDeterminer#initializeWithRealmName(String)}
	 */
	public void initializeWithRealmName(String realmName)
	{
		// Each call appends four more entries after those of any earlier call. Example: realm
		// "EXAMPLE.COM" gives "example.com", "_kerberos._tcp.dc._msdcs.example.com",
		// "_kerberos._udp.example.com" and "_kerberos._tcp.example.com".
		this.realmName = realmName;
		
		// KDCs are normally lowercase in DNS
		String domain = this.realmName.toLowerCase();
		// default entries default entry #1 is the domain itself (which should have KDC entries as well)
		dnsSearchEntriesDefault.add(domain);
		// default entry #2 is the global catalog entry
		dnsSearchEntriesDefault.add("_kerberos._tcp.dc._msdcs."+domain);
		// default entry #3 is kerberos/udp vs. #4 kerberos/tcp
		dnsSearchEntriesDefault.add("_kerberos._udp."+domain);
		dnsSearchEntriesDefault.add("_kerberos._tcp."+domain);
		
		Context.getLogger().debug(SIGNATURE,"Initializing Krb5ServerDeterminerByDNS with default DNS search entries: " + dnsSearchEntriesDefault.toString());
	}
	
	/***
	 * {@link Krb5ServerDeterminer#setResolver(Resolver)}
	 */
	public void setResolver(final Resolver resolver)
	{
		// A null resolver is ignored and the current one kept.
		if (resolver != null) this.resolver = resolver;
	}
	
	/***
	 * This method only works, if {@link #initializeWithRealmName(String)} was called beforehand and if
	 * we are able to perform forward name lookups.
	 */
	public List<ServerEntry> determineKDCs() throws NotFoundException
	{
		// if kdc list not empty, return it..
		if (!kdcs.isEmpty()) return kdcs;
		
		forceValidRealmName();
		
		// first try to use the custom search entries:
		try
		{
			if (!dnsSearchEntriesCustom.isEmpty())
			{
				// Custom entries take precedence when set. A NotFoundException from them falls
				// back to the default entries.
				return searchForKDCsWithDNSSearchEntries(dnsSearchEntriesCustom);
			}
		}
		catch (NotFoundException e)
		{
			Context.getLogger().info(SIGNATURE, "Could not find any kdc with custom KDC DNS search entries ("+e.getMessage()+
					") , now trying the default search entries...");
		}
		
		// if there are no custom search entries, or the custom search entries failed
		// we just use the default search entries (= realmName)
		return searchForKDCsWithDNSSearchEntries(dnsSearchEntriesDefault);
	}
	
	/***
	 * Derives the admin server from a randomly chosen KDC, using the default admin server port.
	 * 
	 */
	public List<ServerEntry> determineAdminServers() throws NotFoundException
	{
	    forceValidRealmName();
	    
	    // trigger the determining of the custom or the default KDCs
	    determineKDCs();
	    
		if (kdcs.isEmpty()) throw new NotFoundException("No kdcs to derive admin server from available");
		
		// The admin server is one randomly chosen KDC host with port 749, whatever port the KDC
		// entry has. The list always holds exactly one entry.
		ObjectArrayRandomizer randomizer = new ObjectArrayRandomizer();
		// get a host from the KDC list randomly 
		ServerEntry randomKDC = randomizer.radomlyChooseOneOf(kdcs);
		// set up the admin entry
		ServerEntry adminServer = new ServerEntry(randomKDC.hostname(), ADMIN_SERVER_DEFAULT_PORT);
		// initialize the return list
		final ArrayList<ServerEntry> returnAdminServers = new ArrayList<ServerEntry>();
		returnAdminServers.add(adminServer);
		// then return it
		return returnAdminServers;
	}
	
	/***
	 * {@link Krb5ServerDeterminer#setDNSSearchEntries(List)}
	 * @param dnsSearchEntries
	 */
	public void setDNSSearchEntries(final List<String> dnsSearchEntries)
	{
		if (dnsSearchEntries != null)
		{
			// The list is stored as given, not copied, so later changes by the caller affect
			// searches not yet cached.
			this.dnsSearchEntriesCustom = dnsSearchEntries;
		}
	}
	
	private void forceValidRealmName() throws NotFoundException
	{
		if (StringUtil.isEmpty(realmName))
		{
			throw new NotFoundException("Krb5ServerDeterminerByDNS not correctly initialized, realmname was null or empty");
		}
	}
	
	/**
	 * Every host gets the same port, and a null list gives an empty list.
	 */
	private List<ServerEntry> convertStringListToServerEntry(List<String> list, final int port)
	{
		List<ServerEntry> temp = new ArrayList<ServerEntry>();
		
		if (list != null)
		{
			Iterator<String> it = list.iterator();
			while (it.hasNext())
			{
				String tempStr = it.next();
				temp.add(new ServerEntry(tempStr, port));
			}
			
			// return the list of servers
			return temp;
		}
		else // if list was null, we return an empty server list
		{
			return temp;
		}
	}
	
	private List<ServerEntry> searchForKDCsWithDNSSearchEntries(List<String> dnsSearchEntries) throws NotFoundException
	{
		Iterator<String> it = dnsSearchEntries.iterator();
		boolean noKDCsFoundYet = true;
		
		while (it.hasNext() && noKDCsFoundYet)
		{
			String kdcDNSSearchEntry = it.next();
			
			try
			{
				// do a forward lookup
				final List<String> kdcHostNames = resolver.forwardLookupMulti(kdcDNSSearchEntry);
				
				// An empty or null result counts as a failed lookup.
				if (kdcHostNames == null || kdcHostNames.isEmpty()) throw new UnknownHostException("Forward lookup returned empty address list");
				
				Context.getLogger().debug(SIGNATURE, "Found kdcs for Realm " + realmName + ": " + kdcHostNames.toString());
				
				// Stored before returning so later calls hit the cache.
				kdcs = convertStringListToServerEntry(kdcHostNames, KDC_DEFAULT_PORT);
				
				return kdcs;
			}
			catch (final UnknownHostException e)
			{
				// forward lookup failed: go on with the next entry, after the last one pass the caught message on
				if (!it.hasNext()) throw new NotFoundException("Could not determine any kdc by lookup on \""+dnsSearchEntries.toString()+"\": "+e.getMessage());
			}
		}
		
		// Reached only when the entry list is empty.
		throw new NotFoundException("Could not determine any kdc for realm "+realmName+".");
	}
	
	/***
	 * {@link Krb5ServerDeterminer#newInstance()}
	 */
	public Krb5ServerDeterminer newInstance()
	{
		// The new instance starts with no realm, no search entries and a fresh ResolverImpl. It
		// must be initialized before use.
		return new Krb5ServerDeterminerByDNS();
	}
	
}
