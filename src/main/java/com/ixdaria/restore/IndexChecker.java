package com.ixdaria.restore;

import com.ixdaria.obx.core.backup.file.CloudIndex;
import com.ixdaria.obx.core.backup.file.FileBackupJob;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.StatisticsBean;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Checks a backup set's index on one destination against the data stored there: each file record
 * of the index must have its data under the destination's blocks folder (BLOCKS/<backup date>/<path>,
 * FileIndex.getStoragePath), of the record's size and, when the mode checks CRCs, of the record's
 * CRC32 (for the file engines' index, its version's data as the engine reads it: EngineIndexCheck). Records that fail are noted in the check's IntegrityCheck and leave the index when the
 * result is saved; the statistics of the destination are recalculated from the records that pass
 * (data area: the current versions, retention area: the older ones).
 */
public class IndexChecker
{
    private final FileBackupJob fileBackup;

    private final CheckLog log;

    private IntegrityCheck integrityCheck;

    public IndexChecker(FileBackupJob fileBackup, CheckLog log)
    {
        this.fileBackup = fileBackup;
        this.log = log;
    }

    public FileBackupJob getFileBackup()
    {
        return fileBackup;
    }

    public IntegrityCheck getIntegrityCheck()
    {
        return integrityCheck;
    }

    public void setIntegrityCheck(IntegrityCheck integrityCheck)
    {
        this.integrityCheck = integrityCheck;
    }

    /**
     * The quick check run with a backup: the data is looked for, its CRC not read; simulate keeps
     * the index as it is.
     */
    public BackupStats runCheck(JobContext jobCtx, VerifyMode vmode, boolean reportProgress, boolean rebuild, boolean simulate) throws IOException
    {
        // The result is marked as coming from the quick check; simulate is passed as skipUpdate.
        BackupStats stats = check(jobCtx, vmode, reportProgress, simulate);
        stats.setFromPdic(true);
        return stats;
    }

    /**
     * The check of an integrity-check job; skipUpdate keeps the index as it is (a test run, or a
     * result held back for the user's decision: saved later through getIntegrityCheck).
     */
    public BackupStats runDetailedCheck(JobContext jobCtx, VerifyMode vmode, boolean reportProgress, boolean rebuild, boolean skipUpdate, boolean skipStatistics) throws IOException
    {
        return check(jobCtx, vmode, reportProgress, skipUpdate);
    }

    private BackupStats check(JobContext jobCtx, VerifyMode vmode, boolean reportProgress, boolean skipUpdate) throws IOException
    {
        CloudIndex index = fileBackup.getIndexManager();
        CloudBFS records = index.getLocalIndex();
        AbstractDestination dest = fileBackup.getDestination();
        BackupStats stats = new BackupStats(dest.getID(), dest.getName());
        // A new IntegrityCheck is created on each run and replaces any one given through
        // setIntegrityCheck. A held-back result must therefore be taken before the next check.
        integrityCheck = new IntegrityCheck(records);
        long invalid = 0;
        FileEntryIterator it = records.iterateFiles();
        try
        {
            while (it.hasNext())
            {
                BackupFile file = (BackupFile) it.next();
                // Removed, directory, link and chunk-folder records are neither checked nor
                // counted in either area.
                if (file.isRemoved() || file.isDirectory() || file.isLink() || file.isChunkFolder())
                {
                    continue;
                }
                if (reportProgress)
                {
                    log.setProgressMessage(file.getFullPath());
                }
                // A compressed size of 0 or less falls back to the plain size. For example, size
                // 1000 with compressed size 0 counts as 1000.
                long compressed = file.getCompressedSize() > 0 ? file.getCompressedSize() : file.getSize();
                // When the mode does not check data, every record passes. The job's engine check,
                // when there is one, takes the place of the blocks-folder lookup.
                if (vmode.isCheckingData() && !(fileBackup.getEngineCheck() != null ? fileBackup.getEngineCheck().isValid(file, vmode.isCheckingCrc())
                    : hasValidData(index, records, file, vmode.isCheckingCrc())))
                {
                    log.warn("IndexChecker.check", Messages.messages.getMessage("INT_CHECK_INVALID_FILE", jobCtx.getLanguage(),
                        new Object[] { file.getFullPath(), file.getJobName(), dest.getName() }));
                    integrityCheck.addInvalid(file);
                    // A failed record counts only as removed size, never in the data or retention
                    // area.
                    stats.removedSize += compressed;
                    invalid++;
                    continue;
                }
                // Only records under the current job name count in the data area and the dedupe
                // saving; every older version goes to the retention area.
                if (FileIndex.CURRENT.equals(file.getJobName()))
                {
                    stats.addDataFileCount(1);
                    stats.addDataCompressed(compressed);
                    stats.addDataUncompressed(file.getSize());
                    stats.addDedupe(compressed, file.getSize());
                }
                else
                {
                    stats.addRetainFileCount(1);
                    stats.addRetainCompressed(compressed);
                    stats.addRetainUncompressed(file.getSize());
                }
            }
        }
        finally
        {
            // Closed even when a check or the log throws.
            it.close();
        }
        // The index is changed only when some record failed and the run is not a test or held-back
        // one; a clean run leaves the statistics not dirty.
        if (!skipUpdate && invalid > 0)
        {
            integrityCheck.saveResult(jobCtx, stats, true, false, false);
            stats.setDirty(true);
        }
        return stats;
    }

