package com.soltenor.config;

import com.soltenor.util.IParamGetter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds default Properties in memory only. The reader and merger can be swapped, and the setters
 * return this for chaining.
 */
public class DefaultProperties {

	/**
	 * Defaultproperties will not be persistant its a runtime holder for default properties.
	 */
	public DefaultProperties () {
	}
	
	/**
	 * Replaces the reader used by the load methods.
	 * 
	 * @param reader
	 * @return this instance
	 */
	public DefaultProperties setPropertyReader (PropertyReader reader) {
		_M_reader = reader;
		
		return this;
	}
	
	/**
	 * Replaces the merger used by merge.
	 * @param merger
	 * @return this instance
	 */
	public DefaultProperties setPropertyMerger (PropertyMerger merger) {
		_M_merger = merger;
		
		return this;
	}
	
	public IParamGetter merge (IParamGetter app_params) {
		// Passes the live defaults object; PropertyMergerImpl clones it, so later loads do not
		// change a getter that was already returned.
		return _M_merger.merge(defaults(), app_params);
	}
	
	public Properties defaults() {
		return _M_default_properties;
	}
	
	/**
	 * @param file is the name of the properties file which should be read out.
	 */
	public void load (String file) {
		// A read failure is ignored and leaves the previous defaults in place, which is an empty
		// Properties if nothing was loaded yet.
		try {
			_M_default_properties = _M_reader.readFrom(file);
		} catch (IOException e) {
			// do nothing
		}
	}
	
	/**
	 * @param file is handle for the properties file.
	 */
	public void load (File file) {
		try {
			_M_default_properties = _M_reader.readFrom(file);
		} catch (IOException e) {
			// do nothing 
		}
	}
	
	/**
	 * @param s is the already opened stream
	 */
	public void load (InputStream s) {
		try {
			_M_default_properties = _M_reader.readFrom(s);
		} catch (IOException e) {
			// do nothing 
		}
	}
	
	/**
	 * @param p the Properties object which should be transformed into DefaultProperties.
	 */
	public void load (Properties p) {
		// With PropertyReaderImpl this stores the given object itself, so later changes to p show
		// up in defaults().
		try {
			_M_default_properties = _M_reader.readFrom(p);
		} catch (IOException e) {
			// do nothing 
		}
	}
	
	private Properties _M_default_properties = new Properties();
	private PropertyReader _M_reader = new PropertyReaderImpl();
	private PropertyMerger _M_merger = new PropertyMergerImpl();
}
