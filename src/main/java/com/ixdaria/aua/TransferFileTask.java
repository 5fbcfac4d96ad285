/*
 * Queued job that copies one source entry to the destination through CloudManager.transferFile.
 * When the destination supports seek, it passes the source size to setTimestampOf, then records
 * the change with the controller and counts one completion. Causes listed as ignored are logged as
 * skipped. Aborts and GZIP format errors fail at once. Non-retryable errors, or an exhausted
 * backoff, remove the partial destination and fail. Any other error sleeps under exponential
 * backoff and retries. Two tasks with the same destination path key count as duplicates in the
 * queue.
 */
package com.ixdaria.aua;

import java.text.MessageFormat;

import com.ixdaria.afc.util.QueueItem;
import com.ixdaria.afc.util.QueueTask;
import com.ixdaria.afc.util.RetryBackoff;
import com.ixdaria.ani.util.CorruptedStreamException;

class TransferFileTask implements QueueTask {
    private CloudManager manager = null;

    private MirrorConfig context = null;
    private String srcParent;
    private FileAttribute srcEntry;

    private String destParent = null;
    private FileAttribute destEntry = null;

    private boolean overwrite, verify, skipTimestamp;
    private boolean compressed;

    private boolean encrypted;
    private String tempSuffix;

    private TransferFileController controller;

    private String key = null;

    private int attempts, maxAttempts;

    private boolean resumable;
    private FileAttribute originalDest = null;

    TransferFileTask(CloudManager manager, MirrorConfig context, String srcParent, FileAttribute fileSrc, boolean overwrite, boolean verify, String destParent, FileAttribute fileDest,
        boolean skipTimestamp, boolean compressed, String tempSuffix, boolean encrypted, boolean resumable, TransferFileController controller)
    {
        this.manager = manager;
        this.context = context;

        this.srcParent = srcParent;
        this.srcEntry = fileSrc;

        this.destParent = destParent;
        // For an encrypted destination with timestamps kept and no compression, the transfer
        // writes to a copy of the entry with ".download" appended, so "a.txt" becomes
        // "a.txt.download". originalDest keeps the real entry for recordChange.
        if (context.getDest() instanceof EncryptedCloudManager && !skipTimestamp && !compressed)
        {
            originalDest = fileDest;
            destEntry = CloudManager.withFlags(originalDest, skipTimestamp, compressed);
            String s = originalDest.getName() + ".download";
            destEntry.setName(s);
            destEntry.setDisplayName(s);
        }
        else
        {
            destEntry = fileDest;
        }

        this.overwrite = overwrite;
        this.verify = verify;
        this.skipTimestamp = skipTimestamp;
        this.compressed = compressed;

        this.tempSuffix = tempSuffix;
        this.encrypted = encrypted;
        this.controller = controller;

        // The key is built from the caller's fileDest, not the ".download" copy, so duplicate
        // checks use the final destination path.
        key = context.getDest().getEntryPath(destParent, fileDest);

        // Neither field changes afterwards, so attempts >= maxAttempts holds and every abort is
        // recorded as failed.
        maxAttempts = 1;
        attempts = 1;

        this.resumable = resumable;
    }

    @Override
    public void prepare()
    {
        if (!manager.logger.isReady()) manager.logger.prepare();
    }

