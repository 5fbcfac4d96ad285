/*
 * Queue task that copies one file from the session's source manager to its destination and then
 * handles the result. For a local-disk destination with verification and checking enabled, it
 * writes to a temporary "<name>.download" entry. After the transfer it queues the rename back on
 * the controller. A successful transfer adds bytes and a completed count to the session. Failures
 * are sorted in a fixed order: missing source, aborted, corrupt gzip, non-retryable HTTP status,
 * then retry exhaustion or fatal errors. Anything else is logged, followed by a sleep and another
 * pass.
 */
package com.ixdaria.restore;

import java.text.MessageFormat;

import com.ixdaria.afc.util.QueueItem;
import com.ixdaria.afc.util.QueueTask;
import com.ixdaria.afc.util.RetryTimer;
import com.ixdaria.ani.util.UnrecoverableException;

class TransferFileTask implements QueueTask
{
    private CloudManager context;
    private TransferSession session;
    private String srcParent;
    private String destParent;
    private FileEntry2 srcFile;
    private FileEntry2 destFile;
    private boolean overwrite;
    private boolean preserveTime;
    private boolean skipVerify;
    private boolean skipCheck;
    private boolean flag;
    private String label;
    private TransferFileController controller;
    private String key;
    private int attempt;
    private int maxAttempts;
    private boolean retryable;

    /**
     * Set only when a temporary download entry is used; it is the entry to rename back to.
     */
    private FileEntry2 original = null;

    TransferFileTask(CloudManager context, TransferSession session, String srcParent, FileEntry2 srcFile, boolean overwrite, boolean preserveTime, String destParent, FileEntry2 dest, boolean skipVerify, boolean skipCheck, String label, boolean flag, boolean retryable, TransferFileController controller)
    {
        this.context = context;
        this.session = session;
        this.srcParent = srcParent;
        this.srcFile = srcFile;
        this.destParent = destParent;
        // Download to a temporary ".download" entry, renamed back once the transfer is done
        if (session.getDestination() instanceof LocalDiskManager && !skipVerify && !skipCheck)
        {
            this.original = dest;
            // original keeps the real name while destFile gets the temporary name, so an
            // interrupted download never sits under the final name.
            destFile = CloudManager.createDownloadEntry(dest, skipVerify, skipCheck);
            String sDownloaded = dest.getName() + ".download";
            destFile.setName(sDownloaded);
            destFile.setDisplayName(sDownloaded);
        }
        else
        {
            destFile = dest;
        }
        this.overwrite = overwrite;
        this.preserveTime = preserveTime;
        this.skipVerify = skipVerify;
        this.skipCheck = skipCheck;
        this.label = label;
        this.flag = flag;
        this.controller = controller;
        // The key is built from the final dest, not the temporary entry, so tasks aimed at the
        // same final path count as duplicates.
        key = session.getDestination().getAbsolutePath(destParent, dest);
        attempt = 1;
        // Both values stay 1 throughout this class, so an aborted transfer is always marked
        // failed.
        maxAttempts = 1;
        this.retryable = retryable;
    }

    @Override
    public void beforeRun()
    {
        // Prepares the logger before run so the transfer logging in run can write.
        if (!this.context.logger.isReady())
        {
            this.context.logger.prepare(); // Prepare logger for write if necessary
        }
    }

