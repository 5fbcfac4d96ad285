package com.ixdaria.sharepoint;

import com.ixdaria.backup.BackupJobMonitor;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.core.backup.file.BackupProducer;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Ends the hot upload of an Oracle backup: once every file is uploaded, it writes the backup's
 * configuration "&lt;SID&gt;.cfg" (the database version, the job's time and, a line each, every
 * file the backup registered: kind, path in the backup, path on the server, tablespace, low and
 * high log sequence) to the spool area, to be stored at the top of the job. Without the Oracle
 * module, or after a failed upload, no configuration is written.
 */
public class HotUploadBackup implements HotUploadHandler
{
	private final BackupSet backupSet;
	private final BackupJobMonitor backupLog;
	private final BackupProducer uploadQueue;
	private final boolean enabled;
	private final String version;
	private final BackupState state;
	/**
	 * Empty until setLocalFileMap; each value is a list of StateFileEntry.
	 */
	private HashMap localFileMap = new HashMap();

	public HotUploadBackup(BackupSet backupSet, BackupJobMonitor backupLog, long timeout, BackupProducer uploadQueue, boolean enabled, String version, BackupState state)
	{
		this.backupSet = backupSet;
		this.backupLog = backupLog;
		this.uploadQueue = uploadQueue;
		this.enabled = enabled;
		this.version = version;
		this.state = state;
	}

	/**
	 * The path as the backup stores it: below the one root folder of the backup's tree (the
	 * server's root path), with "/" separators.
	 */
	public static String encodePath(String path)
	{
		// Backslashes become '/', e.g. "a\b.dbf" gives "<root>/a/b.dbf".
		return OracleConnection.getRootPath() + "/" + path.replace('\\', '/');
	}

	/** The registered entries, by the path of their folder. */
	public void setLocalFileMap(HashMap localFileMap)
	{
		this.localFileMap = localFileMap;
	}

	public List<StateFileEntry> createStateFiles(String timestamp) throws Exception
	{
		// Checked before anything is written, so a set without the module leaves no configuration
		// behind.
		if (!enabled)
		{
			throw new BackupException(BackupMessages.INSTANCE.getMessage("BS_ORACLE_MODULE_NOT_ENABLED"));
		}
		// An upload error is rethrown as it is, so a failed upload writes no configuration.
		if (uploadQueue.getError() != null)
		{
			throw uploadQueue.getError();
		}
		// The first two lines are always version and time; the logged count leaves them out.
		List<String> lines = new ArrayList<String>();
		lines.add("version=" + version);
		lines.add("time=" + timestamp);
		for (Object files : localFileMap.values())
		{
			for (Object o : (List) files)
			{
				StateFileEntry e = (StateFileEntry) o;
				String info = state.getFileInfo(e.getPath());
				// Folders, and files the state has no info for, are left out.
				if (!e.isFolder() && info != null)
				{
					lines.add(info);
				}
			}
		}
		// The spool area is <working dir>/<set ID>/SpoolArea.
		File spool = new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "SpoolArea");
		File cfg = new File(spool, state.getConnection().getSid() + OracleFileParser.CONFIG_SUFFIX);
		write(cfg, lines);
		// E.g. 5 lines written logs "3 files".
		backupLog.log(cfg.getName() + ": " + (lines.size() - 2) + " files");
		List<StateFileEntry> result = new ArrayList<StateFileEntry>();
		// The only entry returned, stored directly below the root path.
		result.add(StateFileEntry.of(cfg, encodePath(cfg.getName())));
		return result;
	}

	private static void write(File file, List<String> lines) throws IOException
	{
		// The spool folder is created if missing; Files.write replaces an earlier file of the same
		// name.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}
}
