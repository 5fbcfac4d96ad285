/*
 * Background loop that keeps a shadow copy refreshed. While the shadow copy's running flag is set,
 * it refreshes the copy under the shared ShadowCopy lock and then sleeps for a minute. A failed
 * refresh ends the loop, and any exception ends the thread without being reported.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.Session;

import java.util.ArrayList;

class ShadowCopyWorker implements Runnable
{
    private ArrayList fileList;
    private Session session;
    final ShadowCopy shadowCopy;

    public ShadowCopyWorker(ShadowCopy shadowCopy, ArrayList fileList, Session session)
    {
        this.shadowCopy = shadowCopy;
        this.fileList = fileList;
        this.session = session;
    }

    public void run()
    {
        try
        {
            runLoop();
        }
        catch (Exception e)
        {
        }
    }

    private void runLoop()
    {
        do
        {
            // The running flag is checked only at the top of each pass, so clearing it stops the
            // loop only after the current one-minute sleep returns.
            if (!shadowCopy.running)
            {
                break;
            }

            // Refresh the shadow copy while holding the shared lock; stop on failure
            synchronized (ShadowCopy.lock)
            {
                if (!shadowCopy.refresh(session))
                {
                    return;
                }
            }
            // Sleep/wake-up every 1 minute
            shadowCopy.sleeper.sleep(1000 * 60);
        } while (true);
    }
}
