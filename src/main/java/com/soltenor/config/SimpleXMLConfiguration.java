/*
 * Keeps a URL and the raw text of the document at that URL as two entries of the inherited
 * Properties table, and answers every other key by a plain text scan of that document. The
 * constructor stores the URL under "url" and an empty document under "configuration"; load fetches
 * the URL and replaces the document text, so lookups made before load return their defaults. Most
 * I_Configuration members do nothing or return a constant null, false or true.
 */
package com.soltenor.config;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

/**
 * Minimal configuration which reads an XML document from a URL and looks up
 * element values by simple text search.
 */

public class SimpleXMLConfiguration extends Properties implements I_Configuration {

	private static final long serialVersionUID = -3651924137803566888L;
	//---------- Constructors ----------------------------------------------------------------------------------------------
	
	public SimpleXMLConfiguration () {
	}
	
	/**
	 * Creates a new SimpleXMLConfiguration reading from the given URL.
	 * @param urlName
	 */
	public SimpleXMLConfiguration (String urlName) {
		
		// setValue here only calls setProperty and never throws, so these empty catches only
		// satisfy the declared ConfigSecurityException.
		try {setValue(urlName);}
		catch (ConfigSecurityException exception) {}
		
		try {setValue("configuration","");}
		catch (ConfigSecurityException exception) {}
	}


	public boolean isGlobal () {
		return true;
	}
	public void setGlobal (boolean on) throws ConfigSecurityException {}

	public void addObserver (Observer o) {}
	public void deleteObserver (Observer o) {}

	public boolean containsConfiguration (String key){return false;} 

	public boolean containsAttribute (String key) {return false;}

	//---------- Enumeration Methods ---------------------------------------------------------------------------------------

	public Enumeration configurations (){return null;}

	public Enumeration configurations (String key){return null;}
	
	public Enumeration attributes (){return null;}
	public Enumeration attributes (String key){return null;}
	public Enumeration attributes (String key, String id){return null;}


	public Enumeration allAttributes (){return null;}
	public Enumeration allAttributes (String key){return null;}
	public Enumeration allAttributes (String key, String id){return null;}

	
	//---------------- Copy constructor requests----------------------------------------
	
	public I_Configuration getConfiguration (String key) {return null;}

	public String getFrontEndValue (String key) {return null;}

	public String getFrontEndValue (String key, String identifier) {return null;}
	
	public I_Configuration getFrontEnd () {return null;}

	public I_Configuration getFrontEnd (String key) {return null;}

	public void copyAllAttributesTo (I_Configuration config) throws ConfigSecurityException {}

	public void copyAllAttributesPublicTo (I_Configuration config) throws ConfigSecurityException {}

	public void setFrontEndValue (String key, String value){}


	public String getValue (){return getValue("url");}
	public String getValue (String key){return getValue(key,"");}
	public String getValue (String key, String defaultValue)
	{
		// Only the keys "url" and "configuration" are read from the table; every other key is
		// searched for in the loaded document text.
		if (		(!"url".equals(key))
				&&	(!"configuration".equals(key))	)			return getXMLValue(key, defaultValue);
		
	    return getProperty(key, defaultValue);
	}

	// Returns the text between the first '>' and the first '<' following the key.
	private String getXMLValue(String key, String defaultValue) {
		// Example: with the document "<Host><RemoteName> srv1 </RemoteName>" and the key
		// "RemoteName", the first match is the tag name at index 7, so the remainder is "> srv1
		// </RemoteName>" with '>' at 0 and '<' at 7, and "srv1" is returned after trim. The match
		// can be anywhere in the text, and the starting index values are replaced before they are
		// used.
		String conf=getProperty("configuration", "");
		int		endIndex=conf.indexOf("<"), beginIndex=conf.indexOf(">"),
		keyLength=key.length(), keyIndex=conf.indexOf(key);
		if (keyIndex>=0)	{
			String value=conf.substring(keyIndex+keyLength, conf.length());
			endIndex=value.indexOf("<");
			beginIndex=value.indexOf(">");
			if (		(endIndex>=0)
					&&	(beginIndex>=0)	)  {
				value=value.substring(beginIndex+1, endIndex);
				return value.trim();
			}
		}
		return defaultValue;
	}
	
	
	
	
	public String getDefaultValue (String key){return null;}

	public String getKey () {return null;}
	
	public void setValue (String value) throws ConfigSecurityException {setValue("url", value);}
	
	public void setValue (String key, String value) throws ConfigSecurityException
	{
		  setProperty(key, value);
	}
	
	public void removeAttribute (String key){}
	public void removeConfiguration (String key){}
	public void removeConfiguration () throws Exception{}
	public boolean isValueChangable (String key) {return false;}
	public boolean isValueChangable () {return false;}
	
	public boolean isPublic (String key){return true;}
	public boolean isPublic (){return true;}
	
	public void setPublic (String key, boolean publicValue){}
	public void setPublic (boolean publicValue){}

	public void setKey (String key) throws ConfigSecurityException{}
	
	/**
	 * Reads the whole document from the configured URL into the "configuration" property.
	 */
	public void load() throws Exception
	{
		// getValue() here returns the "url" entry, so it must be a URL string such as a file: URL;
		// the reader decodes with the platform default charset.
		InputStreamReader		in=new InputStreamReader(
				new URL(getValue()).openStream());
		char[]		buffer=new char[2048];
		String		configuration="";
		int		read;
		try {
			while ((read = in.read(buffer)) != -1)  configuration+=new String(buffer, 0, read);
		} finally {
			in.close();
		}
	      // Runs only after the whole read succeeds, so a failed read keeps the previous document
	      // text.
	      setValue("configuration", configuration);
	}
	
	public void save ()  throws Exception {}
	
	public void update (Observable observable, Object arg) {}


	/**
	 * Demo entry point: loads a fixed file URL and prints two values looked up by tag name, each
	 * with a fallback literal; any failure prints its message instead.
	 */
	public static void main (String[] args)  {
		SimpleXMLConfiguration		c=new SimpleXMLConfiguration("file:/C:/Entwicklung/JPath/utilities/bin/TESTRegistry.xml");
		
		try	{
			c.load();
			System.out.println("Host: "+c.getValue("RemoteName", "b\ufffd\ufffd\ufffd\ufffd")+" Port: "+c.getValue("TCPIPPort", "b\ufffd\ufffd\ufffd\ufffd"));
		}	catch(Exception e)	{ 	System.out.println("Error: "+e.getMessage()); }
	}
}
