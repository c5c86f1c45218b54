/*
 * Demonstrates opening an SSL socket through the SecurityContext API. It gathers the settings as
 * string parameters, builds a context from them, asks that context for a socket factory, connects
 * to the target, and then closes the streams and the socket without sending or reading any data.
 */
package com.soltenor.security.ssl;

import com.soltenor.demoutils.SampleLogger;
import com.soltenor.demoutils.SampleParamGetter;
import com.soltenor.log.ILogger;
import com.soltenor.security.base.ISocketFactory;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextException;
import com.soltenor.security.base.SecurityContextFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;

public class SSLExample {
	
	/**
	 * Arguments: [host [port [fingerprint]]]; a missing one keeps the value shown here.
	 */
	public static void main (String[] args) {
		String host = args.length > 0 ? args[0] : "10.0.0.196";
		// A port argument that is not a number throws NumberFormatException here, before the try
		// block, so it is not caught below.
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 3666;
		String fingerprint = args.length > 2 ? args[2] : "1e2254d9cc68155fd97a2a11714bcc4f";
		
		ILogger logger = new SampleLogger();
		
		// Settings are keyed by name. They choose SSL, turn on strict checking and debug output,
		// and give the expected CA fingerprint taken from the arguments.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("secure.security", "ssl");
		params.put("secure.strict_checking", "true");
		params.put("secure.ssl.CA_Fingerprint_1", fingerprint);
		params.put("secure.ssl.debug", "true");
		
		try {
			// The logger is set before newInstance, so it is already in place when the context is
			// built.
			SecurityContext.setLogger(logger);
			SecurityContext c = new SecurityContextFactory().setSecurityParams(new SampleParamGetter(params)).newInstance();
			
			ISocketFactory f = c.getSocketFactory();
			
			// Any failure from the connection onward lands in one of the catch blocks, and the
			// remaining close calls after the failing step are skipped.
			Socket s = f.createSocket(host, port);
			
			OutputStream out = s.getOutputStream();
			InputStream in = s.getInputStream();
			
			out.close();
			in.close();
			s.close();
		} catch (SecurityContextException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
