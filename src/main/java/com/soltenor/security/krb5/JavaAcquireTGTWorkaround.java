package com.soltenor.security.krb5;

import com.soltenor.security.ssh.Context;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Works around a Java problem when acquiring a TGT by creating Kerberos
 * credentials for the user a given number of times.
 * 
 * The name is clumsy and more related to the description of the problem and 'why a workaround is needed?' and not to 'what is done'
 *
 */
public class JavaAcquireTGTWorkaround
{
    String userName;

    public JavaAcquireTGTWorkaround(String userName)
    {
        this.userName = userName;
    }

    /**
     * A value of zero or less does nothing. The result of each run is only logged at debug level,
     * and nothing is returned or thrown.
     */
    public void apply(int times)
    {
        Context.getLogger().debug(JavaAcquireTGTWorkaround.class.toString(),
                                  "Applying Acquire TGT Bug Workaround for user \"" + userName + "\"");

        for (int i = 0; i < times; i++)
        {
            try
            {
                // The credential created below is discarded. The call is made only for its side
                // effect of acquiring the TGT.
                GSSManager manager = GSSManager.getInstance();
                // Create the standard Kerberos v5 mechanism identifier
                Oid krb5Mechanism = new Oid("1.2.840.113554.1.2.2");
                // create name to use for credential
                GSSName userGSSName = manager.createName(userName, GSSName.NT_USER_NAME);
                // the call that really yields the tgt
                manager.createCredential(userGSSName, GSSCredential.DEFAULT_LIFETIME, krb5Mechanism, GSSCredential.INITIATE_ONLY);
                
                // Runs are numbered from 1, so three runs log "run 1 of 3" through "run 3 of 3".
                Context.getLogger().debug(
                        JavaAcquireTGTWorkaround.class.toString(),
                        "Applied Acquire TGT workaround, run " + String.valueOf(i + 1) + " of " + String.valueOf(times)
                                + ": Sucessfully acquired TGT.");

            }
            catch (Exception e)
            {
                // this disruption is currently ignored on purpose
                Context.getLogger().debug(
                        JavaAcquireTGTWorkaround.class.toString(),
                        "Applied Acquire TGT workaround, run " + String.valueOf(i + 1) + " of " + String.valueOf(times)
                                + " failed with error " + e.getMessage());
            }

        }
    }
}
