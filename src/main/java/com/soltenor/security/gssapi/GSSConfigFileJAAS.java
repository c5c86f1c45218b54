/*
 * Builds four JAAS login entries for Kerberos GSS context setup: an initiate entry and a
 * realm-determination entry for each of the IBM and Sun Krb5LoginModule. The Sun entry and both
 * realm-determination entries start from values copied from an earlier entry, then get their own
 * entry names, and the realm-determination entries also add debug false and doNotPrompt true. All
 * four entries are added to the inherited entry list, in IBM, IBM realm, Sun, Sun realm order, and
 * that list is then passed to the formatter.
 */
package com.soltenor.security.gssapi;

import com.soltenor.security.jaas.JAASConfigEntry;
import com.soltenor.security.jaas.JAASConfigEntryImpl;
import com.soltenor.security.jaas.JAASConfigFile;

/**
 * Special JAASConfigFile-classes that creates JAAS Entries for initializing GSSContexts.
 * 
 *
 */
public class GSSConfigFileJAAS extends JAASConfigFile {

	/**
	 * Creates a JAASConfigFile instance with all necessary entries 
	 * needed to use javas Krb5Context (e.g. Krb5LoginModule for logging to kdc).
	 */
	public GSSConfigFileJAAS(){
		JAASConfigEntry ibmEntry = new JAASConfigEntryImpl();
		JAASConfigEntry sunEntry = new JAASConfigEntryImpl();
		JAASConfigEntry realmDeterminationEntryIBM = new JAASConfigEntryImpl();
		JAASConfigEntry realmDeterminationEntrySUN = new JAASConfigEntryImpl();
		ibmEntry.addModuleProperty("client","true").
				addModuleProperty("useTicketCache", "true").
				addModuleProperty("debug", "true").
				addModuleProperty("refreshKrb5Config","true").
				setLoginFlag("required");
		// This copy runs before the IBM entry and module names are set on ibmEntry.
		sunEntry.applyValuesOf(ibmEntry);
		ibmEntry.setEntryName("com.ibm.security.jgss.initiate").setModuleName("com.ibm.security.auth.module.Krb5LoginModule");
		realmDeterminationEntryIBM.applyValuesOf(ibmEntry);
		realmDeterminationEntryIBM.setEntryName("com.soltenor.security.krb5.realmDetermination2");
		realmDeterminationEntryIBM.addModuleProperty("debug", "false");
		realmDeterminationEntryIBM.addModuleProperty("doNotPrompt", "true");
		
		sunEntry.setEntryName("com.sun.security.jgss.initiate").setModuleName("com.sun.security.auth.module.Krb5LoginModule");
		realmDeterminationEntrySUN.applyValuesOf(sunEntry);
		realmDeterminationEntrySUN.setEntryName("com.soltenor.security.krb5.realmDetermination");
		realmDeterminationEntrySUN.addModuleProperty("debug", "false");
		realmDeterminationEntrySUN.addModuleProperty("doNotPrompt", "true");
		configEntries.add(ibmEntry);
		configEntries.add(realmDeterminationEntryIBM);
		configEntries.add(sunEntry);
		configEntries.add(realmDeterminationEntrySUN);
		// This runs only after all four entries are in the list.
		formatter.setConfigEntries(configEntries);
	}
}
