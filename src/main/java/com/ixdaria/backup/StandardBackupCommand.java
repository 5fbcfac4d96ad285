package com.ixdaria.backup;

import com.ixdaria.afc.util.Task;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.event.BackupSetEventSource;
import com.ixdaria.event.FileDestinationBackupJob;
import com.ixdaria.event.JobSettings;
import com.ixdaria.event.JobStatus;
import com.ixdaria.event.Logger;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.LocalDestination;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * A backup command: one job of one backup set to one destination. run() marks the set active in
 * its factory, runs the job and tells the listener how it ended; an error of the job ends it
 * with that error. With the factory's user profile, every set's job runs through the job events
 * of the event package (runJob), which keep its log, statistics and LastBackupTime in the set's home.
 */
public abstract class StandardBackupCommand implements Task
{
	protected final BackupSet backupSet;
	/** The set the job backs up (the same set: the spool and CDP code name it so). */
	protected final BackupSet targetSet;
	protected final String owner;
	protected final String backupType;
	protected final String trigger;
	protected final BackupSetListener statusListener;
	protected final AbstractTaskFactory taskFactory;
	protected final AbstractDestination destination;
	protected final BackupOutcome backupResult = new BackupOutcome();
	protected DbPlugin plugin;
	protected String pluginType;
	/**
	 * Set by cancel on another thread while run reads it.
	 */
	private volatile boolean stopRequested;
	/** The job's debug and screen logger, while its job runs. */
	protected Logger logger;
	private FileDestinationBackupJob job;
	/** The events of the running job, which keep its log and statistics. */
	protected BackupSetEventSource eventSource;

