package com.ixdaria.obx.cxp.cloud;

import com.ixdaria.afc.io.Crypto;
import com.ixdaria.afc.io.UserInputStream;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The settings of one backup set: what it backs up (its selected and deselected source paths),
 * where to (its destinations) and the folder its jobs work in.
 */
public class BackupSet implements Cloneable
{
	private String id = "";

	private String name = "";

	private String type = "";

	private String applicationVersion = "";

	private String workingDir = "";

	private boolean readOnly;

	private List selectedSourceList = new ArrayList();

	private List deselectedSourceList = new ArrayList();

	private final DestinationSettings destinationSettings = new DestinationSettings();

	public String getID()
	{
		return id;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * The backup set type, e.g. "FILE".
	 */
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getApplicationVersion()
	{
		return applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion)
	{
		this.applicationVersion = applicationVersion;
	}

	private String msSqlBackupMode = "";

	/**
	 * How a Microsoft SQL Server set is backed up: "1" through VSS, else through the server.
	 */
	public String getMSSQLBackupMode()
	{
		return msSqlBackupMode;
	}

	public void setMSSQLBackupMode(String msSqlBackupMode)
	{
		this.msSqlBackupMode = msSqlBackupMode;
	}

	public String getWorkingDir()
	{
		return workingDir;
	}

	public void setWorkingDir(String workingDir)
	{
		this.workingDir = workingDir;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public List getSelectedSourceList()
	{
		return selectedSourceList;
	}

	public void setSelectedSourceList(List selectedSourceList)
	{
		this.selectedSourceList = selectedSourceList;
	}

	public List getDeselectedSourceList()
	{
		return deselectedSourceList;
	}

	public void setDeselectedSourceList(List deselectedSourceList)
	{
		this.deselectedSourceList = deselectedSourceList;
	}

	public DestinationSettings getDestinationSettings()
	{
		return destinationSettings;
	}

	public AbstractDestination getDestination(String id)
	{
		return destinationSettings.getDestination(id);
	}

	private String backupJobName = "";

	private TimeZone timeZone = TimeZone.getDefault();

	private boolean openDirectEnabled;

	/**
	 * The name of the set's current backup job: its start time as "yyyy-MM-dd-HH-mm-ss".
	 */
	public String getBackupJobName()
	{
		return backupJobName;
	}

	/**
	 * Names the job that starts now; a job the backup server started keeps the ID the server gave it
	 * (see {@link #setServerJobId}).
	 */
	public void setBackupJobName(String backupJobName)
	{
		// While a server job ID is set, it replaces every name given here. Each later job then
		// takes the same ID until setServerJobId(null) clears it.
		this.backupJobName = serverJobId != null ? serverJobId : backupJobName;
	}

	private String serverJobId;

	/**
	 * The job ID the backup server gave the set's next job (its StartBackupRqt answer); null: the job
	 * is named by its start time.
	 */
	public void setServerJobId(String serverJobId)
	{
		this.serverJobId = serverJobId;
	}

	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone;
	}

	public boolean isOpenDirectEnabled()
	{
		return openDirectEnabled;
	}

	public void setOpenDirectEnabled(boolean openDirectEnabled)
	{
		this.openDirectEnabled = openDirectEnabled;
	}

	/**
	 * The temporary folder of a job to one destination: the destination's sub-folder of the set's
	 * temporary folder.
	 */
	public String getRelativeTempFolder(AbstractDestination destination, String tempFolder)
	{
		// E.g. temp folder "/tmp/set" and destination ID "d1" give "/tmp/set/d1".
		return new File(tempFolder, destination.getID()).getPath();
	}

	public boolean isDirExist(File dir)
	{
		return dir.isDirectory();
	}

	/**
	 * True when a file can be created in the folder.
	 */
	public boolean checkWritable(File dir)
	{
		try
		{
			// The probe file is created and removed at once. A missing folder, or one that refuses
			// the file, makes createTempFile throw, which reads as false. A probe that cannot be
			// deleted also gives false.
			return File.createTempFile("write", ".tmp", dir).delete();
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private boolean deleteTempFile;

	private final java.util.Properties appSettings = new java.util.Properties();

	/**
	 * True when a job removes its whole spool area at its end, not only its own files.
	 */
	public boolean isDeleteTempFile()
	{
		return deleteTempFile;
	}

	public void setDeleteTempFile(boolean deleteTempFile)
	{
		this.deleteTempFile = deleteTempFile;
	}

	/**
	 * The settings of the application the set backs up (a database server's host, port, user ...).
	 */
	public java.util.Properties getAppSettings()
	{
		return appSettings;
	}

	/** The version of the client that backed the set up (app.clientVersion), or null. */
	public String getClientVersion()
	{
		return appSettings.getProperty("clientVersion");
	}

	/** The kind of cloud storage a "Cloud File" set backs up (app.cloudFileSourceType), or null. */
	public String getCloudFileSourceType()
	{
		return appSettings.getProperty("cloudFileSourceType");
	}

	/** The destination a "Cloud File" set reads its source from (app.cloudFileDestination names it), or null. */
	public AbstractDestination getCloudFileDestination()
	{
		String id = appSettings.getProperty("cloudFileDestination");
		return id == null ? null : getDestination(id);
	}

	private String exchangeServerMailMode = "";

	/**
	 * How an Exchange mail set reaches the mails ("EWS" ...); empty for other sets.
	 */
	public String getExchangeServerMailMode()
	{
		return exchangeServerMailMode;
	}

	public void setExchangeServerMailMode(String exchangeServerMailMode)
	{
		this.exchangeServerMailMode = exchangeServerMailMode;
	}

	/** True when the set's selected sources name the item. */
	public boolean isRelated(com.ixdaria.ani.util.SelectionKey key)
	{
		// A null list names nothing. The match is exact: a selected folder does not make the items
		// below it related.
		return getSelectedSourceList() != null && getSelectedSourceList().contains(key.getKey());
	}

	/** A copy of the set with lists of its own of selected and deselected sources (the rest shared). */
	@Override
	public BackupSet clone()
	{
		try
		{
			BackupSet copy = (BackupSet) super.clone();
			// super.clone copies field references, so without these copies both sets would share
			// one list, and selecting on the copy would change the original. The app settings, the
			// destination settings and a Microsoft 365 destination created before the copy stay
			// shared; changing them on the copy changes the original.
			copy.selectedSourceList = new ArrayList(selectedSourceList);
			copy.deselectedSourceList = new ArrayList(deselectedSourceList);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Selects the sources (paths) given. */
	public void setSelectedSourceKeyList(List paths)
	{
		// Copied, so later changes to the caller's list do not change the selection, nor the
		// reverse.
		selectedSourceList = new ArrayList(paths);
	}

	public void addSelectedSource(String path)
	{
		// Each path is listed once; adding it again has no effect.
		if (!selectedSourceList.contains(path))
			selectedSourceList.add(path);
	}

	public void addDeselectedSource(String path)
	{
		if (!deselectedSourceList.contains(path))
			deselectedSourceList.add(path);
	}

	/** The deselected source of the path; null when it is not deselected. */
	public String getDeselectedSource(String path)
	{
		return deselectedSourceList.contains(path) ? path : null;
	}

	/** Unselects the path and, with children, every selected path below it. */
	public void removeChildSelectedSource(String path, boolean children)
	{
		for (java.util.Iterator it = selectedSourceList.iterator(); it.hasNext();)
		{
			String p = (String) it.next();
			// && binds tighter than ||, so the path itself always goes and the paths below it go
			// only with children. The "/" keeps siblings apart: removing "data/a" leaves
			// "data/ab".
			if (p.equals(path) || children && p.startsWith(path + "/"))
				it.remove();
		}
	}

	/** Deselects the path: it is unselected with what is below it, and listed as deselected. */
	public void deselectAll(String path, Object source)
	{
		removeChildSelectedSource(path, true);
		addDeselectedSource(path);
	}

	/** The path is backed up: it or a path above it is selected, and neither it nor one above it is deselected. */
	public boolean isSelected(String path)
	{
		// Deselection wins. With "data" selected and "data/tmp" deselected, "data/tmp/x" is not
		// selected, while "data/x" is.
		return covers(selectedSourceList, path) && !covers(deselectedSourceList, path);
	}

	private static boolean covers(List paths, String path)
	{
		for (Object p : paths)
		{
			// Whole segments only: "data" covers "data/x" but not "data2".
			if (path.equals(p) || path.startsWith(p + "/"))
				return true;
		}
		return false;
	}

	/** Only part of the path is backed up: something below it is deselected, or it is not selected itself but something below it is. */
	public boolean isPartial(String path)
	{
		boolean selected = isSelected(path);
		// A selected path is partial when a deselection lies below it; an unselected one when a
		// selection lies below it. Only paths strictly below count. E.g. with "data" selected and
		// "data/tmp" deselected, "data" is partial. With only "data/a" selected, "data" is partial
		// too.
		for (Object p : selected ? deselectedSourceList : selectedSourceList)
		{
			if (((String) p).startsWith(path + "/"))
				return true;
		}
		return false;
	}

	/** How many selected sources are the path or below it ("Office 365/": every Microsoft 365 source). */
	public int countSelectedSourceListUnderPath(String path)
	{
		// The "/" is added only when missing. E.g. the list "Office 365", "Office 365/Users/a",
		// "Office 3650" gives 2 for "Office 365" and 1 for "Office 365/".
		String prefix = path.endsWith("/") ? path : path + "/";
		int n = 0;
		for (Object p : selectedSourceList)
		{
			if (((String) p).startsWith(prefix) || p.equals(path))
				n++;
		}
		return n;
	}

	/**
	 * The shortcuts the set includes for each Microsoft 365 user (app.includeShortcuts: the backup
	 * server's names, outlook, outlookArchive, oneDrive, personalSite, publicFolders,
	 * siteCollections, teamsChat, separated by commas).
	 */
	public java.util.Set getIncludeShortcuts()
	{
		return new Office365ExchangeOnlineSettings(getAppSettings()).getIncludeShortcuts();
	}

	public boolean hasIncludeShortcuts()
	{
		return !getIncludeShortcuts().isEmpty();
	}

	/** "Office 365/Users (Group)/&lt;group&gt;" sources stand for the group's users: each member is selected as "Office 365/Users/&lt;user&gt;". */
	public void reviseSelectedUserGroupsPath(com.ixdaria.restore.Office365Users source) throws Exception
	{
		String groups = "Office 365/Users (Group)/";
		// A copy is iterated because the loop removes from the list and adds to it.
		for (Object p : new ArrayList(selectedSourceList))
		{
			String path = (String) p;
			// E.g. "Office 365/Users (Group)/Sales/alice/Mail" splits into five parts and becomes
			// "Office 365/Users/alice/Mail": the group segment is dropped and what follows the
			// user is kept. A path with fewer than four parts, such as the group itself, is left
			// as it is.
			String[] parts = path.split("/");
			if (path.startsWith(groups) && parts.length >= 4)
			{
				selectedSourceList.remove(path);
				// addSelectedSource skips a user already selected, so a user in two selected
				// groups is listed once.
				addSelectedSource("Office 365/Users/" + parts[3] + path.substring((groups + parts[2] + "/" + parts[3]).length()));
			}
		}
	}

	private Office365ExchangeOnlineDestination office365Destination;

	/** The Microsoft 365 organisation the set reads (one object per set, so its statuses are kept). */
	public synchronized Office365ExchangeOnlineDestination getOffice365ExchangeOnlineDestination()
	{
		// Created once and then returned as is. While the set's type has no Microsoft 365
		// settings, it stays null and is tried again on each call. synchronized, so two threads
		// get the same object.
		if (office365Destination == null && getApplicationSettings() instanceof Office365ExchangeOnlineSettings)
			office365Destination = ((Office365ExchangeOnlineSettings) getApplicationSettings()).getDestination();
		return office365Destination;
	}

	/** True when the set's selected sources name the item (its key). */
	public boolean isRelated(String key)
	{
		return getSelectedSourceList() != null && getSelectedSourceList().contains(key);
	}

	/** The selected sources, each as a SelectedSource. */
	public List getSelectedSourceKeyList()
	{
		List keys = new java.util.ArrayList();
		if (getSelectedSourceList() != null)
		{
			for (Object path : getSelectedSourceList())
			{
				keys.add(new SelectedSource((String) path));
			}
		}
		return keys;
	}

	/** In-file delta is on when the application setting inFileDelta is "true". */
	public InFileDeltaSettings getInFileDeltaSettings()
	{
		// A missing setting, or any value but "true" in any case, turns it off.
		return new InFileDeltaSettings("true".equalsIgnoreCase(getAppSettings().getProperty("inFileDelta")));
	}

	/** True when the set backs up the resource data of Mac files: a file set on macOS. */
	public boolean isApplicationSupportBackupMacResourceData()
	{
		// The "" default keeps a missing os.name from failing; the set type is matched in any
		// case.
		return "FILE".equalsIgnoreCase(type) && System.getProperty("os.name", "").startsWith("Mac");
	}

	/** True when a delta's file is a VMware guest's swap file, whose data is not kept. */
	public static boolean isZeroOutVirtualDiskSwapFile(com.ixdaria.constants.DeltaInput in, String type)
	{
		// A null type is never a VM set. Type and file name are compared without case, so
		// "DISK.VSWP" counts.
		return type != null && type.toUpperCase().contains("VMWARE") && in.getName().toLowerCase().endsWith(".vswp");
	}

	/** True when a delta's file is a virtual disk of a VM set, whose unallocated clusters are not kept. */
	public static boolean isZeroOutVirtualDiskUnAllocatedClusters(com.ixdaria.constants.DeltaInput in, String type)
	{
		String name = in.getName().toLowerCase();
		// VMware and Hyper-V types both count; the extension test ignores case, e.g. "Disk.VHDX".
		return type != null && (type.toUpperCase().contains("VMWARE") || type.toUpperCase().contains("HYPERV"))
			&& (name.endsWith(".vmdk") || name.endsWith(".vhd") || name.endsWith(".vhdx"));
	}

	/** The storage settings of one of the set's destinations. */
	public com.ixdaria.backup.CloudConfig getAccessInfo(String destinationId)
	{
		return com.ixdaria.obx.core.backup.file.CloudFileBackupEngine.configOf(getDestination(destinationId));
	}

	/**
	 * The account settings of the source a set reads: for an "Office 365 Exchange Online"
	 * destination (the organisation), its account reaching every mailbox over EWS; else the
	 * storage settings of the destination.
	 */
	public com.ixdaria.restore.AccessInfo getAccessInfo(AbstractDestination destination)
	{
		if (destination instanceof Office365ExchangeOnlineDestination)
		{
			Office365ExchangeOnlineDestination o = (Office365ExchangeOnlineDestination) destination;
			// The Microsoft 365 account reaches mail only (the "Mail" list). It carries the app
			// setting refreshToken, which is null when unset.
			return new com.ixdaria.restore.AccessInfo(o.getUser(), o.getPassword(), java.util.Arrays.asList("Mail"), getAppSettings().getProperty("refreshToken"));
		}
		return new com.ixdaria.restore.AccessInfo(getAccessInfo(destination.getID()));
	}

	/** The set's bandwidth limit (app.maxTransferRate, kbit/s; none or 0: no limit). */
	public BandwidthControlSettings getBandwidthControlSettings()
	{
		// Spaces around the number are ignored. Anything but plain digits ("-5", "1.5", "none")
		// means no limit. A digit string too long for a long still makes parseLong throw
		// NumberFormatException.
		String rate = getAppSettings().getProperty("maxTransferRate", "0").trim();
		return new BandwidthControlSettings(rate.matches("\\d+") ? Long.parseLong(rate) : 0);
	}

	/** Whether a storage manager of the set checks its top folder when it logs in (app.ensureTopDirExistenceInLogin). */
	public boolean isEnsureTopDirExistenceInLogin()
	{
		return "true".equalsIgnoreCase(getAppSettings().getProperty("ensureTopDirExistenceInLogin"));
	}

	/** Whether a storage manager of the set checks its bucket's region when it logs in (app.verifyBucketLocationInLogin). */
	public boolean isVerifyBucketLocationInLogin()
	{
		return "true".equalsIgnoreCase(getAppSettings().getProperty("verifyBucketLocationInLogin"));
	}

	/** The settings of the application the set reads, by the set's type; null for a type without them. */
	public AbstractApplicationSettings getApplicationSettings()
	{
		// Only this exact type string has settings; every other type gives null.
		return "Office 365 Exchange Online".equals(getType()) ? new Office365ExchangeOnlineSettings(getAppSettings()) : null;
	}

	/** A set that backs up several hosts (application setting multipleHost "true"). */
	public boolean isMultipleHostBackupSet()
	{
		return "true".equalsIgnoreCase(getAppSettings().getProperty("multipleHost"));
	}

	/** The hosts a multi-host set runs its continuous (CDP) jobs on (application setting cdpComputers, comma separated). */
	public String[] getCdpComputerNames()
	{
		return names("cdpComputers");
	}

	/** The hosts a multi-host set runs its scheduled jobs on (application setting scheduleComputers). */
	public String[] getScheduleComputerNames()
	{
		return names("scheduleComputers");
	}

	private String[] names(String key)
	{
		String value = getAppSettings().getProperty(key, "").trim();
		// The empty check keeps a blank setting from giving one empty name. The pattern drops the
		// spaces around each comma, so "a , b" gives "a" and "b". split drops trailing commas, but
		// "a,,b" keeps an empty middle name.
		return value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
	}

	/** An Office 365 set keeps one sub-index per item (a mailbox, a site) beside its main index. */
	public boolean isSubIndexType()
	{
		// The default "" type gives false.
		return type.startsWith("Office 365");
	}

	/** The key of the set's data on a NAS destination (application setting nasEncryptionKey); null when none. */
	public String getNasEncryptionKey()
	{
		return getAppSettings().getProperty("nasEncryptionKey");
	}

	/** A cloud set run by the backup server itself (application setting runOnServer "true"). */
	public boolean isRunOnServer()
	{
		return "true".equalsIgnoreCase(getAppSettings().getProperty("runOnServer"));
	}

	/** A set run by the client computer (not by the backup server). */
	public boolean isRunOnClient()
	{
		return !isRunOnServer();
	}

	/** The set selects no source. */
	public boolean isNoBackupSourceSelected()
	{
		return getSelectedSourceList() == null || getSelectedSourceList().isEmpty();
	}

	private long lastUploadLogToServerTime;

	/** When the set's logs were last uploaded to the backup server (ms; 0 for never). */
	public long getLastUploadLogToServerTime()
	{
		return lastUploadLogToServerTime;
	}

	public void setLastUploadLogToServerTime(long lastUploadLogToServerTime)
	{
		this.lastUploadLogToServerTime = lastUploadLogToServerTime;
	}

	/** What the set's index of a destination is opened with ("" for the set's only destination). */
	public com.ixdaria.restore.IndexContext getBackupSetIndexInfo(com.ixdaria.restore.CloudConnector connector, String destinationId)
	{
		return new com.ixdaria.restore.IndexContext();
	}

	/** How the file engine encrypts a file's data for this set: AES with the set's key, plain without one. */
	public Crypto getCrypto(Object jobInfo, String encryptionKey, String path, long size)
	{
		return Crypto.of(encryptionKey);
	}

	/** Whether the set's encrypted files are written for random access (app setting encryptedRAF). */
	public boolean useEncryptedRAF()
	{
		// parseBoolean: only "true", in any case, turns it on; a missing setting is off.
		return Boolean.parseBoolean(getAppSettings().getProperty("encryptedRAF", "false"));
	}

	/** Whether file permissions are backed up with the files (app setting uploadPermission). */
	public boolean isUploadPermission()
	{
		return Boolean.parseBoolean(getAppSettings().getProperty("uploadPermission", "false"));
	}

	/**
	 * The stream a file's data is sent from: the given stream; with a metadata output, the block
	 * checksums of the data are written there as it is read, as the delta engine makes them
	 * (DeltaInputReader), so that the next in-file delta of the file is made against them.
	 */
	public UserInputStream getUserInputStream(Crypto crypto, InputStream in, long size, DataOutputStream meta, int blockCount, boolean encryptedRAF)
	{
		if (meta == null)
			return new UserInputStream(in);
		return new UserInputStream(new BlockSumStream(in, meta));
	}

	/** The stream of a file on this computer (see the form above). */
	public UserInputStream getUserInputStream(String path, boolean fromFile, boolean compressible, Crypto crypto, long size, DataOutputStream meta, int blockCount,
			boolean encryptedRAF, Object options, Object unused, String streamOptions, String encryptionKey, Object sourceMgr) throws IOException
	{
		return getUserInputStream(crypto, new FileInputStream(path), size, meta, blockCount, encryptedRAF);
	}

	public UserInputStream getUserInputStream(String path, boolean fromFile, boolean compressible, Crypto crypto, long size, boolean encryptedRAF,
			Object options, Object unused, String streamOptions, String encryptionKey, Object sourceMgr) throws IOException
	{
		// This form never writes checksums: it passes no metadata output.
		return getUserInputStream(crypto, new FileInputStream(path), size, null, 0, encryptedRAF);
	}

	/** Passes the data through, writing the delta engine's checksums of each block to the metadata output. */
	private static class BlockSumStream extends java.io.FilterInputStream
	{
		private final com.ixdaria.backup.DeltaInputReader reader;

		BlockSumStream(InputStream in, DataOutputStream meta)
		{
			super(in);
			// The reader is handed the wrapped stream, so only the reads overridden here pass data
			// through it.
			this.reader = new com.ixdaria.backup.DeltaInputReader(in, meta, com.ixdaria.backup.DeltaConstants.DEFAULT_BLOCK_SIZE);
		}

		@Override
		public int read() throws IOException
		{
			byte[] b = new byte[1];
			// Goes through the block read so the byte is checksummed. & 0xff turns the signed byte
			// into 0..255, leaving -1 for the end.
			return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException
		{
			// A zero-length read returns 0 without touching the stream, as InputStream requires.
			if (len == 0)
				return 0;
			// The caller's array is filled directly only when the read spans all of it. Otherwise
			// len bytes are read into a buffer and its n bytes are copied to off.
			byte[] buf = off == 0 && len == b.length ? b : new byte[len];
			int n = reader.read(buf);
			// n below 1 copies nothing and is returned as is.
			if (n > 0 && buf != b)
				System.arraycopy(buf, 0, b, off, n);
			return n;
		}
	}
}
