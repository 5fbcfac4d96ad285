package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The state of one Oracle backup run, shared by the backup sets that run it together: the
 * connection, whether only the archived logs are backed up, the tablespaces to back up (and those
 * skipped or failed), and the outcome (files, error) of each step, which the registering steps
 * read back; and, for each file, what it is on the server.
 */
public class BackupState
{
	private final OracleConnection connection;
	private boolean logOnly;
	/**
	 * One entry per set, filled by setLastBackups; an empty string marks a set with no valid
	 * configuration, which hasLastBackup rejects.
	 */
	private ArrayList configs = new ArrayList();
	private ArrayList lastLogs = new ArrayList();
	private ArrayList tablespaces = new ArrayList();
	private ArrayList skippedTablespaces = new ArrayList();
	private ArrayList deselectedTablespaces = new ArrayList();
	/**
	 * Final and only cleared in begin, so failures persist across prepare calls but not across
	 * runs.
	 */
	private final ArrayList failedTablespaces = new ArrayList();
	/**
	 * Keyed by the entry's path, so a second record for the same path replaces the first; only the
	 * synchronized methods touch it.
	 */
	private final Map<String, String> fileInfos = new HashMap<String, String>();

	private ArrayList datafiles;
	private String datafilesError;
	private StateFileEntry traceControlFile;
	private String traceControlFileError;
	private StateFileEntry scriptFile;
	private String scriptFileError;
	private ArrayList pFiles;
	private String pFilesError;
	private StateFileEntry spFile;
	private String spFileError;
	/**
	 * A Boolean so that null can stand for not looked for yet.
	 */
	private Boolean spFileUsed;
	private ArrayList controlFiles;
	private String controlFilesError;
	private ArrayList archivedLogs;
	private String archivedLogsError;

	public BackupState(OracleConnection connection)
	{
		this.connection = connection;
	}

	public OracleConnection getConnection()
	{
		return connection;
	}

	public void begin()
	{
		failedTablespaces.clear();
	}

	/** The run is over: the connection is closed. */
	public void end()
	{
		// The connection is final, so once it is closed this state cannot run again with another
		// one.
		connection.close();
	}

	public boolean isLogOnly()
	{
		return logOnly;
	}

	/** The database is reached over COM on Windows only. */
	public boolean requiresCom()
	{
		return OsInfo.IS_WINDOWS;
	}

	/** Each set's last valid configuration and the last archived log it holds ("" for none). */
	public void setLastBackups(ArrayList configs, ArrayList logs)
	{
		this.configs = configs;
		this.lastLogs = logs;
	}

	/** Every set has a last backup a log backup can follow. */
	public boolean hasLastBackup()
	{
		// With no sets recorded there is no backup for a log backup to follow.
		if (configs.isEmpty())
		{
			return false;
		}
		for (Object c : configs)
		{
			// A single set without a valid configuration rules out a log backup for all of them.
			if ("".equals(c))
			{
				return false;
			}
		}
		return true;
	}

	/** A full backup of the selected tablespaces; temporary ones are skipped, deselected ones kept apart. */
	public void prepareFullBackup(ArrayList selected, ArrayList deselected)
	{
		logOnly = false;
		// New lists, so lists handed out by an earlier call keep their contents.
		tablespaces = new ArrayList();
		skippedTablespaces = new ArrayList();
		for (Iterator it = selected.iterator(); it.hasNext();)
		{
			Tablespace ts = (Tablespace) it.next();
			(ts.isTemporary() ? skippedTablespaces : tablespaces).add(ts);
		}
		// Kept as given, not copied.
		deselectedTablespaces = deselected;
	}

	public void prepareLogBackup()
	{
		logOnly = true;
		tablespaces = new ArrayList();
		// The deselected tablespaces of an earlier full backup are left in place.
		skippedTablespaces = new ArrayList();
	}

	public ArrayList getTablespaces()
	{
		return tablespaces;
	}

	public ArrayList getSkippedTablespaces()
	{
		return skippedTablespaces;
	}

	public void addFailedTablespace(Tablespace tablespace)
	{
		failedTablespaces.add(tablespace);
	}

	/** Records what the entry's file is on the server: kind, path there, tablespace, log sequences. */
	public synchronized void addFileInfo(StateFileEntry entry, String localPath, String type, String tablespace, String highSequence, String lowSequence)
	{
		// Tab-separated: type, path, local path, tablespace, then low and high sequence, though
		// high is passed first; null becomes empty. Type LOG, low 10, high 12, no tablespace gives
		// LOG\tp\tl\t\t10\t12.
		fileInfos.put(entry.getPath(), type + "\t" + entry.getPath() + "\t" + localPath + "\t" + (tablespace == null ? "" : tablespace) + "\t"
				+ (lowSequence == null ? "" : lowSequence) + "\t" + (highSequence == null ? "" : highSequence));
	}

	/** The line addFileInfo recorded for the path in the backup, or null. */
	public synchronized String getFileInfo(String path)
	{
		return fileInfos.get(path);
	}

	/** The top folder of the backup's tree (it has no parent). */
	public boolean isRoot(StateFileEntry entry)
	{
		String parent = com.ixdaria.afc.util.FileUtil.getParent(entry.getPath());
		// A null parent and an empty one both count as the top.
		return parent == null || parent.isEmpty();
	}

	public void setDatafiles(ArrayList entries, String error)
	{
		// The entries and the error are set together; a later call replaces both.
		datafiles = entries;
		datafilesError = error;
	}

	public ArrayList getDatafiles()
	{
		return datafiles;
	}

	public String getDatafilesError()
	{
		return datafilesError;
	}

	public void setTraceControlFile(StateFileEntry entry, String error)
	{
		traceControlFile = entry;
		traceControlFileError = error;
	}

	public StateFileEntry getTraceControlFile()
	{
		return traceControlFile;
	}

	public String getTraceControlFileError()
	{
		return traceControlFileError;
	}

	public void setScriptFile(StateFileEntry entry, String error)
	{
		scriptFile = entry;
		scriptFileError = error;
	}

	public StateFileEntry getScriptFile()
	{
		return scriptFile;
	}

	public String getScriptFileError()
	{
		return scriptFileError;
	}

	public void setPFiles(ArrayList entries, String error)
	{
		pFiles = entries;
		pFilesError = error;
	}

	public ArrayList getPFiles()
	{
		return pFiles;
	}

	public String getPFilesError()
	{
		return pFilesError;
	}

	public void setSpFile(StateFileEntry entry, String error, Boolean used)
	{
		spFile = entry;
		spFileError = error;
		spFileUsed = used;
	}

	public StateFileEntry getSpFile()
	{
		return spFile;
	}

	public String getSpFileError()
	{
		return spFileError;
	}

	/** Boolean.FALSE when the SPFile was looked for and is not used; null before. */
	public Boolean isSpFileUsed()
	{
		return spFileUsed;
	}

	public void setControlFiles(ArrayList entries, String error)
	{
		controlFiles = entries;
		controlFilesError = error;
	}

	public ArrayList getControlFiles()
	{
		return controlFiles;
	}

	public String getControlFilesError()
	{
		return controlFilesError;
	}

	public void setArchivedLogs(ArrayList entries, String error)
	{
		archivedLogs = entries;
		archivedLogsError = error;
	}

	public ArrayList getArchivedLogs()
	{
		return archivedLogs;
	}

	public String getArchivedLogsError()
	{
		return archivedLogsError;
	}
}
