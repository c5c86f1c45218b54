package com.soltenor.security.krb5;

import com.soltenor.util.StringUtil;

/***
 * Some simple Kerberos helper functions
 *
 */
public class Krb5Utils
{
	
	public static String getRealmNameFromPrincipal(final String principalName) throws Exception
	{
		if (principalName.contains("@"))
		{
			String[] splittedName = principalName.split("@");
			// if we find more than one "@" character in the UPN, we consider it as invalid
			if (splittedName.length != 2)
			{
				throw new Exception("The passed Kerberos UPN " + principalName + " was not valid, it contains more than one \"@\"");
			}
			
			// TODO: check here if the isValidRealm() function
			// is well done, it might be, that JAAS uses escape characters for "@" characters in the principal
			// this would have priority on determining the realm's name:
			// e.g: myuser\@REALMNAME
			
			final String realmString = splittedName[1];
			
			if (isValidRealm(realmString)) return realmString;
		}
		
		throw new Exception("The passed Kerberos UPN "+principalName+"was not valid, realm name could not be determined from it.");
	}
	
	private static boolean isValidRealm(final String possiblyRealmName)
	{
		// Non-emptiness is the only check.
		if (!StringUtil.isEmpty(possiblyRealmName)) return true;
		else return false;
	}
}
