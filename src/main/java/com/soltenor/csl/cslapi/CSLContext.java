/*
 * Wraps a SecurityContext built by SecurityContextFactory from the given parameters; CSLConnection
 * takes its socket factory to open sockets whenever a CSLContext was created.
 */
package com.soltenor.csl.cslapi;

import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextException;
import com.soltenor.security.base.SecurityContextFactory;
import com.soltenor.util.IParamGetter;

public class CSLContext {

	private SecurityContext securityContext = null;

	public CSLContext(IParamGetter securityParams) throws CSLException {
	    try {
	        this.securityContext =  new SecurityContextFactory().setSecurityParams(securityParams).newInstance();
	    } catch (SecurityContextException e) {
	        // Factory failures surface as CSLException carrying only the localized message, not
	        // the original exception as cause.
	        throw new CSLException("CSL connection: "+e.getLocalizedMessage());
	    }
	}

	public SecurityContext getSecurityContext() {
		return securityContext;
	}

	public void setSecurityContext(SecurityContext securityContext) {
		this.securityContext = securityContext;
	}
}
