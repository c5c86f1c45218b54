/*
 * Concurrency policy that allows the action in every case.
 */
package com.soltenor.security.krb5;

public class ConcurrentActionDeterminerAlwaysImpl implements ConcurrentActionDeterminer
{
    @Override
    public boolean actionAllowedToHappenConcurrently()
    {
        return true;
    }

}
