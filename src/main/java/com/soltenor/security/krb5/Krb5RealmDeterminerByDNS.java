package com.soltenor.security.krb5;

import com.soltenor.security.ssh.Context;

import java.net.InetAddress;
import java.util.regex.Pattern;

/***
 * Implements the {@link Krb5RealmDeterminer} interface
 * and provides the functionality to determine the kerberos realm of the running host
 * does so by checking the host's DNS domain, since
 * in Windows domains a Kerberos realm typically is just the upper case 
 * representation of the DNS domain.
 *
 */
public class Krb5RealmDeterminerByDNS implements Krb5RealmDeterminer
{
	/***
	 * @return the derived kerberos realm of the host
	 */
	public String determineRealm()
	{
	    String fqhn = null;
	    String host = null;
	    String domain = null;
	    
		try
		{
			// get the fully qualified hostname
			fqhn = InetAddress.getLocalHost().getCanonicalHostName().toLowerCase();
			// determine the hostname
			host = InetAddress.getLocalHost().getHostName().toLowerCase();
			// split fqhn by dns domain
			String[] splittedFQHN = fqhn.split(Pattern.quote(host+"."), 2);
			// With fqhn "pc1.example.com" and host "pc1", the split yields ["", "example.com"], so
			// the last element is the domain. A fqhn without the host prefix gives a single
			// element and is treated as a failure.
			if (splittedFQHN.length > 1)
			{
			    // determine the dns domain
			    domain = splittedFQHN[splittedFQHN.length-1];
			}
			else
			{
			    throw new Exception("getCanonicalHostName() returned without a DNS domain, return string was \""+fqhn+"\"");
			}
		}
		catch (final Exception e)
		{
			// Every failure maps to the sentinel "NO_REALM_SET", which Krb5RealmDeterminerMaster
			// treats as no result.
			Context.getLogger().warning("Krb5RealmDeterminer", "Could not determine DNS Domain of local host ("+e.getMessage()+")");
			domain = "NO_REALM_SET";
			return domain;
		}
		
		domain = domain.toUpperCase();
		
		return domain;
	}
}
