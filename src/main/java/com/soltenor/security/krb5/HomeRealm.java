/*
 * Finds the local Kerberos realm and its KDCs on first use and caches them. name() asks the realm
 * determiner while the cached name is empty; kdcs() asks the DNS-based server determiner, seeded
 * with name(), while the KDC list is empty, so an empty result means the lookup repeats on the
 * next call.
 */
package com.soltenor.security.krb5;

import com.soltenor.security.ssh.Context;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeRealm
{

    private static final String SIGNATURE = "HomeRealm";
    private static final String EMPTY_STRING = "";

    private String realmName = EMPTY_STRING;

    private List<ServerEntry> kdcs = new ArrayList<ServerEntry>();

    private Krb5RealmDeterminer realmDeterminer = Krb5RealmDeterminerMaster.withDefaults();
    private Krb5ServerDeterminer serverDeterminer = new Krb5ServerDeterminerByDNS();

    public String name()
    {
        if (StringUtil.isEmpty(realmName))
        {
            realmName = determineRealm();
        }

        return realmName;
    }

    public List<ServerEntry> kdcs()
    {
        if (kdcs.isEmpty())
        {
            determineKDCs();
        }
        return kdcs;
    }

    public String determineRealm()
    {
        realmName = realmDeterminer.determineRealm();
        return realmName;
    }

    public void determineKDCs()
    {
        Context.getLogger().debug(SIGNATURE, "Trying to automatically determine the KDC address ...");
        try
        {
            serverDeterminer.initializeWithRealmName(name());
            kdcs = serverDeterminer.determineKDCs();
        }
        // CHECKSTYLE:OFF
        catch (NotFoundException e)
        // CHECKSTYLE:ON
        {
            // The KDC list keeps its previous, empty value, and the warning calls name() again,
            // which may retry the realm lookup.
            Context.getLogger().warning(SIGNATURE, "Could not determine KDC for Home Realm " + name() + ": " + e.getMessage());
        }

    }
}
