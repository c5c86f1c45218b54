/*
 * Builds a SecurityContext from two parameter sources: application parameters, taken from an
 * applet through ParamParser or from any IParamGetter, and default properties loaded from a file,
 * stream, Properties object or file name. The setters only record state and return the factory so
 * calls can be chained. Nothing is built until newInstance merges the defaults with the
 * application parameters, attaches the callback if one was given, and starts the context. Each
 * newInstance call creates a fresh context from whatever the factory holds at that moment.
 */
package com.soltenor.security.base;

import com.soltenor.config.DefaultProperties;
import com.soltenor.util.IParamGetter;
import com.soltenor.util.ParamParser;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JApplet;

public class SecurityContextFactory {

	public SecurityContext newInstance() throws SecurityContextException {
		SecurityContext ctx = new SecurityContext();
		
		// The merge happens here, at build time, so every setter called before newInstance is
		// reflected in the parameters the context receives.
		ctx.setSecurityParams( defaultProperties.merge( appParams ) );
		
		// Without a callback the context is left with whatever callback it has by itself.
		if( securityCallback != null ){
			ctx.setSecurityCallback( securityCallback );
		}
		
		return ctx.startUp();
	}
	
	public SecurityContextFactory setApplet( JApplet app ){
		// setApplet and setSecurityParams both replace appParams, so the later of the two calls
		// wins.
		appParams = new ParamParser( app );
		return this;
	}



	public SecurityContextFactory setSecurityParams( IParamGetter p ){
		appParams = p;
		return this;
	}

	public SecurityContextFactory setDefaultParameterSource( File f ){
		defaultProperties.load( f );
		return this;
	}
	
	public SecurityContextFactory setDefaultParameterSource( InputStream fstream ){
		defaultProperties.load( fstream );
		return this;
	}
	
	public SecurityContextFactory setDefaultParameterSource( Properties p){
		defaultProperties.load( p );
		return this;
	}

	public SecurityContextFactory setDefaultParameterSource( String filename ){
		defaultProperties.load( filename );
		return this;
	}
	
	public SecurityContextFactory setSecurityCallback( ISecurityCallback callback ){
		securityCallback = callback;
		return this;
	}

	/**
	 * Starts as a parser over an empty Properties, so newInstance works even when no application
	 * parameters were supplied.
	 */
	private IParamGetter appParams = new ParamParser( new Properties());
	private ISecurityCallback securityCallback = null;
	private DefaultProperties defaultProperties = new DefaultProperties();

}
