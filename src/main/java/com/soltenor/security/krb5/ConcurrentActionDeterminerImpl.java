/*
 * Allows concurrent action only when the Kerberos values now set equal the ones set just before
 * them. setKerberosExportValues first moves this instance's values into static fields shared by
 * every instance, then stores the new ones; actionAllowedToHappenConcurrently compares the two
 * sets.
 */
package com.soltenor.security.krb5;

public class ConcurrentActionDeterminerImpl implements ConcurrentActionDeterminer
{
    /**
     * The "UNDEFINED" start values keep a fresh instance, holding empty strings, from matching.
     */
    private static volatile String lastKdc = "UNDEFINED";
    private volatile String kdc = "";

    private static volatile String lastKrb5Conf = "UNDEFINED";
    private volatile String krb5Conf = "";

    private static volatile String lastRealm = "UNDEFINED";
    private volatile String realm = "";

    public synchronized void setKerberosExportValues(String kdc, String krb5conf, String realm)
    {
        backupOldValues();
        setNewValues(kdc, krb5conf, realm);
    }

    @Override
    public boolean actionAllowedToHappenConcurrently()
    {
        if (kdc.equals(lastKdc) && krb5Conf.equals(lastKrb5Conf) && realm.equals(lastRealm))
        {
            return true;
        }

        return false;
    }

    private void backupOldValues()
    {
        lastKdc = kdc;
        lastKrb5Conf = krb5Conf;
        lastRealm = realm;
    }

    private void setNewValues(String kdc, String krb5conf, String realm)
    {
        this.kdc = kdc;
        this.krb5Conf = krb5conf;
        this.realm = realm;
    }

}
