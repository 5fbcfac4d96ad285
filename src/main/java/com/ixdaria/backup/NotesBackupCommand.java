package com.ixdaria.backup;

import com.ixdaria.afc.lotus.NotesEntry;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.event.Logger;
import com.ixdaria.exchange.LotusNotesManager;
import com.ixdaria.exchange.NotesSession;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.sharepoint.BackupType;

import java.io.File;

/**
 * The backup command of a "Lotus Notes" backup set: LotusNotesManager over the Notes
 * program of this computer (a session of the Notes API): each database (.nsf) of the program's
 * data directory that the set selects, by its path "Lotus Notes/Data/&lt;path in the data
 * directory&gt;" (afc.lotus.NotesEntry's data path), is stored through the file engine under that
 * path, as a backup job named by its start time. The kind of backup is the set's application
 * setting backupType when the manager lists it (getNotesBackupTypes), else a database backup. The
 * user must have the set's module.
 */
public class NotesBackupCommand extends ItemBackupCommand
{
	public NotesBackupCommand(Object appContext, BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	/**
	 * Overridable, so a subclass can supply its own manager. execute closes it whatever the
	 * outcome.
	 */
	protected LotusNotesManager createManager(long time)
	{
		return new LotusNotesManager(backupSet.getName(), time, new Logger());
	}

	protected BackupType[] getBackupTypes()
	{
		return LotusNotesManager.getNotesBackupTypes();
	}

	/** The backed-up path of the program's data directory. */
	protected String getDataPath()
	{
		// Backed-up paths use forward slashes whatever the platform separator.
		return NotesEntry.NOTES_DATA_PATH.replace(File.separatorChar, '/');
	}

	@Override
	protected void execute() throws Exception
	{
		checkModules("BS_LOTUS_MODULE_NOT_ENABLED", backupSet.getType());
		BackupType[] types = getBackupTypes();
		// A backupType the manager does not list gives index -1, which is clamped to 0, the first
		// listed type.
		int type = Math.max(0, BackupType.indexOf(types, backupSet.getAppSettings().getProperty("backupType", "DATABASE")));
		LotusNotesManager manager = createManager(System.currentTimeMillis());
		try
		{
			NotesSession session = new NotesSession(backupSet.getType());
			info(types[type].getText());
			begin(backupSet.getSelectedSourceList());
			File data = session.getDataDirectory();
			File logs = session.getTransLogPath();
			// Database files are stored only for a database backup. Any other type stores only
			// what backupLogs stores.
			if ("DATABASE".equals(types[type].getName()))
			{
				// Only .nsf files (the suffix matched case-insensitively), outside the transaction
				// log folder and selected by their backed-up path, are stored.
				storeFiles(data, getDataPath() + "/", (f, path) -> f.toString().toLowerCase().endsWith(".nsf") && (logs == null || !f.startsWith(logs.toPath()))
					&& backupSet.isSelected(path));
			}
			// Called for every type, including a database backup, and with logs possibly null.
			backupLogs(logs, types[type].getName());
			commit();
		}
		finally
		{
			manager.close();
		}
	}

	/** Stores the program's transaction logs for a backup of the type: the Notes client keeps none. */
	protected void backupLogs(File logs, String type) throws Exception
	{
	}
}
