/*
 * Periodic task that touches the owner's lock file with the current time on each tick, keeping the
 * lock's timestamp fresh.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.PeriodicTask;
import com.ixdaria.backup.CheckConstants;

/**
 *
 * Task that periodically updates the lock file timestamp.
 */

class LockRefreshTask extends PeriodicTask
{

    final CloudRemoteBDB owner;

    LockRefreshTask(CloudRemoteBDB javaidx, long window)
    {
        super(window);

        this.owner = javaidx;
    } //LockRefreshTask

    @Override
    public void onTick()
    {
        // Any Throwable is caught, so a failed touch never leaves onTick; it is printed only when
        // CheckConstants.DEBUG is set.
        try
        {
            // With no lock file the tick does nothing.
            if (this.owner.lockFile != null)
            {
                this.owner.lockFile.touch(System.currentTimeMillis());
            } //if
        }//try
        catch (Throwable bee)
        {
            if (CheckConstants.DEBUG)
            {
                System.out.println("[RemoteBDB.Cloud] Failed to update lock file");
            }//if
        }//catch
    } //onTick

} //LockRefreshTask
