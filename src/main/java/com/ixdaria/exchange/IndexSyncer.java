package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;
import com.ixdaria.restore.CloudException2;

import java.io.InputStream;

/**
 * A destination that keeps the backup server's records of the backup jobs it stores: their
 * start, end, errors and progress, the client's logs and statistics, and the backup sets.
 */
public interface IndexSyncer
{
    void logStartBackup(String sBackupSetID, String sDestinationID, String sJobID, String sStartTime, boolean bIsCdp, String sMinorVersion, String sBackupJobMode, String sDatabaseNames, String sVirtualMachineNames, String sPublicFolderNames, boolean bIsSkipBackup, String sOSType) throws CloudException2;

    void logEndBackup(String sBackupSetID, String sDestinationID, String sJobID, String sEndTime, boolean bIsCdp, String sMinorVersion, String sStatus, long lTotalCompressedSize, long lTotalUncompressedSize, int iTotalFileCount) throws CloudException2;

    void logBackupError(String sBackupSetID, String sDestinationID, String sJobID, String sMinorVersion, String sMessage) throws CloudException2;

    void updateProgress(ProgressInfo progress) throws CloudException2;

    /**
     * The backup-server account this destination reports to.
     */
    ObsAccount getAccount();

    void uploadLogs(String srcId, String dstId, String logPath, boolean isAppend) throws CloudException2, InterruptedException;

    void clearStatistics(String srcId, String identifier) throws CloudException2, InterruptedException;

    /**
     * The backup set goes in as JSON and the server's answer comes back as a stream.
     * ObsRequestException when the request cannot be sent or its answer read.
     */
    InputStream updateBackupSet(InputStream json) throws ObsRequestException, HttpStatusException;
}