	public StandardBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		this.backupSet = set;
		this.targetSet = set;
		this.owner = owner;
		this.backupType = backupType;
		this.trigger = trigger;
		this.statusListener = listener;
		this.taskFactory = factory;
		this.destination = destination;
	}

	public void setPlugin(DbPlugin plugin, String type)
	{
		this.plugin = plugin;
		this.pluginType = type;
	}

	public BackupOutcome getResult()
	{
		return backupResult;
	}

	public boolean isStopRequested()
	{
		return stopRequested;
	}

	@Override
	public void cancel()
	{
		stopRequested = true;
		// This is a hook for subclasses; it does nothing here.
		wakeUp();
	}

	/**
	 * Wakes the command where it waits for its helpers.
	 */
	public void wakeUp()
	{
	}

	@Override
	public void run()
	{
		// Cleared again in the finally block, whatever the job does.
		taskFactory.setActive(backupSet.getID(), true);
		try
		{
			// Without a user profile, or for a command that stores into another command's job, the
			// backup runs directly with no job events.
			if (taskFactory.userProfile == null || !isOwnJob())
			{
				execute();
			}
			else
			{
				runJob();
			}
		}
		catch (Exception e)
		{
			// Some exceptions carry no message; their toString is used instead.
			String msg = e.getMessage() == null ? e.toString() : e.getMessage();
			backupResult.addError(msg);
			error(msg);
		}
		finally
		{
			taskFactory.setActive(backupSet.getID(), false);
			if (statusListener != null)
			{
				// The listener is told after the set is no longer marked active.
				statusListener.onCompleted(backupSet.getID(), backupResult.isSuccessful());
			}
		}
	}

	protected abstract void execute() throws Exception;

	/**
	 * The factory's user, when the backup server enabled each of these modules for it; else the
	 * command is refused with the message of messageKey (e.g. BS_MSSQL_MODULE_NOT_ENABLED).
	 */
	protected User checkModules(String messageKey, String... modules) throws BackupException
	{
		// Without a profile every module is refused. With no modules given, the user is returned
		// unchecked and may be null.
		User user = taskFactory.userProfile == null ? null : taskFactory.userProfile.getUser();
		for (String module : modules)
		{
			if (user == null || !user.isModuleEnabled(module))
			{
				throw new BackupException(Messages.get(messageKey));
			}
		}
		return user;
	}

	/** Whether the command runs a job of its own (one that stores into another command's job does not). */
	protected boolean isOwnJob()
	{
		return true;
	}

	public FileDestinationBackupJob getJob()
	{
		return job;
	}

	/** Names the set's job by its start time, unless the running job named it when it began (its log names that job). */
	protected void nameJob()
	{
		if (job == null)
		{
			// Reuses the job's name when the job already named the set.
			backupSet.setBackupJobName(com.ixdaria.afc.util.TimeFormatter.format(System.currentTimeMillis(), backupSet.getTimeZone()));
		}
	}

	protected String getJobName()
	{
		return JobProcess.buildName(backupSet.getType(), backupSet.getName(), "BACKUP", backupType);
	}

	/**
	 * Runs the destination's backup job (its start checks, session, events, retention and result)
	 * while the job's process marker is set; the job's task runs runBackupTask. The job's log
	 * (&lt;job name&gt;.log) and statistics (job.settings.stats) are kept in the set's home. A job that
	 * does not end completed is this command's error.
	 */
	protected void runJob() throws Exception
	{
		UserProfile profile = taskFactory.userProfile;
		File home = profile.getBackupSetHome(backupSet.getID());
		home.mkdirs();
		JobProcess process = new JobProcess(home, getJobName(), profile.getUserHome(), owner);
		// Set before the job starts and cleared in the finally block, also when the job throws.
		process.markRunning();
		try
		{
			JobSettings settings = new JobSettings(new File(home, "job.settings"));
			logger = settings.createLogger();
			eventSource = new BackupSetEventSource();
			job = new FileDestinationBackupJob(settings, backupSet, backupSet.getName(), "Backup", eventSource, new File(home, getJobName() + ".log").getPath(), null, destination)
			{
			};
			if (destination instanceof LocalDestination)
			{
				// the first job to a local folder makes it: the job's start checks that it is there
				new File(destination.getTopDir()).mkdirs();
			}
			job.setServer(new StandaloneBackupServer(profile, this));
			job.setBackupType(backupType);
			job.setLoginName(owner);
			job.executeBackup();
			// a job completed with warnings did what it was asked; the warnings are in its log
			if (job.getStatus() != JobStatus.COMPLETED && job.getStatus() != JobStatus.COMPLETED_WITH_WARNING)
			{
				String msg = job.getErrorMessage();
				msg = msg == null || msg.length() == 0 ? String.valueOf(job.getStatus()) : msg;
				backupResult.addError(msg);
				error(msg);
			}
		}
		finally
		{
			process.markEnded();
		}
	}

	/** The run of the job's task: runApplicationTask. */
	void runBackupTask() throws Exception
	{
		runApplicationTask();
	}

	/**
	 * The run of an application set's job task: the command's backup (execute), then the set's
	 * LastBackupTime; a stop asked for while it ran ends the job interrupted, and a backup that
	 * collected errors (which end its job COMPLETED_WITH_ERROR) stored no job to name there.
	 */
	final void runApplicationTask() throws Exception
	{
		execute();
		// A stop is only seen after execute returns.
		if (isStopRequested() && job != null)
		{
			job.stop();
			return;
		}
		if (backupResult.isSuccessful())
		{
			updateLastBackupTime();
		}
	}

	/**
	 * Keeps the job name of the last run in the set's home folder (file LastBackupTime).
	 */
	protected void updateLastBackupTime()
	{
		File home = taskFactory.userProfile.getBackupSetHome(backupSet.getID());
		// The file is overwritten with the name of the last successful job.
		try (Writer w = new FileWriter(new File(home, "LastBackupTime")))
		{
			w.write(backupSet.getBackupJobName());
		}
		catch (IOException e)
		{
			backupResult.addError(e.toString());
		}
	}

	/** Hands a message of the job on to the set's listener, if it has one. */
	protected void info(String message)
	{
		if (statusListener != null)
		{
			statusListener.onInfo(backupSet.getID(), message);
		}
	}

	/** Hands an error of the job on to the set's listener, if it has one. */
	protected void error(String message)
	{
		if (statusListener != null)
		{
			statusListener.onError(backupSet.getID(), message);
		}
	}
}
