package com.soltenor.security.krb5;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Guards the JVM-wide Kerberos settings: whoever sets them holds the write lock, and keeps
 * only a read lock (shared with others) while the determiner allows concurrent use of the
 * settings.
 */
public class KerberosExportLock
{
    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private static volatile ConcurrentActionDeterminer determiner = null;

    public static void setConcurrentActionDeterminer(ConcurrentActionDeterminer aDeterminer)
    {
        determiner = aDeterminer;
    }

    public static void acquireLock()
    {
        lock.writeLock().lock();
    }

    /**
     * Without a determiner, the write lock is kept.
     */
    public static void ifPossibleDowngradeWriteToReadLock()
    {
        ConcurrentActionDeterminer d = determiner;
        if (lock.isWriteLockedByCurrentThread() && d != null && d.actionAllowedToHappenConcurrently())
        {
            lock.readLock().lock();
            lock.writeLock().unlock();
        }
    }

    /**
     * Releases what the calling thread holds, if anything.
     */
    public static void releaseLock()
    {
        if (lock.isWriteLockedByCurrentThread())
        {
            lock.writeLock().unlock();
        }
        else if (lock.getReadHoldCount() > 0)
        {
            lock.readLock().unlock();
        }
    }
}
