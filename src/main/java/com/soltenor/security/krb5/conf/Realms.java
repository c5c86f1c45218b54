package com.soltenor.security.krb5.conf;

import com.soltenor.security.ssh.Context;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the complete set of realms.
 * Allows changing of set of currently configured realms by provided additional add/remove method.
 */
public class Realms {
	private ArrayList<Realm> realms = new ArrayList<Realm>();
	
	
	/**
	 * Realms are matched by name, and the first one added wins. Both realm names must be non-null.
	 */
	public Realms addRealm(Realm realm) {
		for (java.util.Iterator<Realm> realmsIt=realms.iterator();realmsIt.hasNext();) {
			if (realmsIt.next().getRealmName().equals(realm.getRealmName())) {
				//realm already exists, log a warning and ignore the new entry
				Context.getLogger().warning("Realms", "Realm "+ "\"" + realm.getRealmName() + "\""
						+ " already exists within the configured realms, ignoring this entry. Please make sure your configuration is correct and you are testing the correct config for this realm ! ");
				return this;
			}
		}
		realms.add(realm);
		return this;
	}
	public Realms removeRealm(Realm realm) {
		// Realm has no equals override, so this removes only the same instance. A different object
		// with an equal name stays.
		realms.remove(realm);
		return this;
	}
	
	public String toString() {
		String realmsSec="";
		// With no realms the result is an empty string, without a "[realms]" header.
		if (realms.size()>0) {
			realmsSec += "[realms]\n";
			for (Iterator<Realm> it = realms.iterator();it.hasNext();) {
				realmsSec += it.next().toString();
				realmsSec += "\n\n";
			}
			return realmsSec;
		}
		return realmsSec;
	}

	
	/**
	 * Returns the number of realms currently stored in Realms.
	 */
	public int count() {
		return realms.size();
	}
	
	/**
	 * Returns an iterator over all realms currently contained  in this object.
	 */
	java.util.Iterator<Realm> iterator() {
		return realms.iterator();
	}
	
	/**
	 * Returns true if realm is contained in this object.
	 */
	boolean contains(Realm realm) {
		return realms.contains(realm);
	}

}
