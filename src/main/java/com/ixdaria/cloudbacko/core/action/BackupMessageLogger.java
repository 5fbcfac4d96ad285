package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.restore.BackupLogger;

/**
 * Writes the messages of a backup's tools into the backup's log, as errors or as information.
 */
class BackupMessageLogger
{
    private final BackupLogger logger;

    BackupMessageLogger(BackupLogger pLogger)
    {
        logger = pLogger;
    }

    /**
     * Static, with the owner passed in; pError picks the error or the info level of the owner's
     * logger.
     */
    static void writeMessage(BackupMessageLogger pOwner, String pMessage, boolean pError)
    {
        if (pError)
        {
            pOwner.logger.error(pMessage);
        }
        else
        {
            pOwner.logger.info(pMessage);
        }
    }
}
