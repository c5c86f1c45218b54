/*
 * Registers a new CAPI security provider at position 1, the most preferred, first removing any
 * provider already registered under the name "CAPI" so the new instance takes its place.
 */
package com.soltenor.security.ssl.jacapi;

import ch.keyon.security.provider.capi.CAPI;

import com.soltenor.security.ssl.net.Context;

import java.security.Provider;
import java.security.Security;

/**
 * jacapi <br>
 *
 */
public class JACAPIProvider {

	public static void initCAPI(){
		final String SIGNATURE = "capi";
		Provider jacapi = Security.getProvider("CAPI");
		if(jacapi != null){
			Security.removeProvider("CAPI");
		}
		Security.insertProviderAt(new CAPI(),1);
		Context.getLogger().info(SIGNATURE,"insert capi provider");
	}
}
