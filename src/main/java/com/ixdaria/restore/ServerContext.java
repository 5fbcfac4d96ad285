package com.ixdaria.restore;

import com.ixdaria.afc.io.SizeInfo;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The restore set: the backup set and destination a restore reads, its open index and data
 * (the store), the paths selected for restore, the commands' shared factory and the registry
 * of the restore's listeners.
 */
public class ServerContext
{
	private final BackupSet backupSet;
	private final String destinationId;
	private final BackupSetInfo store;
	private final BackupCmdFactory cmdFactory;
	/**
	 * A copy made in the constructor; setItems changes it, never the caller's list.
	 */
	private final List selectedPaths;
	private final String filterPath;
	private final List fileNameFilters;
	/**
	 * One registry per restore set, made with the context.
	 */
	private final ListenerRegistry listenerRegistry = new ListenerRegistry();
	private SizeInfo sizeInfo;

	/**
	 * @param selectedPaths the full paths chosen for restore; a file is included when it is one of
	 *        them or lies under one
	 * @param filterPath the path the restore is limited to (null or empty: none)
	 * @param fileNameFilters the file name patterns ("*" any text, "?" one character, any case) a
	 *        restored file must match one of (empty: every name)
	 */
	public ServerContext(BackupSet backupSet, String destinationId, BackupSetInfo store, BackupCmdFactory cmdFactory, List selectedPaths,
		String filterPath, List fileNameFilters)
	{
		this.filterPath = filterPath;
		// Copied so later changes to the caller's list do not reach the filter; a null list throws
		// NullPointerException.
		this.fileNameFilters = new ArrayList(fileNameFilters);
		this.backupSet = backupSet;
		this.destinationId = destinationId;
		this.store = store;
		this.cmdFactory = cmdFactory;
		this.selectedPaths = new ArrayList(selectedPaths);
	}

	private java.io.File cacheDir;

	/**
	 * The folder of the restore's chunk cache: the one set for the restore, else under the
	 * temporary folder, one per destination.
	 */
	public java.io.File getCacheDir()
	{
		// Without a folder set here, restores of the same destination share one folder, e.g.
		// TMP/restore-cache/DEST.
		return cacheDir != null ? cacheDir : new java.io.File(System.getProperty("java.io.tmpdir"), "restore-cache" + java.io.File.separator + destinationId);
	}

	/**
	 * Gives the restore a cache folder of its own (restores of one destination running at the same
	 * time must not share one).
	 */
	public void setCacheDir(java.io.File cacheDir)
	{
		this.cacheDir = cacheDir;
	}

	public BackupSet getBackupSet()
	{
		return backupSet;
	}

	public BackupSetOptions getBackupSetOptions()
	{
		// A new options object on each call, built from the set's ID.
		return new BackupSetOptions(backupSet.getID());
	}

	public String getDestinationId()
	{
		return destinationId;
	}

	public BackupCmdFactory getCmdFactory()
	{
		return cmdFactory;
	}

	public BackupSetInfo getStore()
	{
		return store;
	}

	/**
	 * The set's type ("FILE" ...).
	 */
	public String getRestoreType()
	{
		return backupSet.getType();
	}

	/**
	 * The name of the file set read: the backup set's name.
	 */
	public String getFileSet()
	{
		return backupSet.getName();
	}

	/**
	 * The total size to restore, once known (else null).
	 */
	public SizeInfo getSizeInfo()
	{
		return sizeInfo;
	}

	public ListenerRegistry getListenerRegistry()
	{
		return listenerRegistry;
	}

	public boolean isIncluded(BackupFile file)
	{
		String path = file.getFullPath();
		for (Iterator i = selectedPaths.iterator(); i.hasNext();)
		{
			String selected = (String) i.next();
			// Checking for the slash keeps siblings with the same prefix out: selecting /a/b
			// includes /a/b/c but not /a/bc. A selected path ending in / matches only what lies
			// under it.
			if (path.equals(selected) || path.startsWith(selected.endsWith("/") ? selected : selected + "/"))
				return true;
		}
		return false;
	}

	public String getFilterPath()
	{
		return filterPath;
	}

