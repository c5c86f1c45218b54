/*
 * Turns a host name or service principal name into a GSSHost that holds an IP address, a canonical
 * host name and an SPN. resolveHost looks up one IP through the replaceable Resolver,
 * reverse-looks-up that IP to get the name, and builds a "host@" SPN. determineGSSHostFor uses a
 * non-empty SPN in place of the hostname, splits it at '@' into service and host parts, resolves
 * the host part through resolveHost, and rebuilds the SPN from the resolved name.
 */
package com.soltenor.security.gssapi;

import com.trilead.ssh2.log.Logger;

import java.net.UnknownHostException;

/**
 * Resolves hosts to their IP address, FQDN and service principal name.
 * The default resolver picks a random address on forward lookup.
 *
 */
public class GSSHostResolverImpl implements GSSHostResolver {

	Resolver resolver = new ResolverImpl();

	Logger logger = Logger.getLogger(GSSHostResolverImpl.class);
	
	public GSSHost resolveHost(String host) throws UnknownHostException {
		GSSHost gssHost = new GSSHost();
		logger.log(42, "About to lookup GSSHost info for host \""+host+"\"");
		gssHost.setIpAddress(resolver.forwardLookup(host));
		gssHost.setHostname(resolver.reverseLookup(gssHost.ipAddress()));
		// This default SPN is replaced when the call comes from determineGSSHostFor.
		gssHost.setServicePrincipalName("host@"+gssHost.hostname());
		logger.log(42, "Successfully resolved host \""+host+"\" to the (FQDN->IP)-pair:"+gssHost.hostname()+"->"+gssHost.ipAddress()+".");
		return gssHost;
	}

	public GSSHostResolver setResolver(Resolver resolver) {
		if(resolver!=null){
			this.resolver = resolver;
		}
		return this;
	}


	public GSSHost determineGSSHostFor(String hostname, String servicePrincipal) throws UnknownHostException {
		GSSHost gssHost = new GSSHost();
		logger.log(42, "Determining SPN for (hostname:spn)-pair:"+hostname+":"+servicePrincipal);
		String hostNameToResolve=null;
		if( servicePrincipal != null && ! "".equals(servicePrincipal)){
			hostNameToResolve=servicePrincipal;
		} else {
			hostNameToResolve=hostname;
		}
		String servicePortion=getServiceNameFrom(hostNameToResolve);
		// If an SPN is given, its host part is looked up instead of the hostname
		gssHost=resolveHost(getHostNameFrom(hostNameToResolve));
		gssHost.setServicePrincipalName(servicePortion+"@"+gssHost.hostname());
		logger.log(42, "Determined SPN for (hostname:spn)-pair:"+hostname+":"+servicePrincipal+"->"+gssHost.servicePrincipalName());
		return gssHost;
	}
	
	public String getServiceNameFrom(String spn) {
		String defaultServiceName = "host";
		if(spn!=null){
			String[] spnSplitted = spn.split("@");
			if(spnSplitted.length > 1){
				return spnSplitted[0];
			}
		}
		return defaultServiceName;
	}

	public String getHostNameFrom(String spn) {
		String defaultName = spn;
		if(spn!=null){
			String[] spnSplitted = spn.split("@");
			if(spnSplitted.length > 1){
				return spnSplitted[1];
			}
		} else {
			return "UNKNOWN_HOST";
		}
		return defaultName;
	}
}
