/*
 * Concurrency policy that refuses the action in every case.
 */
package com.soltenor.security.krb5;

public class ConcurrentActionDeterminerNeverImpl implements ConcurrentActionDeterminer
{
    @Override
    public boolean actionAllowedToHappenConcurrently()
    {
        return false;
    }
}
