/*
 * Writes a UTF-8 text log for one index migration run and keeps file counts and byte totals for
 * current and retention entries. The migration code increments those totals directly through the
 * package-private fields. Lines are timestamped and tagged info or erro, getSummary folds the
 * counters into one totals line, and close releases the file.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.SizeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

class IndexMigrationLogger
{
    private BufferedWriter writer;
    int currentCount = 0;
    int retentionCount = 0;
    private int totalCount = 0;
    long currentBytes = 0;
    long retentionBytes = 0;
    private long totalBytes = 0;

    /**
     * Creates fHome/Migration when needed and opens IndexMigration_<job>.log inside it.
     * FileOutputStream without append truncates an earlier log of the same job. A null home, or a
     * null or empty job name, raises a RuntimeException before any file is touched.
     */
    IndexMigrationLogger(File fHome, String sBackupJob) throws FileNotFoundException, UnsupportedEncodingException
    {
        if(fHome == null)
        {
            throw new RuntimeException("[IndexMigrationLogger.init] fHome cannot be NULL.");
        }
        else if(sBackupJob == null || "".equals(sBackupJob))
        {
            throw new RuntimeException("[IndexMigrationLogger.init] sBackupJob cannot be NULL.");
        }
        else
        {
            File fTmpDir = new File(fHome, "Migration");
            FileUtil.mkdirs(fTmpDir, true);

            File logFile = new File(fTmpDir, "IndexMigration_" + sBackupJob + ".log");
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile.getPath()), "UTF-8"));
        }
    }

    final void logInfo(String message)
    {
        writeLine("info", message);
    }

    final void logError(String message)
    {
        writeLine("erro", message);
    }

    /**
     * Each line is the timestamp, the bracketed type, the message and CRLF. A write failure is
     * swallowed, and its stack trace is printed only when the migration debug property is set.
     */
    private void writeLine(String log_type, String message)
    {
        if(writer == null)
        {
            return;
        }
        else
        {
            try
            {
                writer.write(DateUtil.getCurrentTimestamp() + " [" + log_type + "] " + message + "\r\n");
            }
            catch(IOException e)
            {
                if(MigrateV6Index.DEBUG)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    final void close()
    {
        if(this.writer == null)
        {
            return;
        }
        else
        {
            try
            {
                writer.close();
            }
            catch(IOException e)
            {
                if(MigrateV6Index.DEBUG)
                {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Totals are recomputed from the four counters on each call. For example, 3 current files
     * totalling 300 bytes and 2 retention files totalling 50 bytes report 5 files and 350 bytes,
     * with each size formatted and given a B suffix.
     */
    final String getSummary()
    {
        // summary
        totalCount = currentCount + retentionCount;
        totalBytes = currentBytes + retentionBytes;
        return MessageFormat.format("Total no. of migrated files: {0}({1}) ; " +
				                    "Current file: {2}({3}) ; " +
				                    "Retention file: {4}({5}).",
				                    totalCount, SizeUtil.formatSize(totalBytes) + "B",
                                    currentCount, SizeUtil.formatSize(currentBytes) + "B",
				                    retentionCount, SizeUtil.formatSize(retentionBytes) + "B");
    }
}
