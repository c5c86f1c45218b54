package com.soltenor.security.krb5;

import com.soltenor.security.base.InvalidConfigException;
import com.soltenor.util.StringUtil;

/***
 * This class represents a kerberos server entry.
 * This can e.g. be a host of the format "host"
 * and a corresponding port (some default) or
 * a host of the form "host:port".
 */
public class ServerEntry
{
	/**
	 * Shared by fromString and toString, so an entry printed by toString parses back when its
	 * hostname has no colon.
	 */
	public static final String STRING_REPRESENTATION_HOST_PORT_SEPERATOR = ":";
	
	// attributes
	private int port;
	private String hostname;
	
	public ServerEntry(String hostname, int port)
	{
		this.hostname = hostname;
		this.port = port;
	}
	
	public String hostname()
	{
		return hostname;
	}
	
	public int port()
	{
		return port;
	}
	
	public void setHostname(String hostname)
	{
		this.hostname = hostname;
	}
	
	public void setPort(int port)
	{
		this.port = port;
	}
	
	@Override
	public String toString()
	{
		return hostname+STRING_REPRESENTATION_HOST_PORT_SEPERATOR+port;
	}
	
	/**
	 * Import a server entry from strings of the format
	 * 
	 * host | host:port
	 * 
	 * @param hostString the raw string to import
	 * @param defaultPort if the raw string does not contain any port information, use the default port
	 * @return the decoded server entry from the string
	 * @throws NumberFormatException if the port was detected but non-numerical or outside 0-65535
	 */
	public static ServerEntry fromString(String hostString, final int defaultPort) throws InvalidConfigException, NumberFormatException
	{
		if (StringUtil.isEmpty(hostString)) throw new InvalidConfigException("Cannot import ServerEntry::fromString when given String is null or empty!");
		
		// split at the ":"
		String[] hostStringSplitted = hostString.split(STRING_REPRESENTATION_HOST_PORT_SEPERATOR);
		
		// More than one colon is rejected. A trailing colon, as in "kdc1:", leaves one part
		// because split drops trailing empty strings, so the default port applies.
		if (hostStringSplitted.length > 2) throw new InvalidConfigException("Server entry to import (\""+hostString+"\") contains more than two parts, format should be \"hostname[:port]\"");
		
		final String hostname = hostStringSplitted[0].trim();
		
		if (hostname.contains("\"")) throw new InvalidConfigException("hostname >>"+hostname +"<< in server entry contains ticks (\"), this is not allowed");
		
		final int port;
		if (hostStringSplitted.length != 2)
		{
			port = defaultPort;
		}
		else // hostStringsSplitted[] had length == 2
		{
			// port defined
			port = Integer.parseInt(hostStringSplitted[1].trim());
			// Example: "kdc1 : 750" gives host "kdc1" and port 750. A non-numeric port throws
			// NumberFormatException from parseInt.
			if (port > 65535 || port < 0) throw new NumberFormatException("invalid port specified, please specify port in range from 0-65535");
		}
				
		return new ServerEntry(hostname, port);
	}

	// override this method for comparison
	@Override
	public boolean equals(Object rhs)
	{
		if (rhs == null)
		{
			return false;
		}
		
		if (rhs instanceof ServerEntry)
		{
			// do cast
			final ServerEntry rhsServerEntry = (ServerEntry)rhs;
			
			if (this.port != rhsServerEntry.port())
			{
				return false;
			}
			
			if (this.hostname == null)
			{
				return rhsServerEntry.hostname() == null;
			}
			
			// Hostname comparison is case-sensitive, so "KDC1" and "kdc1" with the same port are
			// different entries.
			if (this.hostname != null && this.hostname.equals(rhsServerEntry.hostname()))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
}
