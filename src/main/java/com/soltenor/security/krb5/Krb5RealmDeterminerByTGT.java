package com.soltenor.security.krb5;

import com.soltenor.security.ssh.Context;

import java.security.Principal;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/***
 * Implements the {@link Krb5RealmDeterminer} interface
 * and provides the functionality to determine the kerberos realm
 * by doing a login with the login configuration "com.soltenor.security.krb5.realmDetermination"
 * and checking which realm the principal of the login has
 *
 */
public class Krb5RealmDeterminerByTGT implements Krb5RealmDeterminer
{
	/**
	 * Source tag for all log messages of this class.
	 */
	public static final String SIGNATURE = "Krb5RealmDeterminerByTGT";
	
	/***
	 * {@link Krb5RealmDeterminer#determineRealm()}
	 * @return the respectively determined kerberos realm.
	 * 
	 * This implementation performs a Krb5 login on the "realmDetermination" login config
	 */
	public String determineRealm()
	{
		LoginContext lc = null;
		
		// Sentinel returned on every LoginException, including one from constructing the
		// LoginContext when the configuration entry is missing.
		String finalRealmName = "NO_REALM_SET";
		try
		{
			lc = new LoginContext("com.soltenor.security.krb5.realmDetermination");
			final int nrOfTries = 3;
			// Up to three login attempts. Each failure is logged, and the third is rethrown so the
			// sentinel is returned.
			for (int i = 0; i<nrOfTries; i++)
			{
				try
				{
					lc.login();
					// if we get here, no exception happened, so we should leave the loop
					break;
				}
				catch (LoginException le)
				{
					Context.getLogger().warning(SIGNATURE, le.getMessage());
					boolean allTriesExceeded = i == nrOfTries-1;
					if (allTriesExceeded)
					{
						Context.getLogger().info(SIGNATURE, "If you wanted to use AES256 - did you install the JCE Unlimited Strength Jurisdiction Policy Files?");
						throw le;
					}
				};
			}
			
			// if the login loop was successful:
			Subject subject = lc.getSubject();
			
			if (subject != null)
			{
				final Set<Principal> principals = subject.getPrincipals();
				Iterator<Principal> it = principals.iterator();
				boolean matchFound = false;
				int princIndex = 0;
				// We try to find a valid realm name in the list of principals
				while (it.hasNext() && !matchFound)
				{
					// The loop stops at the first principal that yields a realm, so this warning
					// appears only when an earlier principal had none.
					if (princIndex != 0)
					{
						Context.getLogger().warning(SIGNATURE, "***WARNING*** More than 1 principal found in LoginContext, Kerberos might fail!!");
					}
					final Principal p = it.next();
					final String principalName = p.getName();
					
					// now we try to find a valid realm name in this principal
					try
					{
						// Principals without exactly one "@" or with an empty realm part throw
						// here and are skipped.
						finalRealmName = Krb5Utils.getRealmNameFromPrincipal(principalName);
						matchFound = true;
						Context.getLogger().debug(SIGNATURE, "Valid realm name \"" + finalRealmName + "\" found in principal at index " + String.valueOf(princIndex) +
								" (total:" +String.valueOf(principals.size()) + " principal(s))");
					}
					catch (Exception e)
					{
						Context.getLogger().debug(SIGNATURE, e.getMessage());
					}
					finally
					{
						princIndex++;
					}
				} // end WHILE
				
				// Logout runs whether or not a realm was found, and its failures are ignored.
				try
				{
					lc.logout();
				}
				catch (Exception e){}
				
				// did we find a realm name?
				if (!matchFound)
				{
					// no => LoginException
					throw new LoginException("Iterated through all " + String.valueOf(principals.size()) + " principals, but did not find a valid realm");
				}
			} // end if
			else
			{
				throw new LoginException("Subject was NULL, cannot get principal list to determine realm");
			}
		} // end TRY
		catch (LoginException le)
		{
			Context.getLogger().debug(SIGNATURE, le.getMessage()+", returning default realm string \"" + "NO_REALM_SET"+"\"");
			finalRealmName = "NO_REALM_SET";
		}
		
		return finalRealmName;
	}
}
