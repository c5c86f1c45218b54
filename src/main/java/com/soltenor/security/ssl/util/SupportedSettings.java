package com.soltenor.security.ssl.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * keeps markers for supported SSL related settings ( e.g. cipher suites)
 */
public class SupportedSettings {
	
	/**
	 * add marker for a setting that is supported
	 * @param setting
	 * @return this
	 */
	public SupportedSettings add( String setting)
	{
		// Duplicates are kept; the original case is stored.
		_M_settings.add( setting);
		
		return this;
		
	}
	/**
	 * add markers for multiple settings that are supported
	 * @param settings
	 * @return this
	 */
	
	public SupportedSettings add( Collection< String> settings)
	{
		_M_settings.addAll( settings);
		
		return this;
	}	
	/**
	 * add markers for multiple settings that are supported
	 * @param settings
	 * @return this
	 */
	
	public SupportedSettings add( String[] settings)
	{
		for (int i = 0; i < settings.length; i++)
		{
			_M_settings.add (settings [i]);
		}
		
		return this;
	}	
 /**
  * checks if a setting is supported, ignoring case
  * @param setting
  * @return true if the setting is supported
  */
	
	public boolean isSupported( String setting)
	{
		// Linear case-insensitive scan; a null setting throws NullPointerException.
		for ( Iterator iterator = _M_settings.iterator(); iterator.hasNext();)
		{
			String current = (String) iterator.next();
			
			if ( setting.equalsIgnoreCase( current))
				return true;;
			
		}
		
		return false;
			
	}
	
	/**
	 * Returns the entries of enabled that are supported, in the order and casing given in enabled.
	 */
	public String[] match( String[] enabled)
	{
		List<String> m = new LinkedList<String> ();
		
		for (int i = 0; i < enabled.length; i++)
		{
			String setting = enabled[ i];
			
			if ( isSupported( setting))
			{
				m.add( setting);				
			}
		}
			// Sized exactly, so toArray fills this array instead of allocating a new one.
			String[] result = new String[ m.size()];
		
		return( m.toArray( result));
	}
	
	private List< String> _M_settings = new LinkedList< String>();


}
