/*
 * Moves one stored file by calling cloudBasic.moveFile, then reports the move three ways: a
 * progress item, a wrapped cloud operation task and a transfer stat. It finishes by marking the
 * entry done in the tracker. Subclasses change only whether the source is deleted, through
 * isDeletingSource. The directory task reuses run by replacing the entry field before each call.
 * Any failure marks the entry as failed and is logged instead of being thrown.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.microsoft.MAPIExMessageBackupManager;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.SizeFormat;
import com.ixdaria.backup.ProgressEntry;
import com.ixdaria.backup.TransferStat;
import com.ixdaria.backup.TaskOptions;
import com.ixdaria.backup.ExceptionFormatter;
import com.ixdaria.backup.Messages;
import com.ixdaria.backup.TaskWrapper;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.backup.MigrationException;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.ReplayStats;

/**
 * Moves one stored file from its source path to its target path and reports it as a single item.
 */
public class MoveFileTask extends BackupTask
{
    public MoveFileTask(BackupJob job, VmBackupFile entry, CloudBasic cloudBasic, MAPIExMessageBackupManager mgr, ReplayStats stats, TaskOptions options, AbstractCloudBackupMgr cloudMgr)
    {
        super(job, entry, cloudBasic, mgr, stats, options, cloudMgr);
    }

    /**
     * A plain file move keeps the source; the directory subclass overrides this to delete it.
     */
    protected boolean isDeletingSource()
    {
        return false;
    }

    @Override
    public boolean conflictsWith(com.ixdaria.afc.util.QueueTask that)
    {
        // A queued directory task conflicts when its path is a plain string prefix of this entry's
        // path, e.g. "/a" against "/a/b.txt".
        return ParentTaskMatcher.matchesParentTask(this, that);
    }

    public void run()
    {
        String srcPath = entry.getSourcePath();
        // Holds the entry's target path; it is the second path given to moveFile.
        String srcName = entry.getPath();
        String desc0 = describeSource(entry);
        String desc1 = describeTarget(entry);
        ProgressEntry item = null;
        try
        {
            String operation = Messages.bundle.getMessage("MOVE", settings.getLocale()) + " ";
            // Labels the operation "mail" for MAPI backup sets and "file" for all others.
            if("Microsoft Exchange Mail (MAPI)".equals(backupSet.getType()))
            {
                operation += Messages.bundle.getMessage("MAIL", settings.getLocale());
            }
            else
            {
                operation += Messages.bundle.getMessage("FILE", settings.getLocale());
            }
            item = new ProgressEntry("mov", operation, desc0, desc1, 100);
            reporter.addItem(item);
            // The last argument comes from the overridable isDeletingSource, so the same call
            // serves both plain moves and directory moves.
            cloudBasic.moveFile(srcPath, srcName, snapshotVersion, entry.toEntry(), moveContext, isDeletingSource());

            CloudFileOperation task = new CloudFileOperation("mov", entry, backupSet, cloudStorage, storageOptions);
            task.setPaths(entry.getSourcePath(), entry.getPath());
            reporter.addTask(new TaskWrapper(task, false, true));

            TransferStat stat = new TransferStat();
            // Each move is counted as one item of 1536 bytes, whatever the file size.
            stat.bytes = 1536;
            stat.count = 1;
            reporter.addStat(stat);

            // Reached only after the move and all reporting succeed; a throw before this point
            // leads to markResult(entry, false) in a catch block instead.
            entryTracker.markDone(entry);
        }
        catch(MigrationException e)
        {
            // This catch must come before the Throwable catch. The warning shows the parent folder
            // of the exception's path and the required size with a "B" suffix.
            entryTracker.markResult(entry, false);
            String message = Messages.bundle.getMessage("TEMP_DIR_NOT_ENOUGH_DISK_SPACE",
                                                   settings.getLocale(), new Object[] { PathUtil.getParent(e.getPath()), SizeFormat.format(e.getRequiredSize(), 0) + "B" });
            reporter.logWarning(message);
        }
        catch(Throwable e)
        {
            // Catches Errors as well as exceptions, and logs them with the text "source ->
            // target".
            entryTracker.markResult(entry, false);
            String desc = desc0 + " -> " + desc1;
            String s = ExceptionFormatter.format(e);
            reporter.logError(decorate(Messages.bundle.getMessage(getMessageKey(9), settings.getLocale(), new Object[] {desc, s})));
        }
    }

}
