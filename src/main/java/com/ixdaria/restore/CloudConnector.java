package com.ixdaria.restore;

import com.ixdaria.backup.CloudConfig;
import com.ixdaria.backup.Credentials;
import com.ixdaria.backup.JobContext;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.File;
import java.util.Locale;

/**
 * The client's connection to its backup account: the client's home folder (settings, ipc, logs),
 * the language its messages are given in and the account's user. As the context of the jobs it
 * runs (an index opened through it), it logs on as that user.
 */
public class CloudConnector extends JobContext
{
    private final File homeDir;

    private final Locale locale;

    private final User user;

    public CloudConnector(File homeDir, Locale locale)
    {
        this(homeDir, locale, new User());
    }

    public CloudConnector(File homeDir, Locale locale, User user)
    {
        super(user.getID(), locale, new Credentials(user.getID(), ""));
        this.homeDir = homeDir;
        this.locale = locale;
        this.user = user;
    }

    public User getUser()
    {
        return user;
    }

    public File getHomeDir()
    {
        return homeDir;
    }

    public Locale getLocale()
    {
        return locale;
    }

    private final java.util.Map<String, IndexStatistics> indexStatistics = new java.util.concurrent.ConcurrentHashMap<String, IndexStatistics>();

    /**
     * The storage manager of a destination of a backup set, over the destination's storage settings,
     * working in the given folder; isBackup for a manager that writes a backup.
     */
    public CloudManager createCloudManager(BackupSet set, CloudConfig accessInfo, String name, EventMulticaster events, String workingDir, IndexStatistics statistics, boolean isBackup)
    {
        return CloudManager.createWithFlag(accessInfo, new File(workingDir), new CloudLogger(), null, null, null, isBackup);
    }

    /** The client's report logs, in its log folder. */
    public ReportLogger getReportLogger()
    {
        return new ReportLogger(getLogDir());
    }

    /** The client's log folder: "log" in its home folder (one folder per backup set in it). */
    public File getLogDir()
    {
        return new File(homeDir, "log");
    }

    /** The index statistics kept for a destination during this run; null when none yet. */
    public IndexStatistics getIndexStatistics(String destinationId)
    {
        return indexStatistics.get(destinationId);
    }

    public void setIndexStatistics(String destinationId, IndexStatistics statistics)
    {
        indexStatistics.put(destinationId, statistics);
    }
}