    /** Whether the record's data is stored on every destination of the index, whole (and with its CRC32). */
    private boolean hasValidData(CloudIndex index, CloudBFS records, BackupFile file, boolean checkCrc) throws IOException
    {
        BackupJob destinations = index.getDestinationList();
        // With no destinations in the list, every record passes.
        for (int i = 0; i < destinations.size(); i++)
        {
            CloudManager manager = destinations.getManager(i);
            // Example: storage path "d1/a/b.txt" on a destination whose separator is "\\" gives
            // "<blocks>\\d1\\a\\b.txt".
            String path = index.getBlocksPath(manager) + manager.getPathSeparator() + records.getStoragePath(file, 0).replace("/", manager.getPathSeparator());
            if (!manager.exists(path))
            {
                // Every destination must have the data; a single missing copy fails the record.
                return false;
            }
            if (checkCrc)
            {
                CRC32 crc = new CRC32();
                long size = 0;
                try (InputStream in = manager.openInput(path))
                {
                    byte[] buf = new byte[65536];
                    // The size is counted as the data is read, so data shorter or longer than the
                    // record fails even when its CRC would match.
                    for (int n; (n = in.read(buf)) > 0; size += n)
                    {
                        crc.update(buf, 0, n);
                    }
                }
                // CRC32's value is compared with the record's checksum, and the size must match as
                // well.
                if (size != file.getSize() || crc.getValue() != file.getChecksum())
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes recalculated statistics of a destination into the user's profile: data area,
     * retention area (file count, compressed and uncompressed size) and dedupe saving (original and
     * source data size).
     */
    public static void updateStatistics(JobContext jobCtx, String setId, String destId, long dataSize, long dataUncompressedSize, long dataFileCount,
        long retentionSize, long retentionUncompressedSize, long retentionFileCount, long originalSize, long sourceDataSize)
    {
        User user = jobCtx.getUser();
        // With no user, set or destination, the profile is left unchanged without an error.
        BackupSet set = user == null ? null : user.getBackupSet(setId);
        AbstractDestination dest = set == null ? null : set.getDestination(destId);
        if (dest == null)
        {
            return;
        }
        com.ixdaria.obx.cxp.cloud.Statistics stats = dest.getStatistics();
        // setStatistics takes the count before the sizes, unlike this method's parameters.
        stats.setStatistics(com.ixdaria.obx.cxp.cloud.StatisticsArea.DATA_AREA, dataFileCount, dataSize, dataUncompressedSize);
        stats.setStatistics(com.ixdaria.obx.cxp.cloud.StatisticsArea.RETENTION_AREA, retentionFileCount, retentionSize, retentionUncompressedSize);
        StatisticsBean dedupe = stats.getDedupeSaving();
        // The bean's compressed size holds the original size, and its uncompressed size holds the
        // source data size.
        dedupe.setCompressedSize(originalSize);
        dedupe.setUncompressedSize(sourceDataSize);
    }
}
