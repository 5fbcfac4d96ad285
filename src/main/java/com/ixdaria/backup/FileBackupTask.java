package com.ixdaria.backup;

import com.ixdaria.event.AbstractEvent;
import com.ixdaria.event.AbstractEventListener;
import com.ixdaria.event.BackupTask;
import com.ixdaria.event.FilterItem;
import com.ixdaria.event.FilterList;
import com.ixdaria.event.GeneralEvent;
import com.ixdaria.event.JobEvent;
import com.ixdaria.event.ReportLog;
import com.ixdaria.event.TaskOptions;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.Iterator;

/**
 * The task a backup job runs: the command's run (a file set's files, an application set's
 * backup). Its errors go to the job's listeners as error events, its warnings as warning events,
 * and a file set's number of files as an info event.
 */
public class FileBackupTask implements BackupTask
{
	private final StandardBackupCommand command;
	private final TaskOptions options;
	private final GeneralEvent dispatcher = new GeneralEvent();

	public FileBackupTask(StandardBackupCommand command, TaskOptions options)
	{
		this.command = command;
		this.options = options;
	}

	@Override
	public void run()
	{
		try
		{
			// Any exception ends the task with one error event. The result's errors, warnings and
			// counts are then not reported.
			command.runBackupTask();
		}
		catch (Exception e)
		{
			// Exceptions with no message still give a line, from toString, which at least names
			// the class.
			fire(true, e.getMessage() == null ? e.toString() : e.getMessage());
			return;
		}
		BackupOutcome result = command.getResult();
		for (Iterator it = result.getErrors().iterator(); it.hasNext();)
		{
			fire(true, it.next());
		}
		for (Iterator it = result.getWarnings().iterator(); it.hasNext();)
		{
			JobEvent e = new JobEvent(dispatcher, it.next());
			// Warnings call onJobWarning directly, because fire knows only errors and log lines.
			for (Iterator l = dispatcher.getListeners().iterator(); l.hasNext();)
			{
				((AbstractEventListener) l.next()).onJobWarning(e);
			}
		}
		// Only a file set that is not a VMware command gets the count line; it is sent as a log,
		// not an error.
		if (command instanceof FileBackupCommand && !(command instanceof VMwareBackupCommand))
		{
			fire(false, "Backed up " + result.getFileCount() + " file(s), " + result.getByteCount() + " byte(s)");
		}
	}

	/**
	 * Tells the job's listeners (the {@link AbstractEventListener}s it added) a log line or an error.
	 */
	private void fire(boolean error, Object message)
	{
		JobEvent e = new JobEvent(dispatcher, message);
		for (Iterator it = dispatcher.getListeners().iterator(); it.hasNext();)
		{
			AbstractEventListener l = (AbstractEventListener) it.next();
			if (error)
			{
				l.onJobError(e);
			}
			else
			{
				l.onJobLog(e);
			}
		}
	}

	@Override
	public void cancel()
	{
		command.cancel();
	}

	@Override
	public BackupSet getBackupSet()
	{
		return command.backupSet;
	}

	/**
	 * A standalone client keeps no report of the job beside its log.
	 */
	@Override
	public ReportLog getReportLog()
	{
		// The report takes its arguments and records nothing.
		return (locale, productName, productVersion, id, name, type, applicationVersion, runDirect, openDirect) -> {
		};
	}

	/**
	 * The set's filters are in its selection; the job has no filter list of its own.
	 */
	@Override
	public FilterList getFilterList()
	{
		// An empty list: every index throws IndexOutOfBoundsException, with the index as its
		// message.
		return index -> {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		};
	}

	@Override
	public Object getFilterOptions(FilterItem item)
	{
		// No filter item has options of its own.
		return null;
	}

	@Override
	public TaskOptions getSettings()
	{
		return options;
	}

	@Override
	public AbstractEvent getEventDispatcher()
	{
		return dispatcher;
	}
}
