package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The backup of a FILE backup set to one destination. The command runs the destination's backup
 * job (its start checks, session, events, retention and result); the job's task walks the set's
 * selected sources and hands each file to the request generator, which sends it to the file
 * backup engine. The spool and CDP commands override the steps of the run.
 */
public class FileBackupCommand extends StandardBackupCommand
{
	/**
	 * Read once when the command is built. Any value other than "true", in any case, leaves debug
	 * off.
	 */
	protected final boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.backup.debug"));
	protected UserProfile commandEnv;
	protected String ownerInfo;
	protected FileBackupEngine targetStore;
	protected SelectionFilter selectionFilter;
	protected String cipherSetting = "";
	protected File workingDir;
	protected RequestGenerator requestGenerator;
	protected ServerSession serverSession;
	protected PathMapper pathMapper;
	protected SpoolCallback spoolCallback;
	protected SpoolConfig spoolConfig;

	public FileBackupCommand(BackupSet set, String backupSetOwner, String backupDevice, BackupSetListener listener, String bySchedule, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, backupSetOwner, backupDevice, listener, bySchedule, factory, destination);
		commandEnv = factory.userProfile;
		ownerInfo = backupSetOwner;
		// Built once, from the set's lists as they stand when the command is made.
		selectionFilter = new SelectionFilter(set.getSelectedSourceList(), set.getDeselectedSourceList());
		workingDir = new File(set.getWorkingDir());
	}

	/**
	 * The engine the run's files go to.
	 */
	public void setEngine(FileBackupEngine engine)
	{
		targetStore = engine;
	}

	/**
	 * Runs the destination's backup job (StandardBackupCommand.runJob), whose task walks the set's
	 * files (runBackupTask).
	 */
	@Override
	protected void execute() throws Exception
	{
		runJob();
	}

	/** What the running job has backed up so far (counted by its request generator). */
	public BackupOutcome getProgress()
	{
		// The field is read once, so the null check and the call use the same generator while a
		// run replaces it. Before the first run has made a generator, the stored result is
		// returned.
		RequestGenerator generator = requestGenerator;
		return generator == null ? backupResult : generator.getOutcome();
	}

	/**
	 * The run of the job's task: the request generator gets the run's files, then the result is
	 * collected.
	 */
	@Override
	void runBackupTask() throws Exception
	{
		// The reset runs even when canStart refuses the run. A refused run skips onStart, onError
		// and onCleanup.
		onReset();
		if (!canStart())
		{
			return;
		}
		onStart();
		try
		{
			BackupRunInfo runInfo = new BackupRunInfo(backupSet.getBackupJobName(), System.currentTimeMillis());
			// Each run gets a new session; runOffsiteBackup releases it in its finally.
			serverSession = new ServerSession();
			initRequestGenerator();
			// Set after initRequestGenerator, because that makes a new generator on every run.
			requestGenerator.setEventSource(eventSource);
			List list = new ArrayList();
			onBeforeRun(list);
			runOffsiteBackup(runInfo, list);
			onAfterRun(list);
			// Exactly one of onStop and onFinish runs, after onAfterRun, and only when no
			// exception was thrown.
			if (isStopRequested())
			{
				onStop();
			}
			else
			{
				onFinish();
			}
		}
		catch (BackupException | InterruptedException | RuntimeException e)
		{
			// The hook runs before the exception is rethrown to the task. onCleanup still follows
			// in the finally.
			onError();
			throw e;
		}
		finally
		{
			onCleanup();
		}
	}

	protected void initRequestGenerator()
	{
		requestGenerator = new RequestGenerator(commandEnv, logger, backupSet, ownerInfo, targetStore, "", selectionFilter, statusListener, cipherSetting, workingDir, 1, null);
	}

	protected void onBeforeRun(List list)
	{
	}

	protected void onAfterRun(List list)
	{
	}

	/**
	 * Hands every file and folder under the selected sources to the request generator, then lets
	 * it send them and collects its result.
	 */
	protected void runOffsiteBackup(BackupRunInfo runInfo, List list) throws BackupException, InterruptedException
	{
		// Without setEngine the run fails here, before any file is handed on.
		if (targetStore == null)
		{
			throw new BackupException(MessageFormat.format(Messages.get("BACKUP_ENGINE_NOT_IN_BUILD"), backupSet.getName()));
		}
		requestGenerator.setRunInfo(runInfo);
		requestGenerator.setServerSession(serverSession);
		try
		{
			// A stop is checked before each source, so the remaining sources are skipped.
			for (Iterator it = selectionFilter.getSelectedList().iterator(); it.hasNext() && !isStopRequested();)
			{
				String source = (String) it.next();
				// The file is read from the mapped local path, but the generator gets the source's
				// own name as its path.
				addTree(new File(pathMapper == null ? source : pathMapper.toLocalPath(source)), source, list);
				requestGenerator.processPending();
				tick();
			}
		}
		finally
		{
			// Released even when the walk fails. The result and the last backup time are updated
			// only when the loop ends without an exception, including a stopped loop.
			serverSession.release();
		}
		requestGenerator.collectResult(backupResult);
		updateLastBackupTime();
	}

	/**
	 * Sends each file as it is found, so that a stop takes effect at the next file.
	 */
	private void addTree(File file, String path, List list) throws InterruptedException
	{
		// A path that no longer exists is skipped without an error.
		if (!file.exists() || isStopRequested())
		{
			return;
		}
		// A folder is added before its children, so a parent always comes ahead of its contents.
		requestGenerator.addFile(createBackupFile(file, path), list);
		requestGenerator.processPending();
		if (file.isDirectory())
		{
			// A null list, as File.list gives for an unreadable folder, keeps the folder but skips
			// its contents.
			String[] names = file.list();
			if (names == null)
			{
				return;
			}
			// Sorted, so every run walks the names in the same case-sensitive String order.
			Arrays.sort(names);
			for (String name : names)
			{
				// The child's path is the parent's path joined with the local separator, e.g.
				// "C:\data" + "\" + "a.txt".
				addTree(new File(file, name), path + File.separator + name, list);
			}
		}
	}

	protected BackupFile createBackupFile(File file, String path)
	{
		return new BackupFile(file, path);
	}

	// The steps a spool command fills in; a plain file backup spools nothing.

	protected void triggerSpool()
	{
	}

	protected boolean isSpoolPaused()
	{
		return false;
	}

	protected boolean isSpoolDue()
	{
		// Due only when a config is set, the spool is not paused, and the config says it is due
		// now.
		return spoolConfig != null && !isSpoolPaused() && spoolConfig.isDue(System.currentTimeMillis());
	}

	protected boolean canStart()
	{
		return true;
	}

	protected void onStart()
	{
	}

	protected void tick()
	{
	}

	protected void onPause()
	{
	}

	protected void onResume()
	{
	}

	/**
	 * The run ended at a stop (obcs stop, the server's stop): the job's handler hears the user's
	 * stop, and the job ends interrupted.
	 */
	protected void onStop()
	{
		// The command may run with no job, and then nothing is told.
		if (getJob() != null)
		{
			getJob().stop();
		}
	}

	protected void onFinish()
	{
	}

	protected void onError()
	{
	}

	protected void onCleanup()
	{
	}

	protected void onReset()
	{
	}
}
