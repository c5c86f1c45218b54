package com.soltenor.config;

import java.util.Enumeration;
import java.util.Observer;

//INFO If there are any attributes visible all configurations are accessible rights are checked during access.

/**
* Hierarchical interface for configurations. This interface is intelligent, it understands
* the hierarchical structure, inhertance of configuations and attributes, it is event sensitive and 
* security sensitive in some cases. For example there are two different ways to call a new value for a
* configuration.
* <CODE>setValue("Thread.Value", "myValue");</CODE>
* will cause a security exception if you are not the owner of the parent configuration named Thread.
* <CODE>("Thread").setValue("Value", "myValue");</CODE>
 */

public interface I_Configuration extends Observer {

public boolean isGlobal ();
public void setGlobal (boolean on) throws ConfigSecurityException;

/**
 * These mirror Observable's methods, because an interface can extend Observer but not the
 * Observable class. Implementations decide whether they notify anyone.
 */
public void addObserver (Observer o);
public void deleteObserver (Observer o);

/**
 * @param key  hierarchical structure of the configuration this will work as a traversal in a
 * hierarchical structure beginning with A.
 * @return true if a configuration exists for key
 */
boolean containsConfiguration (String key);

/**
 * @param key name of the attribute
 * @return true if the attribute exists
 */
boolean containsAttribute (String key);

	//---------- Enumeration Methods ---------------------------------------------------------------------------------------

/**
 * @return The same values like for configuration(key)
 */
Enumeration configurations ();

/**
 * @return String values for the configuration key
 */
Enumeration configurations (String key);

/**
 * attributes, gives attributes in the actual configuration. For example TaskForce("A").Configuration("B").Config("C").attributes
 * will give A.B.C.attributes. A table to the actual attributes is returned.
 */
Enumeration attributes();

/**
 * The same values like for attributes but in hierarchical structure this wont be validated here 
 * @param key
 * @return values for attributes(key)
 */
Enumeration attributes (String key);

/**
 * Same as attributes(key), with an extra id whose use is left to the implementation.
 */
Enumeration attributes (String key, String id);


/**
 * All attributes like above, but its done recursively up to the root. For example TaskForce("A").Configuration("B").Config("C").attributes
 * will give A.attributes, A.B.attributes, A.B.C.attributes. Attributes with the same name will truncated.
 * 
 * @return The same values like for attributes
 */
Enumeration allAttributes();
/**
 * Follows the attributes(key) and attributes(key, id) overloads, but collects attributes up to the
 * root.
 */
Enumeration allAttributes (String key);
Enumeration allAttributes (String key, String id);

	//---------------- Copy constructor requests----------------------------------------

I_Configuration getConfiguration (String key);

String getFrontEndValue (String key);

String getFrontEndValue (String key, String identifier);

I_Configuration getFrontEnd ();

I_Configuration getFrontEnd (String key);

void copyAllAttributesTo (I_Configuration config) throws ConfigSecurityException;

void copyAllAttributesPublicTo (I_Configuration config) throws ConfigSecurityException;

void setFrontEndValue (String key, String value);

/**
 * Without an argument this returns the configuration's own value; the three-argument form supplies
 * a fallback for a missing attribute.
 */
String getValue ();
String getValue (String attribute);
String getValue (String attribute, String defaultValue);
String getDefaultValue (String attribute);

/**
 * @return the key to these values
 */
String getKey ();

/**
 * Sets this configuration's own value, the counterpart of getValue().
 */
void setValue (String value) throws ConfigSecurityException;

/**
 * @param value
 * Define a value for an attribute in this Configuration
 */
void setValue (String attribute, String value) throws ConfigSecurityException;

/**
 * Only the no-argument removeConfiguration() may throw, and it may throw any Exception.
 */
void removeAttribute (String key);
void removeConfiguration (String key);
void removeConfiguration () throws Exception;
/**
 * The method names are spelled as declared, and implementations must use the same spelling.
 */
boolean isValueChangable (String key);
boolean isValueChangable ();

boolean isPublic (String key);
boolean isPublic ();

/**
 * Setting visibility declares no ConfigSecurityException, unlike setValue and setKey.
 */
void setPublic (String key, boolean publicValue);
void setPublic (boolean publicValue);

/**
 * Change the key to this Configuration.
 * @param key the new key
 */

void setKey (String key) throws ConfigSecurityException;

/**
 * Load the Configurations and Attributes from configuration repository over the configuration
 * interface
 */
void load() throws Exception;

/**
 * Save Configurations and Attributes to the configuration repository, would not be reloaded after save (keep an update
 * synchronized structure inmemory)
 */
void save () throws Exception;

/**
 * generate string buffer interface
 */

String toString ();

}
