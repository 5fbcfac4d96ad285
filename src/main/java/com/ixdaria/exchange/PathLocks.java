/*
 * Serializes threads per path on one monitor; each release wakes all waiters so they recheck their
 * own path.
 */
package com.ixdaria.exchange;

import java.util.HashMap;
import java.util.Map;

/**
 * One lock per path: a thread that locks a path waits until no other thread holds it.
 */
public class PathLocks
{
    private final Map owners = new HashMap();

    public synchronized void lock(String sPath)
    {
        Thread self = Thread.currentThread();
        boolean interrupted = false;
        // The owner passes straight through, yet one unlock frees the path however often it was
        // locked.
        while (owners.containsKey(sPath) && owners.get(sPath) != self)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                // Interrupts never abandon the wait; the flag is restored after the lock is
                // acquired.
                interrupted = true;
            }
        }
        owners.put(sPath, self);
        if (interrupted)
        {
            self.interrupt();
        }
    }

    public synchronized void unlock(String sPath)
    {
        if (owners.get(sPath) == Thread.currentThread())
        {
            owners.remove(sPath);
            notifyAll();
        }
    }
}
