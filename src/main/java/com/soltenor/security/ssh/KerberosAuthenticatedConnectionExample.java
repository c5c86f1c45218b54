/*
 * Starts threads that each open and close one SSH connection configured for gssapi-with-mic, then
 * reports how many failed. main reads the host and port, installs a trace logger on
 * SecurityContext, starts each thread and joins them all before printing the static failedSessions
 * counter. Each run builds a parameter table, turns it into a SecurityContext through
 * SecurityContextFactory, and asks its socket factory for a socket to the shared static host and
 * port. It then closes the streams and the socket without reading or writing anything.
 */
package com.soltenor.security.ssh;

import com.soltenor.demoutils.SampleParamGetter;
import com.soltenor.log.ILogger;
import com.soltenor.log.ToTraceLogger;
import com.soltenor.security.base.ISocketFactory;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextException;
import com.soltenor.security.base.SecurityContextFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class KerberosAuthenticatedConnectionExample extends Thread
{
	static String host;
	static int port;
	/**
	 * Counts runs that ended in a caught exception; main reads it only after every thread has been
	 * joined.
	 */
	static int failedSessions = 0;
	
	@Override
	public void run() {
		
		Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("secure.security", "ssh");
        params.put("secure.strict_checking", "false");
        params.put("secure.ssh.user_principal", "j.doe");
        params.put("secure.ssh.allowed_auth_mech", "gssapi-with-mic");
        params.put("terminal.username", "demo.jd");
        params.put("secure.logging", "all");
        
        params.put("secure.ssh.use_acquire_tgt_bug_workaround", "false");
        params.put("secure.ssh.use_tcp_for_kdc_communication", "true");
        // force algorithms
        params.put("secure.ssh.krb5_encryption_types", "aes128-cts,rc4-hmac");
        
		try
		{
			SecurityContext securityContext = new SecurityContextFactory().setSecurityParams(
				new SampleParamGetter(params)).newInstance();
			
			ISocketFactory socketFactory = securityContext.getSocketFactory();
			
			// A checked exception from here on skips the remaining close calls and counts as one
			// failed session.
			java.net.Socket socket = socketFactory.createSocket(host, port);
			OutputStream outputStream = socket.getOutputStream();
			InputStream inputStream = socket.getInputStream();
			
			outputStream.close();
			inputStream.close();
			socket.close();
		}
		catch(SecurityContextException e)
		{
			e.printStackTrace();
			failedSessions++;
		}
		catch(UnknownHostException e)
		{
			e.printStackTrace();
			failedSessions++;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			failedSessions++;
		}
	}
	
	public static void main(String[] args) {
		// host and port as arguments, the former fixed values as defaults
		host = args.length > 0 ? args[0] : "10.0.0.196";
		// With no second argument the port is 22; a non-numeric argument makes parseInt throw
		// NumberFormatException before any thread starts.
		port = args.length > 1 ? Integer.parseInt(args[1]) : 22;

		ILogger logger = new ToTraceLogger("test");
		SecurityContext.setLogger(logger);
		
		int parallelConnections = 1;
		List<Thread> threads = new ArrayList<Thread>();
		for(int i=0; i<parallelConnections; i++) {
			KerberosAuthenticatedConnectionExample newThread = new KerberosAuthenticatedConnectionExample();
			threads.add(newThread);
			try
			{
				// Each thread is started 10 ms after it is created, which staggers the connection
				// attempts when several threads are used.
				sleep(10);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			newThread.start();
		}
		
		// wait for all threads to finish
		for (Iterator<Thread> iterator = threads.iterator(); iterator.hasNext();) {
			Thread thread = iterator.next();
			try
			{
				thread.join();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		System.out.println("Failed Sessions: " + String.valueOf(failedSessions));
		
	}
}
