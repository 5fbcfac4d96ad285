/*
 * Counts the files of a backup set that the download listener accepts for the owner's chunk, as
 * WriteTask's item count. With failIfPending set it returns -1 once any waiter is pending or one
 * accepted file is found, and getRemaining passes that -1 on.
 */
package com.ixdaria.restore;

import com.ixdaria.ani.util.CloseableIterator;

import java.sql.SQLException;
import java.util.Iterator;

public class PendingCountTask extends WriteTask
{

    private boolean failIfPending;

    protected BackupSetInfo source;

    protected DownloadListener context;

    public PendingCountTask(ChunkOwner pOwner, ChunkOfferQueue pWaiter, BackupSetInfo pSource, DownloadListener pContext, boolean pFailIfPending)
    {
        super(pOwner, pWaiter);
        source = pSource;
        context = pContext;
        failIfPending = pFailIfPending;
    }

    @Override
    protected int countItems() throws DatabaseException, SQLException
    {
        // The WriteTask constructor already raised pendingCount to 1 for a non-null waiter, so
        // with failIfPending this usually returns -1 without listing files.
        if (failIfPending && pendingCount > 0)
        {
            return -1;
        }

        // Query arguments come from the owner's backup set, destination, path, job and file name.
        ChunkQueryArgs args = new ChunkQueryArgs(owner.getBackupSetId(), owner.getDestinationId(), owner.getPath(), owner.getJobId(), owner.getFileName());

        int count = 0;
        Iterator i = source.listFiles(args);
        try
        {
            while (i.hasNext())
            {
                RestoreFileInfo file = (RestoreFileInfo) i.next();

                // onFileInfo decides whether a file counts; it runs for each listed file until an
                // early return.
                if (context.onFileInfo(file, source))
                {
                    if (failIfPending)
                    {
                        // only need to know if a candidate is found
                        return -1;
                    }
                    else{
                        count++;                    
                    }
                }            
            }

            // The count is 0 when nothing is listed or accepted.
            return count;
        }
        finally
        {
            // Closing here also runs on the early -1 return and on exceptions.
            if (i instanceof CloseableIterator)
            {
                ((CloseableIterator) i).close();
            }
        }
    }
}
