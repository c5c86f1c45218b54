/*
 * Opens SSH connections authenticated by password and closes them again. main reads the host and
 * port from its arguments, installs a SampleLogger and reads one password line from standard
 * input. It then starts parallelConnections threads that each receive that password, and joins
 * every thread. Each run puts the password into the parameter table and builds a SecurityContext
 * with a ConsoleSecurityCallback. It opens a socket to the static host and port and immediately
 * closes the streams and the socket.
 */
package com.soltenor.security.ssh;

import com.soltenor.demoutils.SampleLogger;
import com.soltenor.demoutils.SampleParamGetter;
import com.soltenor.log.ILogger;
import com.soltenor.security.base.ISocketFactory;
import com.soltenor.security.base.SecurityContext;
import com.soltenor.security.base.SecurityContextException;
import com.soltenor.security.base.SecurityContextFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class PasswordAuthenticatedConnectionExample extends Thread
{
	static String host;
	static int port;
	String password = "";
	
	PasswordAuthenticatedConnectionExample(String password) {
		this.password = password;
	}
	
	@Override
	public void run() {
		
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("secure.security", "ssh");
		params.put("secure.strict_checking", "false");
		params.put("secure.ssh.allowed_auth_mech", "password");
		params.put("secure.logging", "all");
		// Hashtable rejects null values, so the password given to the constructor must not be
		// null.
		params.put("terminal.password", password);
		
		try
		{
			// Unlike the Kerberos and public key examples, which set no callback, this context is
			// built with a ConsoleSecurityCallback that answers challenges from standard input.
			SecurityContext securityContext = new SecurityContextFactory().setSecurityParams(new SampleParamGetter(params)).setSecurityCallback(new ConsoleSecurityCallback()).newInstance();
		
			ISocketFactory socketFactory = securityContext.getSocketFactory();
			
			java.net.Socket socket = socketFactory.createSocket(host, port);
			OutputStream outputStream = socket.getOutputStream();
			InputStream inputStream = socket.getInputStream();
			
			outputStream.close();
			inputStream.close();
			socket.close();
		}
		catch(SecurityContextException e)
		{
			// Failures are only printed; unlike the Kerberos example, nothing counts them.
			e.printStackTrace();
		}
		catch(UnknownHostException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args)
	{
		// host and port as arguments, the former fixed values as defaults
		host = args.length > 0 ? args[0] : "sshhost.example";
		port = args.length > 1 ? Integer.parseInt(args[1]) : 12345;
		
		ILogger logger = new SampleLogger();
		SecurityContext.setLogger(logger);
		
		int parallelConnections = 1;
		List<Thread> threads = new ArrayList<Thread>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Specify password:");
		String password = "";
		try
		{
			// If reading throws, the password stays empty; at end of input readLine returns null.
			password = reader.readLine();
		}
		catch(IOException e1)
		{
			e1.printStackTrace();
		}

		for(int i = 0; i < parallelConnections; i++)
		{
			PasswordAuthenticatedConnectionExample newThread =
				new PasswordAuthenticatedConnectionExample(password);
			threads.add(newThread);
			newThread.start();
		}
		
		// wait for all threads to finish
		for(Iterator<Thread> iterator = threads.iterator(); iterator.hasNext();)
		{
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
	}
}
