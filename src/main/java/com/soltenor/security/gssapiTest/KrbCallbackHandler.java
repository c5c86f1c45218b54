/*
 * Answers the callbacks of a Kerberos login from the console. Each name callback gets one line
 * from standard input, and each password callback gets a hidden console read or, without a
 * console, a plain line from standard input. Any other callback kind ends handling with
 * UnsupportedCallbackException.
 */
package com.soltenor.security.gssapiTest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers the name and password questions of a Kerberos login from the console.
 */
public class KrbCallbackHandler implements CallbackHandler
{
    /**
     * One reader lives as long as the handler, so lines it has already buffered stay available to
     * later callbacks.
     */
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
    {
        for (Callback callback : callbacks)
        {
            if (callback instanceof NameCallback)
            {
                NameCallback nc = (NameCallback) callback;
                // The prompt is printed without a newline and flushed so that it shows before the
                // read blocks.
                System.out.print(nc.getPrompt());
                System.out.flush();
                // At end of input readLine returns null, so the name is then set to null.
                nc.setName(in.readLine());
            }
            else if (callback instanceof PasswordCallback)
            {
                PasswordCallback pc = (PasswordCallback) callback;
                System.out.print(pc.getPrompt());
                System.out.flush();
                // the console hides what is typed; without one the line is read as it comes
                char[] password = System.console() != null ? System.console().readPassword() : null;
                if (password == null)
                {
                    String line = in.readLine();
                    // At end of input the password becomes an empty array rather than null.
                    password = line == null ? new char[0] : line.toCharArray();
                }
                pc.setPassword(password);
            }
            else
            {
                // Callbacks earlier in the array have already been answered by the time this
                // throws.
                throw new UnsupportedCallbackException(callback);
            }
        }
    }
}
