/*
 * Renders the held JAAS entries as config-file text and hands it back as an in-memory stream.
 * Entries arrive through addConfigEntry or setConfigEntries; formatAndWriteAsInputStream writes a
 * dated comment line, then one block per entry in list order, encoded with the platform default
 * charset.
 */
package com.soltenor.security.jaas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class JAASConfigFormatterImpl implements JAASConfigFormatter
{

    List<JAASConfigEntry> configEntries = new ArrayList<JAASConfigEntry>();

    @Override
    public InputStream formatAndWriteAsInputStream() throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        OutputStreamWriter writer = new OutputStreamWriter(out);
        PrintWriter printWriter = new PrintWriter(writer);

        Iterator<JAASConfigEntry> it = configEntries.iterator();
        printWriter.println("// Config created " + new Date().toString());
        while (it.hasNext())
        {
            writeJAASConfigEntry(it.next(), printWriter);
        }
        // Both writers buffer, so without this flush toByteArray could miss text.
        printWriter.flush();

        byte[] array = out.toByteArray();

        return new ByteArrayInputStream(array);

    }

    private void writeJAASConfigEntry(JAASConfigEntry configEntry, PrintWriter p)
    {

        // Example: entry Client, module Krb5LoginModule, flag required and property useKeyTab=true
        // give "Client {", a tab-indented "Krb5LoginModule required", a tab-indented
        // useKeyTab="true" and then ";};"; property lines follow the map's key order.
        p.println(configEntry.entryName() + " {");
        p.println("\t" + configEntry.moduleName() + " " + configEntry.loginFlag());

        Iterator<String> it = configEntry.moduleProperties().keySet().iterator();
        while (it.hasNext())
        {
            String key = it.next();
            p.println("\t" + key + "=\"" + configEntry.moduleProperties().get(key) + "\"");
        }
        p.println(";};");
        p.println("");
        p.flush();

    }

    @Override
    public JAASConfigFormatter addConfigEntry(JAASConfigEntry entry)
    {
        configEntries.add(entry);
        return this;
    }

    @Override
    public void setConfigEntries(List<JAASConfigEntry> configEntries)
    {
        if (configEntries != null)
        {
            // The caller's list is kept, not copied, so later changes to it show up in the output;
            // null leaves the current list.
            this.configEntries = configEntries;
        }
    }
}
