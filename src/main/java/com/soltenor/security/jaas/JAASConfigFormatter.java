package com.soltenor.security.jaas;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Writes JAAS configuration entries in the JAAS configuration file syntax.
 */
public interface JAASConfigFormatter
{
    InputStream formatAndWriteAsInputStream() throws IOException;

    JAASConfigFormatter addConfigEntry(JAASConfigEntry entry);

    void setConfigEntries(List<JAASConfigEntry> configEntries);
}
