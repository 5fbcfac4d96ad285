package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.IOException;

/**
 * Checks that a destination of a backup set can be reached before a job reads it.
 */
public class AccessChecker
{
    /** Throws when the destination's storage cannot be reached (its top folder is not found). */
    public static void checkAccess(JobContext ctx, BackupSet set, AbstractDestination dest, CheckLog log) throws IOException
    {
        // The access info is looked up by the destination's ID in the set.
        CloudManager manager = ctx.getCloudManager(set, set.getAccessInfo(dest.getID()), dest, log);
        // "" is the storage's top folder.
        if (!manager.exists(""))
        {
            throw new IOException("Destination \"" + dest.getName() + "\" cannot be reached");
        }
    }
}
