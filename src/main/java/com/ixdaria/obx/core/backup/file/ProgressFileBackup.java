package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.BlockCache;
import com.ixdaria.backup.BlockSet;
import com.ixdaria.backup.BackupIndex;
import com.ixdaria.backup.CbfsException;
import com.ixdaria.backup.DbOpenException;
import com.ixdaria.backup.DbQueryException;
import com.ixdaria.backup.DbUpdateException;
import com.ixdaria.backup.RetryPolicy;
import com.ixdaria.backup.VmDiskRule;

import java.io.File;

/**
 * <b>ProgressFileBackup</b> is a subclass of BackupIndex that reports
 * backup progress to its owner.
 *<p/>
 *
 */

class ProgressFileBackup extends BackupIndex
{

    final CloudRemoteBDB owner;

    ProgressFileBackup(CloudRemoteBDB owner, CloudRemoteBDB established, String job, String rootPath, String tmpRoot, boolean isNew, File realRoot, String key, VmDiskRule dataStore, BlockSet fileChunkIndex, BlockCache blockCache, int backupSetType, boolean buildIndex, boolean cbft, boolean isConsole, boolean isBackup, RetryPolicy policy) throws CbfsException, DbOpenException, DbQueryException, DbUpdateException
    {
        super(established, job, rootPath, tmpRoot, isNew, realRoot, key, dataStore, fileChunkIndex, blockCache, backupSetType, buildIndex, cbft, isConsole, isBackup, policy);
        this.owner = owner;
    } //ProgressFileBackup

    /**
     * Forwards backup progress to the owner when progress reporting
     * is enabled for the job.
     */

    @Override
    protected void onProgress(long total, long remaining, long eta)
    {
        // Progress is dropped silently when the job has progress reporting off; the three trailing
        // zeros fill the unused counters.
        if (!this.owner.commandInfo.isProgressEnabled())
        {
            return;
        } //if

        CloudRemoteBDB.reportProgress(this.owner, "backup", total, remaining, eta, 0L, 0L, 0L);
    } //onProgress

} //ProgressFileBackup
