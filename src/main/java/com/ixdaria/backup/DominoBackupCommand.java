package com.ixdaria.backup;

import com.ixdaria.afc.lotus.NotesEntry;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.event.Logger;
import com.ixdaria.exchange.AbstractLotusManager;
import com.ixdaria.exchange.LotusDominoManager;
import com.ixdaria.exchange.LotusNotesManager;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.sharepoint.BackupType;

import java.io.File;

/**
 * The backup command of a "Lotus Domino" backup set: as a Lotus Notes set's (NotesBackupCommand),
 * over LotusDominoManager and the Domino server of this computer, its databases under
 * "Lotus Domino/Data/"; with the server's transaction logging on, a database backup (DATABASE)
 * stores its transaction logs too ("Lotus Domino/Data/logdir/..."), and a transaction log backup
 * (LOG) stores only those. A LOG backup of a server that does not log fails with the manager's
 * message.
 */
public class DominoBackupCommand extends NotesBackupCommand
{
	public DominoBackupCommand(Object appContext, BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(appContext, set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected LotusNotesManager createManager(long time)
	{
		return new LotusDominoManager(backupSet.getName(), time, new Logger());
	}

	@Override
	protected BackupType[] getBackupTypes()
	{
		return LotusDominoManager.getNotesBackupTypes();
	}

	@Override
	protected String getDataPath()
	{
		// Stored paths always use '/', whatever the platform's separator.
		return NotesEntry.DOMINO_DATA_PATH.replace(File.separatorChar, '/');
	}

	@Override
	protected void backupLogs(File logs, String type) throws Exception
	{
		// A null logs directory means the server does not log; only a LOG backup fails on it, and
		// a DATABASE backup goes on without logs.
		if (logs == null)
		{
			if ("LOG".equals(type))
			{
				throw new BackupException(message("AFC_LOTUS_TRANSLOG_STYLE_NOT_LOGGED"));
			}
			return;
		}
		// Only ".TXN" files count, in any case. File.list gives null when the directory cannot be
		// read, which is treated as empty.
		String[] names = logs.list((dir, name) -> name.toUpperCase().endsWith(".TXN"));
		if (names == null || names.length == 0)
		{
			info(message("AFC_LOTUS_NO_TRANSLOGS_TO_ARCHIVE"));
			return;
		}
		// The logs are stored beside the databases, e.g. "Lotus Domino/Data/logdir/".
		storeFiles(logs, getDataPath() + "/" + logs.getName() + "/");
	}

	private static String message(String key)
	{
		// The key must be one of errorCodes.
		return AbstractLotusManager.errorCodes[BackupType.indexOf(AbstractLotusManager.errorCodes, key)].getText();
	}
}
