package com.soltenor.security.krb5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*** 
 * This is a class which use a number of 
 * {@link Krb5RealmDeterminer} instances to determine
 * a realm.
 * 
 *
 */
public class Krb5RealmDeterminerMaster implements Krb5RealmDeterminer
{
	/**
	 * Query order is insertion order. An empty list yields "NO_REALM_SET".
	 */
	List<Krb5RealmDeterminer> determiner = new ArrayList<Krb5RealmDeterminer>();

	/***
	 * {@link Krb5RealmDeterminer#determineRealm()}
	 * @return the determined realm, <code>"NO_REALM_SET"</code> if no realm could be determined
	 */
	public String determineRealm()
	{
	    // iterate through all determiner and return the realm as soon 
	    // we get a valid realm name
	    Iterator<Krb5RealmDeterminer> it = determiner.iterator();
	    while (it.hasNext())
	    {
	        Krb5RealmDeterminer det = it.next();
	        String realm = det.determineRealm();
	        // The first result other than the sentinel wins, and later determiners are not called.
	        if (realm.compareTo("NO_REALM_SET") != 0)
	        {
	            return realm;
	        }
	    }

        return "NO_REALM_SET";
	}

	/***
	 * Adds a krb5 realm determiner to the querying chain.
	 * Append to the end of the list.
	 *  
	 * @param determiner
	 */
	public void addKrb5RealmDeterminer(final Krb5RealmDeterminer determiner)
	{
		this.determiner.add(determiner);
	}
	
	/***
	 * Creates a master that queries the TGT determiner first and the DNS determiner second.
	 */
	static public Krb5RealmDeterminer withDefaults()
	{
		final Krb5RealmDeterminerMaster master = new Krb5RealmDeterminerMaster();
		
		// TGT goes first so a realm from an actual login takes precedence over the DNS guess.
		master.addKrb5RealmDeterminer(new Krb5RealmDeterminerByTGT());
		
		master.addKrb5RealmDeterminer(new Krb5RealmDeterminerByDNS());
		return master;
	}
}
