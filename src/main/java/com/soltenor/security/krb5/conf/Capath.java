/*
 * Renders the [capaths] section of a krb5.conf file from the trust relationships of every realm in
 * a Realms collection. toString walks the realms in iteration order and asks
 * stringifyTrustRelationsOf for one brace-delimited block per realm, skipping realms that yield
 * nothing. It prepends the section header only when at least one block exists. Relationships with
 * a missing intermediate realm or an unrecognized trust type are logged and left out of the
 * output.
 */
package com.soltenor.security.krb5.conf;

import com.soltenor.security.ssh.Context;
import com.soltenor.util.StringUtil;

import java.util.Iterator;

public class Capath {
	/**
	 * Value written for a trusted realm reached directly, with no intermediate realm.
	 */
	private static final String KRB5_DIRECT_TRUST_TOKEN = ".";

	private static final String SIGNATURE = "Capath";
	
	private Realms realms;
	
	
	public Capath(Realms realms) {
		this.realms = realms;
	}
	
	public static Capath withRealms(Realms realms) {
		return new Capath(realms);
	}
	
	@Override
	public String toString() {
		String capaths = "";
		Iterator<Realm> realmIterator = this.realms.iterator();
		Realm nextRealm;
		while(realmIterator.hasNext()){
			nextRealm = realmIterator.next();
			String capathPartForNextRealm = stringifyTrustRelationsOf(nextRealm);
			if(!StringUtil.isEmpty(capathPartForNextRealm))
				capaths+= capathPartForNextRealm;
		}
		// With no trust relationships in any realm, the whole section is omitted and an empty
		// string is returned.
		if(!StringUtil.isEmpty(capaths))
			capaths = "[capaths]\n" + capaths;
		return capaths;
	}

	/**
	 * Example: realm A with one direct trust to B and an intermediate count of 0 yields a line "A
	 * = {", then the comment "# 0 intermediate realm(s):", then "B = . ", then "}". A realm with
	 * no relationships yields an empty string.
	 */
	private String stringifyTrustRelationsOf(Realm realm) {
		String trustRelationsString = "";
		
		Iterator<TrustRelationship> trustRelationIt = realm.trustRelationShips().iterator();
		if(trustRelationIt.hasNext())
			trustRelationsString += realm.getRealmName() + " = {\n";
 		while(trustRelationIt.hasNext()){
 			TrustRelationship nextTrustRelation = trustRelationIt.next();
 			switch (nextTrustRelation.trustRelation()){
 			case DIRECT_TRUST:
 				trustRelationsString += "    " + "# " + nextTrustRelation.intermediateCount()+" intermediate realm(s):\n";
 				trustRelationsString += "    " + nextTrustRelation.trustedRealm().getRealmName() + " = " + KRB5_DIRECT_TRUST_TOKEN + " \n"; 
 				break;
 			case INTERMEDIATE_TRUST:
 				if(nextTrustRelation.intermediateRealm() == null){
 					Context.getLogger().error(SIGNATURE, "Invalid x-realm config entry, intermediate relation specified for realm " + realm.getRealmName() + " but actual intermediate realm in trust relation was not set!");
 					break;
 				}
 				trustRelationsString += "    " + "# " + nextTrustRelation.intermediateCount()+" intermediate realm(s):\n";
				trustRelationsString += "    " + nextTrustRelation.trustedRealm().getRealmName() + " = " +nextTrustRelation.intermediateRealm().getRealmName() + " \n"; 
				break;
 			default:
 				Context.getLogger().error(SIGNATURE, "Unrecognized trust type specified for realm " + realm.getRealmName() +":"+nextTrustRelation.trustRelation());
 				break;
 			}
 			// Closes the block after the last relationship. The header was written before the
 			// loop, so the brace is added even when that last relationship was skipped.
 			if(0!=("").compareTo(trustRelationsString) && !trustRelationIt.hasNext())
 				trustRelationsString += "}\n";
		}
		return trustRelationsString;
 	}
	
}
