/*
 * Collects host or domain to realm mappings and renders them as the [domain_realm] section, one
 * line per entry in HashMap order, followed by a blank line. No mappings give an empty string.
 */
package com.soltenor.security.krb5.conf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DomainRealmMappings {
	HashMap<String,Realm> domainRealmMappings = new HashMap<String,Realm>(); 
	
	public void addMapping(String hostOrDomainName, Realm realm){
		// A repeated name replaces its earlier realm.
		domainRealmMappings.put(hostOrDomainName, realm);
	}
	
	@Override
	public String toString(){
		if(domainRealmMappings.isEmpty())
			return "";
			
		String result = "[domain_realm]\n";
		Set<String> keySet = this.domainRealmMappings.keySet();
		Iterator<String> keyIt = keySet.iterator();
		String nextKey = null;
		while(keyIt.hasNext()){
			nextKey = keyIt.next();
			result += " " + nextKey + " = " + domainRealmMappings.get(nextKey).getRealmName()+"\n";
		}
		if(0 != "".compareTo(result))
			result+="\n";
		return result;
	}
	
}