	/**
	 * Whether the restore takes the file: its name matches one of the file name filters.
	 */
	public boolean accepts(FileRecordBase file)
	{
		// With no filters, every file name passes.
		if (fileNameFilters.isEmpty())
			return true;
		for (Iterator i = fileNameFilters.iterator(); i.hasNext();)
		{
			StringBuilder regex = new StringBuilder();
			for (char c : ((String) i.next()).toCharArray())
				regex.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
			// matches() must cover the whole name. The pattern is compiled again on every call.
			if (java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE).matcher(file.name).matches())
				return true;
		}
		return false;
	}

	/**
	 * Where the restore keeps the partial files it has not finished yet.
	 */
	public java.io.File getTempDir()
	{
		// Inside the cache folder, so a restore with its own cache folder also gets its own temp
		// folder.
		return new java.io.File(getCacheDir(), "temp");
	}

	private com.ixdaria.obx.core.backup.file.BackupFileSet backupFileSet;

	/**
	 * The stored files the restore reads: the set's store, rooted at the filter path (a set kept
	 * as plain files of each job: neither incremental nor compressed).
	 */
	public synchronized com.ixdaria.obx.core.backup.file.BackupFileSet getBackupFileSet()
	{
		// Built on first use under the lock and kept until refresh clears it.
		if (backupFileSet == null)
			backupFileSet = new com.ixdaria.obx.core.backup.file.BackupFileSet(store, filterPath, false, false);
		return backupFileSet;
	}

	/**
	 * The backup set the restore reads.
	 */
	public BackupSet getSelectedBackupSet()
	{
		return backupSet;
	}

	public String getBackupSetId()
	{
		return backupSet.getID();
	}

	public String getBackupSetName()
	{
		return backupSet.getName();
	}

	/**
	 * The set's type ("FILE", "Microsoft Exchange Mail" ...): getRestoreType.
	 */
	public String getBackupSetType()
	{
		return getRestoreType();
	}

	/**
	 * How the set's mail was read ("EWS", or MAPI when empty).
	 */
	public String getMailProtocol()
	{
		return backupSet.getExchangeServerMailMode();
	}

	/**
	 * The set's working folder on this computer.
	 */
	public java.io.File getWorkingDir()
	{
		return new java.io.File(backupSet.getWorkingDir());
	}

	/**
	 * The full paths chosen for restore.
	 */
	public ArrayList getSelectedItems()
	{
		// A copy, so changing it leaves the selection as it is; setItems changes the selection.
		return new ArrayList(selectedPaths);
	}

	/**
	 * Chooses other paths for restore.
	 */
	public void setItems(ArrayList items)
	{
		// Cleared first, so the new items replace the selection rather than adding to it.
		selectedPaths.clear();
		selectedPaths.addAll(items);
	}

	private String generalPath;

	private String jobName;

	private String accessKey;

	private ArrayList entries = new ArrayList();

	/** The folder the restore works in: the one set, else its cache folder. */
	public String getGeneralPath()
	{
		// Falls back to the cache folder, which restores of one destination may share.
		return generalPath != null ? generalPath : getCacheDir().getPath();
	}

	public void setGeneralPath(String generalPath)
	{
		this.generalPath = generalPath;
	}

	/** The backup job restored (null: every job). */
	public String getJobName()
	{
		return jobName;
	}

	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	/** The jobs selected for restore: the job restored. */
	public ArrayList getSelectedJobs()
	{
		ArrayList jobs = new ArrayList();
		// With no job name the list is empty rather than holding null.
		if (jobName != null)
			jobs.add(jobName);
		return jobs;
	}

	/** The key the restore was given for the set (null: none). */
	public String getAccessKey()
	{
		return accessKey;
	}

	public void setAccessKey(String accessKey)
	{
		this.accessKey = accessKey;
	}

	/** The Exchange Server version of the set's application. */
	public String getExchangeVersion()
	{
		return backupSet.getApplicationVersion();
	}

	/** The selected paths as entries (FileEntry). */
	public ArrayList getSelectedSources()
	{
		ArrayList list = new ArrayList();
		for (Iterator i = selectedPaths.iterator(); i.hasNext();)
			list.add(new FileEntry((String) i.next(), 0));
		return list;
	}

	/** The paths taken out of the selection (FileEntry): none can be given to a restore here. */
	public ArrayList getDeselectedSources()
	{
		return new ArrayList();
	}

	/** The entries of the restore kept between its jobs. */
	public ArrayList getEntries()
	{
		// A copy both ways, so the stored list changes only through setEntries.
		return new ArrayList(entries);
	}

	public void setEntries(ArrayList entries)
	{
		this.entries = new ArrayList(entries);
	}

	/** The set's home on this computer: its working folder. */
	public String getHomeDir()
	{
		return backupSet.getWorkingDir();
	}

	/** The folder (under the general path) the mails of a mail set are restored into. */
	public String getMailDirName()
	{
		return backupSet.getName();
	}

	/** Whether the set backs up single mailboxes (a mail set) rather than whole databases. */
	public boolean isMailboxLevel()
	{
		// A prefix match, so any type that starts with "Microsoft Exchange Mail" counts; a null
		// type does not.
		return getBackupSetType() != null && getBackupSetType().startsWith("Microsoft Exchange Mail");
	}

	public RestoreData getRestoreData()
	{
		// A new, empty object on each call; nothing is kept here.
		return new RestoreData();
	}

	/**
	 * Before each entry: the view of the stored files is made again from the store as it is now.
	 */
	public synchronized void refresh()
	{
		// Only dropped here; the next getBackupFileSet builds it again.
		backupFileSet = null;
	}
}
