package com.soltenor.security.jaas;

import java.util.Map;

/**
 * One entry of a JAAS configuration: its name, the login module, the login flag and the
 * module's options. The setters chain.
 */
public interface JAASConfigEntry
{
    String entryName();

    String moduleName();

    Map<String, String> moduleProperties();

    String loginFlag();

    JAASConfigEntry setEntryName(String entryName);

    JAASConfigEntry setModuleName(String moduleName);

    JAASConfigEntry setLoginFlag(String flag);

    JAASConfigEntry addModuleProperty(String key, String value);

    JAASConfigEntry removeModuleProperty(String key);

    JAASConfigEntry clone();

    /**
     * Takes over the values of rhs.
     */
    JAASConfigEntry applyValuesOf(JAASConfigEntry rhs);
}
