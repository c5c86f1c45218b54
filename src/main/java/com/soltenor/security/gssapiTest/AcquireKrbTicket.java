/*
 * Performs one JAAS login on its own thread to check that a Kerberos ticket can be obtained. main
 * only starts the thread; run points JAAS at jaas.conf and at KrbCallbackHandler for any prompts,
 * logs in under the entry named after this class, prints the realm part of each principal and logs
 * out.
 */
package com.soltenor.security.gssapiTest;

import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.security.Security;
import java.util.Iterator;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class AcquireKrbTicket extends Thread
{


    public static void main(String args[])
    {
        AcquireKrbTicket at = new AcquireKrbTicket();
        at.start();
    }

    @Override
    public void run()
    {
        // A relative path, resolved against the working directory printed below.
        System.setProperty("java.security.auth.login.config", "jaas.conf");
        Security.setProperty("auth.login.defaultCallbackHandler", KrbCallbackHandler.class.getCanonicalName());

        LoginContext lc = null;
        try
        {
            System.out.println(new File("").getCanonicalPath());
            // The jaas.conf entry looked up is the one named by this class's fully qualified name.
            lc = new LoginContext(AcquireKrbTicket.class.getName());

            // attempt authentication
            lc.login();

            System.out.println("Principals: ");
            Iterator<Principal> it = lc.getSubject().getPrincipals().iterator();
            while (it.hasNext())
            {
                System.out.println(it.next().getName().split("@")[1]);
            }

            System.out.println("Logging out again");
            lc.logout();

        }
        catch (LoginException le)
        {
            System.err.println(new StringBuilder("Authentication attempt failed").append(le).toString());
            // A failed login ends the JVM with status -1, while an IOException from the path
            // lookup is only printed.
            System.exit(-1);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }
}
