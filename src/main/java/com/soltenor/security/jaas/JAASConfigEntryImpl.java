package com.soltenor.security.jaas;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * JAASConfigEntryImpl hosts information needed to construct a Java
 * Authentication and Authorization Service (JAAS) configuration entry.
 * First, the entry object is instantiated, then the properties are set with
 * the modifier methods.
 * To get the saved values, use the accessor methods.
 * 
 *
 */
public class JAASConfigEntryImpl implements JAASConfigEntry
{
    protected String moduleName;
    protected String entryName;
    protected String loginFlag;
    /**
     * The properties start as an empty HashMap, so the order of the written options is
     * unspecified. Setting the same key twice keeps the last value.
     */
    protected Map<String, String> moduleProperties = new HashMap<String, String>();

    /**
     * Sets the name of the class implementing the requested JAAS
     * authentication mechanism
     * 
     * Example: com.sun.security.auth.module.Krb5LoginModule implements
     * authentication with Kerberos for the J2SE reference implementation.
     * 
     * @param moduleName
     * @return this
     */
    public JAASConfigEntryImpl setModuleName(String moduleName)
    {
        this.moduleName = moduleName;
        return this;
    }

    /**
     * The JAAS entry name can be directly referenced by the JVM if given to
     * the JVM at bootstrap time. It always must be set.
     * 
     * @param entryName
     * @return
     */
    public JAASConfigEntryImpl setEntryName(String entryName)
    {
        this.entryName = entryName;
        return this;
    }

    /**
     * The JAAS module properties configure the implementing module.
     * Not all modules need all properties; see the module's documentation
     * regarding the values they need.
     * 
     * Example: Krb5LoginModule needs the the key 'keyTab' with a value '/opt/pdp/keytab/pdp.keytab' for the property 'principal'. With the following
     * call, the property is set:
     * <code>config.addModuleProperty("keyTab", "/opt/pdp/keytab/pdp.keytab");</code> 
     * 
     * @param key
     * @param value
     * @return this
     */
    public JAASConfigEntryImpl addModuleProperty(String key, String value)
    {
        moduleProperties.put(key, value);
        return this;
    }

    /**
     * This method removes the given property. In case of the module property
     * cannot be found or has not set, the method returns silently.
     * 
     * @param key
     *            the property
     * 
     * @return
     */
    public JAASConfigEntryImpl removeModuleProperty(String key)
    {
        moduleProperties.remove(key);
        return this;
    }

    @Override
    public String entryName()
    {
        return entryName;
    }

    @Override
    public String moduleName()
    {
        return moduleName;
    }

    @Override
    public Map<String, String> moduleProperties()
    {
        // Returns the live map rather than a copy, so callers that change it change this entry.
        return moduleProperties;
    }

    @Override
    public String loginFlag()
    {
        return loginFlag;
    }

    public JAASConfigEntryImpl setLoginFlag(String flag)
    {
        this.loginFlag = flag;
        return this;
    }

    /**
     * Does not use Object.clone, so no Cloneable is needed. The clone gets its own copy of this
     * entry's properties (see applyValuesOf).
     */
    @Override
    public JAASConfigEntry clone()
    {
        JAASConfigEntry theClone = new JAASConfigEntryImpl();
        theClone.applyValuesOf(this);
        return theClone;

    }

    @Override
    public JAASConfigEntry applyValuesOf(JAASConfigEntry rhs)
    {
        // All four fields are overwritten, including with null when rhs has none set.
        this.entryName = rhs.entryName();
        moduleName = rhs.moduleName();
        loginFlag = rhs.loginFlag();
        // Copies rhs's properties, so later changes to either entry stay its own.
        moduleProperties = new HashMap<String, String>(rhs.moduleProperties());
        return this;

    }

}
