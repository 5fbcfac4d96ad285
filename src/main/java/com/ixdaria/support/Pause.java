package com.ixdaria.support;

/**
 * A sleep that another thread can cut short: wakeUp (or cancel) ends the current wait at once.
 */
public class Pause
{
    private boolean woken = false;

    public synchronized void sleep(long millis)
    {
        // The end time is fixed once, so an early return from wait only sleeps for the time that
        // is left.
        long end = System.currentTimeMillis() + millis;
        long left = millis;
        while (!woken && left > 0)
        {
            try
            {
                wait(left);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the pause, and the flag is set again for the caller.
                Thread.currentThread().interrupt();
                break;
            }
            left = end - System.currentTimeMillis();
        }
        // The flag is cleared on every exit, so a wakeUp with no sleeper ends just the next sleep
        // at once.
        woken = false;
    }

    public void pause(long millis)
    {
        sleep(millis);
    }

    public synchronized void wakeUp()
    {
        woken = true;
        notifyAll();
    }

    public void cancel()
    {
        wakeUp();
    }
}
