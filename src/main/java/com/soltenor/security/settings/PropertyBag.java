/*
 * Base class for settings objects that report changes to listeners registered per property name.
 * Each typed firePropertyChange overload compares the old and new values and sends an event only
 * when they differ. All events then go through one PropertyChangeSupport whose event source is
 * this object.
 */
package com.soltenor.security.settings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class PropertyBag {
	private PropertyChangeSupport changeSupport() {
		return _M_change_support;
	}
	
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		_M_change_support.addPropertyChangeListener(propertyName, listener);
	}
	
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		_M_change_support.removePropertyChangeListener(propertyName, listener);
	}
	
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (!equal(oldValue, newValue)) {
			firePropertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
		}		
	}

	/**
	 * Shorts are boxed as Integer, so listeners see an Integer even for short properties.
	 */
	public void firePropertyChange(String propertyName, short oldValue, short newValue) {
		if (oldValue != newValue) {
			firePropertyChange(new PropertyChangeEvent(this, propertyName, Integer.valueOf(oldValue), Integer.valueOf(newValue)));
		}		
	}

	public void firePropertyChange(String propertyName, int oldValue, int newValue) {
		if (oldValue != newValue) {
			firePropertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
		}		
	}

	public void firePropertyChange(String propertyName, long oldValue, long newValue) {
		if (oldValue != newValue) {
			firePropertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
		}		
	}
	
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		if (oldValue != newValue) {
			firePropertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
		}		
	}
		
	/**
	 * Sends the event as given, with no equality check of its own. PropertyChangeSupport still
	 * drops events whose old and new values are both non-null and equal.
	 */
	public void firePropertyChange(PropertyChangeEvent e) {
		changeSupport().firePropertyChange(e);
	}
	
	/**
	 * Null-safe equality: two nulls count as equal, and null against a value does not. Otherwise
	 * the old value's equals decides.
	 */
	private boolean equal(Object old_value, Object new_value) {
		if (old_value == null) {
			if (new_value == null) {
				return true;
			}
			return false;
		}
		return old_value.equals(new_value);		
	}

	private PropertyChangeSupport _M_change_support = new PropertyChangeSupport(this);
	
	
}
