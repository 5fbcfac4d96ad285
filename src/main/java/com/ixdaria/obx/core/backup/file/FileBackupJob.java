package com.ixdaria.obx.core.backup.file;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.ClientType;
import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.CloudManager;
import com.ixdaria.restore.CloudManagerList;
import com.ixdaria.restore.JobContext;
import com.ixdaria.restore.JobType;
import com.ixdaria.restore.OperationType;
import com.ixdaria.restore.UploadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A job run on a backup set's index of one destination (an integrity check): the open index, the
 * destination's storage managers, the folders to upload with the index when it is committed, and
 * who runs the job.
 */
public class FileBackupJob
{
    private final JobContext context;

    private final CloudIndex index;

    private final ArrayList uploadList = new ArrayList();

    private JobType jobType;

    public FileBackupJob(JobContext context, CloudIndex index)
    {
        this.context = context;
        this.index = index;
    }

    /** Uploads the client's system logs written since the time to the backup server (when it takes them). */
    public static void uploadLogs(JobContext jobCtx, long since)
    {
        CloudIndex.uploadSystemLogFilesToServer((CloudConnector) jobCtx, since);
    }

    public CloudIndex getIndexManager()
    {
        return index;
    }

    public BackupSet getBackupSet()
    {
        return index.backupSet;
    }

    public AbstractDestination getDestination()
    {
        return index.getDestination();
    }

    public CloudManagerList getCloudManagers()
    {
        return new CloudManagerList(index.getDestinationList());
    }

    /** The folder of the job's index files on the destination of the manager: BLOCKS/<job>. */
    public String getIndexPath(CloudManager manager)
    {
        return index.getBlocksPath(manager) + manager.getPathSeparator() + index.getJobId();
    }

    public File getLocalIndexDir()
    {
        return new File(index.getIndexDirPath());
    }

    /** The folders uploaded with the index when it is committed (UploadItem). */
    public ArrayList getUploadList()
    {
        return uploadList;
    }

    public boolean isIndexEmpty(boolean checkData) throws IndexQueryException
    {
        return index.isEmpty(checkData);
    }

    /** The job's kind, recorded in the index's audit trail when the index is committed. */
    public void setJobInfo(String emailId, JobType jobType, String userAgent, String hostName)
    {
        this.jobType = jobType;
    }

    /**
     * Saves the index (when save is set) and uploads it when the callback asks for it (the check
     * changed it), keeping the destinations open for reuse when reuseDest is set.
     */
    public UploadResult commitIndex(boolean save, boolean reuseDest, boolean skipRetentionDelete, boolean indexOnly, boolean uploadLogs, UploadCallback callback, List uploadItems) throws IOException
    {
        if (save && jobType != null)
        {
            index.recordOperation(index.getJobId(), OperationType.REMOVE, ClientType.OBC, context);
        }
        return index.close(null, save, save && callback.isUploadIndex(), true, uploadLogs, !reuseDest);
    }

    /** commitIndex of a multi-host set, whose index files are named. */
    public UploadResult commitIndexWithNames(List indexNames, boolean save, boolean reuseDest, boolean skipRetentionDelete, boolean indexOnly, boolean uploadLogs, UploadCallback callback, List uploadItems) throws IOException
    {
        return commitIndex(save, reuseDest, skipRetentionDelete, indexOnly, uploadLogs, callback, uploadItems);
    }

    public UploadResult close(boolean save) throws IOException
    {
        return index.close(save);
    }

    public UploadResult shutdown(boolean save, boolean upload, boolean indexOnly, boolean uploadLogs, UploadTarget target, ArrayList directTargets) throws IOException
    {
        return index.close(save, upload, indexOnly, uploadLogs, target, directTargets);
    }

    public void closeDestination()
    {
        index.closeDestinations();
    }

    /** Deletes the job's local copy of the index. */
    public void discard()
    {
        index.deleteLocalIndex();
    }
}
