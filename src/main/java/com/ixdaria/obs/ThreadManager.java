/*
 * Tracks threads in one list guarded by the instance lock, so add, remove, size and stop never
 * interleave. After stop, every listed thread is interrupted and later add calls throw
 * InterruptedException.
 */
package com.ixdaria.obs;

import java.util.ArrayList;

public class ThreadManager
{
    private ArrayList<Thread>	threads = null;
    private boolean				stopped = false;

    public ThreadManager()
    {
        threads = new ArrayList<Thread>(256);
    }

    public synchronized int add(Thread t) throws InterruptedException
    {
        if( stopped)
        {
            throw new InterruptedException( "[ThreadManager.add] ThreadManager has stopped!");
        }
        // The returned index is the size before adding, so earlier removals can make it differ
        // from the thread's current position.
        int nPos = threads.size();

        // Add the thread into table
        threads.add( t);

        return nPos;
    }

    public synchronized boolean remove( Thread t) 
    {
        return threads.remove(t);
    }

    public synchronized void stop()
    {
        stopped=true;
        for( int i = 0; i < threads.size(); i++)
            threads.get(i).interrupt();
    }

    public synchronized int size()
    {
        return threads.size();
    }

}