    @Override
    public void run()
    {
        CloudManager cloudSrc = context.getSource();
        CloudManager cloudDest = context.getDest();

        // The last argument converts upperSleepLimit from minutes to milliseconds, so 5 gives
        // 300000.
        RetryBackoff backoff = new RetryBackoff(RetryBackoff.EXPONENTIAL, 2, CloudManager.retryCount, CloudManager.upperSleepLimit * 60 * 1000);

        String destFullPath = cloudDest.getEntryPath(destParent, destEntry);

        // The loop runs at most retryCount + 1 times. Every outcome returns or breaks except the
        // retry path, which sleeps and loops again.
        for (int nRetry = 0; nRetry <= CloudManager.retryCount; nRetry++)
        {
            try
            {
                manager.logger.debug("Transfer file='" + destFullPath + "'");
                CloudManager.transferFile(manager, context.getSource(), srcParent, srcEntry, overwrite, verify, cloudDest, destParent, destEntry, skipTimestamp, compressed,
                    tempSuffix, encrypted, resumable, controller);

                String encryptionFileName = null;
                String tempFile = null;
                if (compressed)
                {
                    encryptionFileName = tempSuffix == null ? manager.getSettings().getEncryptionFileName() : tempSuffix;
                }

                try
                {
                    // The timestamp is set only when the destination supports seek and
                    // skipTimestamp is off. A failure here is printed in debug mode only and does
                    // not fail the transfer.
                    boolean bUseTimeOf = cloudDest.supportsSeek();

                    if (!skipTimestamp && bUseTimeOf)
                    {
                        try
                        {
                            long lSrcSize = this.context.getSource().sizeOfEntry(srcParent, srcEntry);
                            cloudDest.setTimestampOf(destParent, destEntry, lSrcSize);
                        }
                        catch (Throwable t)
                        {
                            if (manager.isDebug())
                            {
                                System.out
                                    .println(
                                        "Fail to set last modified time of dest file \"" + destEntry.getName() + "\" in \"" + destParent + "\". Error=" + t.getMessage());
                            }
                        }
                    }
                }
                finally
                {
                    // This runs in finally, so the change is recorded even when supportsSeek
                    // throws. That exception then reaches the outer catch.
                    controller.recordChange(cloudDest, destParent, originalDest, destEntry);
                }

                context.addCompleted(1L);

                // A controller error is cleared only when it names this same destination path, so
                // errors for other files stay.
                if (controller.error != null) if (controller.error.name.equals(destFullPath)) controller.error = null;

                return;
            }
            catch (Throwable error)
            {
                // Causes matching ignoredExceptions end the task with no retry. They are recorded
                // as skipped under the source path, not the destination path.
                if (CloudManager.hasCauseOf(error, CloudManager.ignoredExceptions))
                {
                    String sMessageKey = "Skip transfer because file does not exist, faSrc={0}, sDestParent={1}";
                    String sLogKey =
                        "[CloudManager.TransferFileTask.run] Skip transfer because file does not exist, faSrc={0}, sDestParent={1}, reason = {2}: {3}";

                    String sMessage = MessageFormat.format(sMessageKey, srcEntry.getName(), destParent);
                    String sLog = MessageFormat.format(sLogKey, srcEntry.getName(), destParent, error.getClass().getName(), error.getMessage());
                    manager.logger.warn(sMessage);
                    manager.logger.debug(sLog);

                    String faSrc = cloudSrc.getEntryPath(srcParent, srcEntry);
                    FailureInfo failure = new FailureInfo(faSrc, error);

                    manager.taskTracker.addSkipped(failure);

                    return;
                }

                if (error instanceof TransferAbortedException)
                {
                    if (attempts >= maxAttempts)
                    {
                        FailureInfo failure = new FailureInfo(destFullPath, error);
                        manager.taskTracker.addFailed(failure);
                    }
                    return;
                }

                String message = error.getMessage();

                // A "Not in GZIP format" message is wrapped as CorruptedStreamException and failed
                // without a retry.
                if (message != null && message.contains("Not in GZIP format"))
                {
                    FailureInfo failure = new FailureInfo(destFullPath, new CorruptedStreamException(message, error));
                    manager.taskTracker.addFailed(failure);
                    return;
                }

                // On giving up, a resettable destination is reset and the partial destination
                // entry removed. Errors during cleanup are printed, while the failure is still
                // recorded in finally, and break leaves the loop.
                if (backoff.isExhausted() || CloudManager.isNonRetryable(error))
                {
                    try
                    {
                        if (cloudDest instanceof ResettableCloudManager) ((ResettableCloudManager)cloudDest).reset();
                        cloudDest.removeEntryOf(destParent, destEntry);
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                    }
                    finally
                    {
                        FailureInfo failure = new FailureInfo(destFullPath, error);
                        manager.taskTracker.addFailed(failure);
                    }
                    break;
                }

                // The attempt shown is getRetryCount() + 1 out of retryCount, so a count of 0 with
                // retryCount 3 reads "1/3". Seconds use integer division, so 1500 ms prints as 1.
                int nTry = backoff.getRetryCount();
                long lSleepMillis = backoff.getSleepMillis();

                String sMessageKey =
                    "Failed to transfer file, faSrc={0}, sDestParent={1}, will retry after {2} seconds (# of retry: {3}/{4})";
                String sLogKey = "[CloudManager.TransferFileTask.run] Will retry transfer, faSrc={0}, sDestParent={1}, reason = {2}: {3}";

                String sMessage =
                    MessageFormat.format(sMessageKey, srcEntry.getName(), destParent, lSleepMillis / 1000, nTry + 1, CloudManager.retryCount);
                String sLog = MessageFormat.format(sLogKey, srcEntry.getName(), destParent, error.getClass().getName(), error.getMessage());
                manager.logger.warn(sMessage);
                manager.logger.debug(sLog);

                try
                {
                    // An interrupted sleep is ignored, and the loop retries at once.
                    backoff.sleep(this);
                }
                catch (InterruptedException ignore)
                {
                }
            }
        }
    }

    @Override
    public String toString()
    {
        return "TransferFileTask[" + "mircfg=" + context + ", sSrcParent='" + srcParent + '\'' + ", sSrcName='" + srcEntry.getName() + '\'' + ", sDestParent='" + destParent
            + '\'' + ", sDestName='" + destEntry.getName() + '\'' + ']';
    }

    @Override
    public boolean isDuplicateOf(QueueItem another)
    {
        // Only another TransferFileTask can be a duplicate, compared by the destination path key
        // set in the constructor.
        if (!(another instanceof TransferFileTask)) return false;

        return getKey().equals(((TransferFileTask) another).getKey());
    }

    @Override
    public boolean isUnique()
    {
        return true;
    }

    @Override
    public String getKey()
    {
        return key;
    }
}