    @Override
    public void run()
    {
        CloudManager srcManager = this.session.getSource();
        CloudManager destManager = this.session.getDestination();

        // Retry up to retryCount times, sleeping at most upperSleepLimit minutes between retries
        RetryTimer retry = new RetryTimer(RetryTimer.DEFAULT_MODE, 2, CloudManager.retryCount, CloudManager.upperSleepLimit * 60 * 1000);
        // Built from destFile, so with a temporary entry this is the ".download" path that errors
        // and cleanup refer to.
        String destAbsPath = destManager.getAbsolutePath(destParent, destFile);

        // Allows at most retryCount + 1 passes, e.g. 4 for a retryCount of 3; every terminal
        // outcome returns from inside the loop.
        for (int i = 0; i <= CloudManager.retryCount; i++)
        {
            try
            {
                CloudManager.logTransfer(context.logger, srcManager.getStorage().getName(), srcManager.getAbsolutePath(srcParent, srcFile),
                                         destManager.getStorage().getName(), destAbsPath);

                session.addTransferredBytes(CloudManager.transferFile(context, srcManager, srcParent, srcFile, overwrite, preserveTime, destManager, destParent, destFile, skipVerify, skipCheck, label, flag, retryable, controller));

                try
                {
                    // Set last modified time only if delete is supported and verification is not skipped
                    boolean allowDelete = destManager.isDeleteSupported();

                    // Neither branch decides success: a failure to set the time is only printed in
                    // debug mode.
                    if (!skipVerify && allowDelete)
                    {
                        try
                        {
                            long lastModified = session.getSource().getLastModified(srcParent, srcFile);
                            destManager.setLastModified(destParent, destFile, lastModified);
                        }
                        catch (Throwable t)
                        {
                            if (context.isDebug())
                            {
                                System.out.println("Fail to set last modified time of dest file \"" + destFile.getName()
                                                   + "\" in \"" + destParent + "\". Error=" + t.getMessage());
                            }
                        }
                    }
                }
                finally
                {
                    // Queue the follow-up rename of the temporary ".download" file, if any
                    controller.enqueue(destManager, destParent, original, destFile);
                }

                // Counted only after the transfer and the enqueue both complete without throwing.
                session.addCompleted(1L);

                // Success clears a stored error only if it was recorded for this same destination
                // path.
                if (controller.error != null && controller.error.path.equals(destAbsPath))
                {
                    controller.error = null;
                }
                return;
            }
            catch (Throwable t)
            {
                // Skip transfer if it is a "File does not exist" error
                if (CloudManager.hasCause(t, CloudManager.fileExceptionClasses))
                {
                    String sLog = "Skip transfer because file does not exist, faSrc={0}, sDestParent={1}";
                    String sLogDetails = "[CloudManager.TransferFileTask.run] " + sLog + ", reason = {2}: {3}";
                    String sLogMsg = MessageFormat.format(sLog, srcFile.getName(), destParent);
                    String sLogDetailsMsg = MessageFormat.format(sLogDetails, srcFile.getName(), destParent, t.getClass().getName(), t.getMessage());

                    context.logger.logCompressed(sLogMsg); // Compressed log
                    context.logger.logDetails(sLogDetailsMsg);

                    // Record the skipped source file
                    String sSrcAbsPath = srcManager.getAbsolutePath(srcParent, srcFile);
                    // A missing source counts as skipped, not failed, and is never retried.
                    context.activeTasks.markSkipped(new TransferError(sSrcAbsPath, t));

                    return;
                }
                else if (CloudManager.hasCause(t, TransferAbortedException.class))
                {
                    if (attempt >= maxAttempts)
                    {
                        context.activeTasks.markFailed(new TransferError(destAbsPath, t));
                    }

                    return;
                }

                // getMessage can return null, so it is checked before contains is called.
                String msg = t.getMessage();
                if (msg != null && msg.contains("Not in GZIP format"))
                {
                    // Gzip data that fails to parse will not improve on retry, so it is wrapped as
                    // unrecoverable and not retried.
                    context.activeTasks.markFailed(new TransferError(destAbsPath, new UnrecoverableException(msg, t)));
                    return;
                }
                else if (CloudManager.findHttpStatusCause(t, CloudManager.httpStatusCodesNoRetry) != null)
                {
                    context.activeTasks.markFailed(new TransferError(destAbsPath, new UnrecoverableException(msg, t)));
                    return;
                }

                // Reached after retries are used up or on a fatal error; the partial destination
                // is cleaned up before the task is marked failed.
                if (retry.isMaxReached() || CloudManager.isFatal(t))
                {
                    try
                    {
                        if (destManager instanceof PooledCloudManager)
                        {
                            ((PooledCloudManager) destManager).releaseResources(); // Release resource
                        }

                        if (!destManager.isDeleteDisabled())
                        {
                            // Removes the partly written destination entry unless the manager has
                            // deletion disabled.
                            destManager.delete(true, destParent, destFile);
                        }
                    }
                    catch (Throwable t2)
                    {
                        t2.printStackTrace();
                        // The finally block still marks the task failed before this return.
                        return;
                    }
                    finally
                    {
                        context.activeTasks.markFailed(new TransferError(destAbsPath, t));
                    }

                    return;
                }

                String sLog = "Failed to transfer file, faSrc={0}, sDestParent={1}" + ", will retry after {2} seconds (# of retry: {3}/{4})";
                String sLogDetails = "[CloudManager.TransferFileTask.run] Will retry transfer" + ", faSrc={0}, sDestParent={1}, reason = {2}: {3}";
                // Shown as retry count + 1 out of CloudManager.retryCount; the sleep is given in
                // seconds after dividing milliseconds by 1000.
                String sLogMsg = MessageFormat.format(sLog, srcFile.getName(), destParent, retry.getSleepTime() / 1000, retry.getRetryCount() + 1,
                                                      CloudManager.retryCount);
                String sLogDetailsMsg = MessageFormat.format(sLogDetails, srcFile.getName(), destParent, t.getClass().getName(),
                                                             t.getMessage());

                context.logger.logCompressed(sLogMsg); // Compressed log
                context.logger.logDetails(sLogDetailsMsg);

                try
                {
                    // An interrupt only cuts the sleep short, and the loop then goes on to its
                    // next pass.
                    retry.sleep(this);
                }
                catch (InterruptedException e)
                {
                    // Ignore, continue retry
                }
            }
        }
    }

    @Override
    public String toString()
    {
        return "TransferFileTask[" + "mircfg=" + session + ", sSrcParent='" + srcParent + '\'' + ", sSrcName='" + srcFile.getName() + '\'' + ", sDestParent='" + destParent + '\'' + ", sDestName='" + destFile.getName() + '\'' + ']';
    }

    @Override
    public boolean isDuplicate(QueueItem taskOther)
    {
        if (!(taskOther instanceof TransferFileTask))
        {
            return false;
        }

        // Two TransferFileTasks are duplicates when they share a key, that is, the same final
        // destination path; other queue items never match.
        return getKey().equals(((TransferFileTask) taskOther).getKey());
    }

    @Override
    public boolean isDuplicateCheckEnabled()
    {
        return true;
    }

    @Override
    public String getKey()
    {
        return key;
    }
}
