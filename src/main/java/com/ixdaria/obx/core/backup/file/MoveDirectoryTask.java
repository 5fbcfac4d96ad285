/*
 * Moves a backed-up file or directory tree to a new path by running per-entry tasks directly on
 * the current thread. run looks up the source entry in the source index, makes sure the
 * destination parent exists for a file, then walks the tree depth-first. At each entry any
 * existing destination entry is deleted first; directories become new-directory tasks, files are
 * re-sent as move-file entries through the inherited run, and each source directory is deleted
 * after its children. run sets the separator field before the walk uses it to join child paths,
 * and the inherited entry field is overwritten for every file moved.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.Notifiable;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.ani.util.FileSystemObject;
import com.ixdaria.backup.ExceptionFormatter;
import com.ixdaria.backup.Messages;
import com.ixdaria.backup.VmBackupFile;
import com.ixdaria.backup.TaskType;
import com.ixdaria.backup.CloudBasic;
import com.ixdaria.backup.ReplayStats;
import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.backup.EntryCursor;

import java.io.FileNotFoundException;

public class MoveDirectoryTask extends MoveFileTask implements Notifiable
{
    /**
     * Index of the source backup data; it is used to find the starting entry and is handed to each
     * delete and directory task.
     */
    private RemoteBDB sourceIndex;
    /**
     * notifyWaiter wakes a single waiting thread on this object; the field may be null.
     */
    private BackupOptions lock;
    private String separator;
    
    public MoveDirectoryTask(BackupJob job, VmBackupFile entry, CloudBasic cloudBasic, ReplayStats stats, RemoteBDB sourceIndex, BackupOptions lock)
    {
        super(job, entry, cloudBasic, null, stats, null, null);
        this.sourceIndex = sourceIndex;
        this.lock = lock;
    }
    
    @Override
    protected boolean isDeletingSource()
    {
        return true;
    }

    @Override
    public void notifyWaiter()
    {
        if(lock != null)
        {
            synchronized(lock)
            {
                lock.notify();
            }
        }
    }

    public void run()
    {
        // Process move directory
        String dst = entry.getPath();
        String src = entry.getSourcePath();
        String srcPath = entry.getOriginalPath();
        // When the original path already equals the destination, there is nothing to move.
        if(srcPath.equals(dst))
        {
            return;
        }
        
        try
        {
            separator = PathUtil.getSeparator(src);
            BackupFileEntry srcEntry = sourceIndex.findEntry("Current", srcPath);
            if (srcEntry == null)
            {
                return;
            }

            // Create the parent directory for a file entry
            if(!srcEntry.isDirectory())
            {
                // moveTree only creates directories for directory entries, so for a single file
                // the destination parent is created first from the source parent.
                String parentSrc = PathUtil.getParent(src);
                String parentDst = PathUtil.getParent(dst);
                createDirectoryTask(parentSrc, parentDst);
            }

            moveTree(srcEntry, dst, src);
        }
        catch (Exception e)
        {
            String desc = srcPath + " -> " + dst;
            String s = ExceptionFormatter.format(e);
            // Any failure during the walk aborts the rest of the move and is logged once with both
            // the source and destination paths.
            reporter.logError(decorate(Messages.bundle.getMessage(getMessageKey(9), settings.getLocale(), new Object[] {desc, s})));
        }
    }

    private void moveTree(BackupFileEntry srcEntry, String dst, String src)
    {
        if(cancelled)
        {
            return;
        }
        if(srcEntry == null)
        {
            return;
        }
        
        // Update file entry
        try
        {
            // A FileNotFoundException for one entry is ignored, so the walk still goes on into a
            // directory's children.
            moveSingleFile(srcEntry, dst, src);
        }
        catch (java.io.FileNotFoundException e)
        {
            // ignore
        }
        if(!srcEntry.isDirectory())
        {
            return;
        }

        // Update child entry
        String srcDir = srcEntry.getPath();
        EntryCursor cursor = cloudBasic.listChildren("Current", srcDir);
        try
        {
            while(cursor.hasNext())
            {
                BackupFileEntry childEntry = cursor.nextEntry();
                String child = childEntry.getName();
                // The separator is added only when it is missing: with "/" and child "a", both
                // "/x/y" and "/x/y/" become "/x/y/a".
                String childDst = dst + (dst.endsWith(separator) ? "" : separator) + child;
                String childSrc = src + (src.endsWith(separator) ? "" : separator) + child;
                moveTree(childEntry, childDst, childSrc);
            }
        }
        finally
        {
            cursor.close();
        }
        
        // If the task is cancelled while the children are processed, it stops before deleting the
        // source directory, and the source stays in place.
        if(cancelled)
        {
            return;
        }

        // Delete the source directory
        VmBackupFile nxtVmBackupFile = new VmBackupFile(srcEntry);
        String srcFile = srcEntry.getPath();
        nxtVmBackupFile.setSourcePath(srcFile);
        nxtVmBackupFile.setPath(srcFile);
        nxtVmBackupFile.setOriginalPath(srcFile);
        nxtVmBackupFile.setTaskType(TaskType.DELETE_DIRECTORY);
        new DeleteTask(job, nxtVmBackupFile, cloudBasic, replayStats, sourceIndex, null).run();
    }

    private void moveSingleFile(BackupFileEntry srcEntry, String dst, String src) throws FileNotFoundException
    {
        // Remove file on destination if it is existed
        EntryCursor cursor = cloudBasic.findEntries("Current", dst);
        try
        {
            // Only the first entry found at the destination is deleted, and that delete runs
            // before the move, so the destination path is free.
            if(cursor.hasNext())
            {
                BackupFileEntry dstEntry = cursor.nextEntry();
                VmBackupFile nxtVmBackupFile = new VmBackupFile(dstEntry);
                new DeleteTask(job, nxtVmBackupFile, cloudBasic, replayStats, sourceIndex, null).run();
            }
        }
        finally
        {
            cursor.close();
        }

        // Send new directory for a directory entry
        if(srcEntry.isDirectory())
        {
            createDirectoryTask(src, dst);
            return;
        }

        // Update file entry
        String srcFile = srcEntry.getPath();
        entry = new VmBackupFile(srcEntry);
        entry.setSourcePath(srcFile);
        entry.setPath(dst);
        entry.setChecksum(null); // should not have md5 for move file case
        entry.setTaskType(TaskType.MOVE_FILE);
        // The replaced entry then goes to the inherited run, which processes this single file with
        // the updated source and destination paths.
        entryTracker.markResult(entry, true);
        super.run();
    }

    private void createDirectoryTask(String parentSrc, String parentDst)
    {
        // Send a new directory task for the path
        FileSystemObject fsObj = PathUtil.getFileObject(parentSrc, true);
        // The new-directory entry is built from the source file object, resolved through links,
        // but it carries the destination path.
        VmBackupFile nxtVmBackupFile = job.getEntryFactory().createEntry(fsObj, parentDst, null);
        nxtVmBackupFile.setTaskType(TaskType.NEW_DIRECTORY);
        new BackupTaskBase(job, nxtVmBackupFile, cloudBasic, replayStats, sourceIndex, null).run();
    }
}
