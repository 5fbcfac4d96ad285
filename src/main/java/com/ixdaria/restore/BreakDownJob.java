package com.ixdaria.restore;

import com.ixdaria.backup.StandardBackupCommand;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * One job of a Microsoft 365 backup broken down by source (a user, a site collection, the public
 * folders): the job's set (a copy of the backup's, selecting the source's paths) is backed up to
 * the destination by this build's command of its kind; a failure is logged as an error of the
 * backup.
 */
public abstract class BreakDownJob implements Runnable
{
	protected final BaseBackupCmd parent;
	protected final BackupSet jobBackupSet;
	protected final BackupLogger logger;
	protected final AbstractDestination destination;
	protected final String path;

	protected BreakDownJob(BaseBackupCmd parent, BackupSet jobBackupSet, BackupLogger logger, AbstractDestination destination, String path)
	{
		this.parent = parent;
		this.jobBackupSet = jobBackupSet;
		this.logger = logger;
		this.destination = destination;
		this.path = path;
	}

	/** The command that backs the job's set up. */
	protected abstract StandardBackupCommand createCommand(com.ixdaria.cloudbacko.core.profile.BackupSet set, BackupOptions options);

	@Override
	public void run()
	{
		BackupOptions options = parent.getOptions();
		// The job's set must be the profile BackupSet type, or the cast throws ClassCastException
		// before anything is backed up.
		StandardBackupCommand command = createCommand((com.ixdaria.cloudbacko.core.profile.BackupSet) jobBackupSet, options);
		// The backup runs on the calling thread, so run returns only when it has ended.
		command.run();
		// A successful backup logs nothing here; a failure logs the command's errors in their
		// string form, tagged with the subclass name and the source path.
		if (!command.getResult().isSuccessful())
			logger.error("[" + getClass().getSimpleName() + "] " + path + ": " + command.getResult().getErrors());
	}
}
