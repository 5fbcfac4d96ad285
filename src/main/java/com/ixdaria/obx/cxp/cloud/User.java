package com.ixdaria.obx.cxp.cloud;

import com.ixdaria.event.BackupFilter;
import com.ixdaria.event.BackupServer;
import com.ixdaria.event.BackupTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A user of the backup service: the user ID and the user's backup sets, and what the user's backup
 * server grants the account (its type, its add-on modules and their quotas; see unnamed.obcs).
 */
public class User implements com.ixdaria.obx.cxp.IUser
{
	/**
	 * Starts as "" rather than null, so getID returns null only after setID(null).
	 */
	private String id = "";

	private final List backupSets = new ArrayList();

	private final MobileBackupSettings mobileBackupSettings = new MobileBackupSettings();

	/**
	 * The mobile devices the user backs up from.
	 */
	public MobileBackupSettings getMobileBackupSettings()
	{
		return mobileBackupSettings;
	}

	public String getID()
	{
		return id;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	public List getBackupSetList()
	{
		return backupSets;
	}

	/**
	 * A linear scan that returns the first set with this ID, or null when none matches; a set with
	 * a null ID throws here.
	 */
	public BackupSet getBackupSet(String backupSetId)
	{
		for (Iterator it = backupSets.iterator(); it.hasNext();)
		{
			BackupSet bs = (BackupSet) it.next();
			if (bs.getID().equals(backupSetId))
			{
				return bs;
			}
		}
		return null;
	}

	private boolean uploadEncryptionKey;

	private boolean hostQuotaEnabled;

	private int hostQuota;

	private int hostCount;

	/**
	 * True when the server asks the client to upload the encryption keys of the backup sets.
	 */
	public boolean isUploadEncryptionKey()
	{
		return uploadEncryptionKey;
	}

	public void setUploadEncryptionKey(boolean uploadEncryptionKey)
	{
		this.uploadEncryptionKey = uploadEncryptionKey;
	}

	/**
	 * True when the number of the user's backup client hosts is limited to {@link #getHostQuota()}.
	 */
	public boolean isHostQuotaEnabled()
	{
		return hostQuotaEnabled;
	}

	public void setHostQuotaEnabled(boolean hostQuotaEnabled)
	{
		this.hostQuotaEnabled = hostQuotaEnabled;
	}

	public int getHostQuota()
	{
		return hostQuota;
	}

	public void setHostQuota(int hostQuota)
	{
		this.hostQuota = hostQuota;
	}

	/**
	 * The number of hosts the user's backup sets run on.
	 */
	public int getHostCount()
	{
		return hostCount;
	}

	public void setHostCount(int hostCount)
	{
		this.hostCount = hostCount;
	}

	/**
	 * Keeps in this profile the destinations of the backup set the task ran.
	 * @return true when they differed and were updated
	 */
	public boolean updateDestinationSettings(BackupServer server, BackupTask task, BackupFilter filter)
	{
		BackupSet ran = task.getBackupSet();
		// The profile's copy is found by the ran set's ID, so it may be a different object with
		// older destinations.
		BackupSet kept = ran == null ? null : getBackupSet(ran.getID());
		// There is nothing to copy when the task had no set, the set is not in this profile, or
		// the task ran the profile's own object.
		if (kept == null || kept == ran)
		{
			return false;
		}
		List ranList = ran.getDestinationSettings().getDestinationList();
		List keptList = kept.getDestinationSettings().getDestinationList();
		// List equality compares members one by one in order, so the same destinations in another
		// order still count as changed.
		if (ranList.equals(keptList))
		{
			return false;
		}
		// Cleared first, so the profile ends with exactly the ran set's destinations in their
		// order.
		kept.getDestinationSettings().clear();
		for (Iterator it = ranList.iterator(); it.hasNext();)
		{
			kept.getDestinationSettings().addDestination((AbstractDestination) it.next());
		}
		return true;
	}

	private final java.util.Map<String, Long> modules = new java.util.HashMap<String, Long>();

	/**
	 * True when the backup server enabled the add-on module (a backup set type such as "MySQL")
	 * for the user.
	 */
	public boolean isModuleEnabled(String module)
	{
		// Any non-zero quota counts, including -1 for a module that is on with no quota; an
		// explicit quota of 0 reads as disabled.
		return getModuleQuota(module) != 0;
	}

	public void setModuleEnabled(String module, boolean enabled)
	{
		if (enabled)
		{
			// putIfAbsent keeps a quota that is already set, so enabling a module again does not
			// reset it to -1.
			modules.putIfAbsent(module, -1L);
		}
		else
		{
			// Removing the module drops its quota too, but any quota type stays in quotaTypes.
			modules.remove(module);
		}
	}

	/** The quota of an enabled module (mailboxes, VMs ...) the backup server set; -1: none set, 0: not enabled. */
	public long getModuleQuota(String module)
	{
		return modules.getOrDefault(module, 0L);
	}

	/** Enables the module with this quota. */
	public void setModuleQuota(String module, long quota)
	{
		// A quota of 0 leaves the module disabled for isModuleEnabled, even though the key stays
		// in the map.
		modules.put(module, quota);
	}

	private final java.util.Map<String, String> quotaTypes = new java.util.HashMap<String, String>();

	/** The kind of a module's quota the backup server set (e.g. VM or SOCKET for the VM modules); "" none. */
	public String getModuleQuotaType(String module)
	{
		return quotaTypes.getOrDefault(module, "");
	}

	public void setModuleQuotaType(String module, String quotaType)
	{
		quotaTypes.put(module, quotaType);
	}

	private String type = "TRIAL";

	/** The account's type as the backup server names it (PAID, TRIAL); a user the server did not describe is a trial. */
	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/** True when the user's backup account is a trial. */
	public boolean isTrial()
	{
		// Any type but PAID, in any case, is a trial, including "" and null.
		return !"PAID".equalsIgnoreCase(type);
	}

	private String name = "";

	/** The user's login name on the backup server. */
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	private String clientType = "";

	/** The kind of client the backup server lets the user run (its client type). */
	public String getClientType()
	{
		return clientType;
	}

	public void setClientType(String clientType)
	{
		this.clientType = clientType;
	}

	public boolean isHostLimitEnabled()
	{
		return isHostQuotaEnabled();
	}

	/**
	 * The platform is ignored, so every platform gets the one total host count.
	 */
	public int getHostCount(String platform)
	{
		return getHostCount();
	}

	public int getHostLimitCount()
	{
		return getHostQuota();
	}

	/** The number of Microsoft 365 mailboxes the backup server allows the user. */
	public long getOffice365MailQuota()
	{
		// Returns -1 when the module is on with no quota set, and 0 when it is off.
		return getModuleQuota(ModuleSettings.OFFICE_365);
	}

	/** True when the backup server enabled mailbox-level Exchange backup (the add-on module "MSExchangeMailbox") for the user. */
	public boolean isMSExchangeMailboxBackupEnabled()
	{
		return isModuleEnabled(ModuleSettings.MS_EXCHANGE_MAILBOX);
	}

	public long getMSExMailboxQuota()
	{
		return getModuleQuota(ModuleSettings.MS_EXCHANGE_MAILBOX);
	}

	public boolean isMSHyperVBackupEnabled()
	{
		return isModuleEnabled(ModuleSettings.MS_HYPERV);
	}

	public String getMSHyperVVMQuotaType()
	{
		return getModuleQuotaType(ModuleSettings.MS_HYPERV);
	}

	public long getMSHyperVVMQuota()
	{
		return getModuleQuota(ModuleSettings.MS_HYPERV);
	}

	public boolean isVMwareBackupEnabled()
	{
		return isModuleEnabled(ModuleSettings.VMWARE);
	}

	public String getVMwareVMQuotaType()
	{
		return getModuleQuotaType(ModuleSettings.VMWARE);
	}

	public long getVMwareVMQuota()
	{
		return getModuleQuota(ModuleSettings.VMWARE);
	}

	public boolean isNasClientEnabled()
	{
		return isModuleEnabled(ModuleSettings.NAS_CLIENT);
	}

	public boolean isQnapEnabled()
	{
		return isModuleEnabled(ModuleSettings.QNAP);
	}

	public boolean isMobileEnabled()
	{
		return isModuleEnabled(ModuleSettings.MOBILE);
	}

	public long getMobileQuota()
	{
		return getModuleQuota(ModuleSettings.MOBILE);
	}

	/** True when the backup server enabled Microsoft 365 backup (the module "Office 365 Exchange Online") for the user. */
	public boolean isOffice365MailEnabled()
	{
		return isModuleEnabled(ModuleSettings.OFFICE_365);
	}

	/** True when the backup server enabled Google Workspace backup (the module "Google Workspace") for the user. */
	public boolean isGoogleWorkspaceEnabled()
	{
		return isModuleEnabled(ModuleSettings.GOOGLE_WORKSPACE);
	}

	public long getGoogleWorkspaceQuota()
	{
		return getModuleQuota(ModuleSettings.GOOGLE_WORKSPACE);
	}

	public boolean isOpenDirectEnabled()
	{
		return isModuleEnabled(ModuleSettings.OPEN_DIRECT);
	}

	public long getOpenDirectQuota()
	{
		return getModuleQuota(ModuleSettings.OPEN_DIRECT);
	}

	public boolean isMobileV2Enabled()
	{
		return isModuleEnabled(ModuleSettings.MOBILE_V2);
	}

	public boolean isDeduplicationEnabled()
	{
		return isModuleEnabled(ModuleSettings.DEDUPLICATION);
	}

	/** The user's modules as the backup jobs ask for them. */
	public ModuleSettings getModuleSettings()
	{
		// A new view on each call; it reads this user live, so later module changes show through
		// it.
		return new ModuleSettings(this);
	}

	/**
	 * A key as the set's data were written under it: the value enciphered (encrypt) or deciphered
	 * with the given base64 key, the result in base64.
	 */
	@lombok.SneakyThrows
	public static String convert(com.ixdaria.restore.KeyAlgorithms algorithm, boolean encrypt, String base64Key, String value)
	{
		// The key bytes come from base64 and must have a length the algorithm accepts; checked
		// cipher exceptions escape undeclared through SneakyThrows.
		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(algorithm.getTransformation());
		cipher.init(encrypt ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE,
			new javax.crypto.spec.SecretKeySpec(java.util.Base64.getDecoder().decode(base64Key), algorithm.getAlgorithm()));
		// Encrypting takes UTF-8 text and returns base64, and decrypting takes base64 and returns
		// UTF-8 text, so the two reverse each other.
		if (encrypt)
		{
			return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(value)), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Saves which job's index a destination of a set last uploaded (its statistics) in the set's state file. */
	public void writeDestinationSettingsForLastIndexUploadedBackupJobOnly(com.ixdaria.restore.CloudConnector connector, String backupSetId, String destinationId) throws java.io.IOException
	{
		BackupSet set = getBackupSet(backupSetId);
		AbstractDestination destination = set == null ? null : set.getDestination(destinationId);
		// Without a recorded job ID nothing is written, so the value saved earlier stays.
		if (destination != null && destination.getStatistics().getLastIndexUploadedBackupJobID() != null)
		{
			writeState(connector, backupSetId, "destination." + destinationId + ".lastIndexUploadedBackupJobID", destination.getStatistics().getLastIndexUploadedBackupJobID());
		}
	}

	/**
	 * The name today's copy of the client's settings is saved under on a destination (CloudIndex
	 * saveProfileToDestination): HOST-yyyy-MM-dd.xml (stored compressed, with ".cgz").
	 */
	public static String getCloudSettingXmlName()
	{
		// A new formatter on each call, since SimpleDateFormat is not thread-safe; the date is in
		// the default time zone, so the name changes at local midnight.
		return com.ixdaria.backup.ClientEnv.getHostName() + new java.text.SimpleDateFormat("-yyyy-MM-dd").format(new java.util.Date()) + ".xml";
	}

	/** Saves whether a Microsoft 365 set's account may list every user and every site in the set's state file. */
	public void writeDestinationOffice365ListAllUsersAndSitesStatus(com.ixdaria.restore.CloudConnector connector, String backupSetId) throws java.io.IOException
	{
		BackupSet set = getBackupSet(backupSetId);
		Office365ExchangeOnlineDestination destination = set == null ? null : set.getOffice365ExchangeOnlineDestination();
		if (destination != null)
		{
			// Enum constant names are stored, so renaming a constant changes what the file holds.
			writeState(connector, backupSetId, "office365.listAllUsersStatus", destination.getListAllUsersStatus().name());
			writeState(connector, backupSetId, "office365.listAllSitesStatus", destination.getListAllSitesStatus().name());
		}
	}

	/** Saves when a destination of a Microsoft 365 set last had its data synchronization check in the set's state file. */
	public void writeDestinationOffice365DSCStatus(com.ixdaria.restore.CloudConnector connector, String backupSetId, String destinationId) throws java.io.IOException
	{
		BackupSet set = getBackupSet(backupSetId);
		AbstractDestination destination = set == null ? null : set.getDestination(destinationId);
		if (destination != null)
		{
			writeState(connector, backupSetId, "destination." + destinationId + ".lastOffice365DSCTime", String.valueOf(destination.getStatistics().getLastOffice365DSCTime()));
		}
	}

	/** Takes the account's findings into the set's settings (whether it may list every user); true when the set is the user's. */
	public boolean updateApplicationSettings(String backupSetId, com.ixdaria.restore.Office365Account account)
	{
		BackupSet set = getBackupSet(backupSetId);
		if (set == null || set.getOffice365ExchangeOnlineDestination() == null)
			return false;
		// A NOT_SET finding never overwrites a known status, and the sites status is never taken
		// from the account.
		if (account.getListAllUsersStatus() != com.ixdaria.restore.ListAllUsersStatus.NOT_SET)
			set.getOffice365ExchangeOnlineDestination().setListAllUsersStatus(account.getListAllUsersStatus());
		return true;
	}

	/**
	 * Sends a set's settings to the backup server: this client keeps them in its settings file, and
	 * obcs reports the set to the server before a server-started job (ObsManager.updateBackupSet);
	 * false: not sent here.
	 */
	public boolean updateIncludeBackupSetSettingsToServer(User config, BackupSet set, AbstractDestination destination, boolean b1, boolean b2, boolean b3,
		boolean b4, boolean b5, boolean b6, boolean b7, boolean b8)
	{
		return false;
	}

	/** Saves when a set's logs were last uploaded to the backup server in the set's state file. */
	public void writeLastUploadLogToServerTime(com.ixdaria.restore.CloudConnector connector, String backupSetId) throws java.io.IOException
	{
		BackupSet set = getBackupSet(backupSetId);
		if (set != null)
		{
			writeState(connector, backupSetId, "lastUploadLogToServerTime", String.valueOf(set.getLastUploadLogToServerTime()));
		}
	}

	/** Saves when a destination of a set was last checked for data integrity, and by which version, in the set's state file. */
	public void writeDestinationDICStatus(com.ixdaria.restore.JobContext ctx, String backupSetId, String destinationId) throws java.io.IOException
	{
		BackupSet set = getBackupSet(backupSetId);
		AbstractDestination destination = set == null ? null : set.getDestination(destinationId);
		if (destination != null)
		{
			writeState(ctx, backupSetId, "destination." + destinationId + ".lastDICTime", String.valueOf(destination.getStatistics().getLastDICTime()));
			// Properties rejects null values, so the DIC version must be set before this is
			// called.
			writeState(ctx, backupSetId, "destination." + destinationId + ".lastDICVersion", destination.getStatistics().getLastDICVersion());
		}
	}

	/** Saves a destination's data and retention area statistics in the set's state file. */
	public void writeDestinationStatistics(com.ixdaria.restore.JobContext ctx, String backupSetId, String destinationId) throws java.io.IOException
	{
		BackupSet set = getBackupSet(backupSetId);
		AbstractDestination destination = set == null ? null : set.getDestination(destinationId);
		if (destination != null)
		{
			Statistics stats = destination.getStatistics();
			// Only these three areas are saved; the totals and last-job areas are not.
			StatisticsBean[] areas = { stats.getDataArea(), stats.getRetentionArea(), stats.getDedupeSaving() };
			for (StatisticsBean area : areas)
			{
				// Keys use the bean's type name, e.g. a data-area bean on destination d1 gives
				// destination.d1.data-area.fileCount.
				String key = "destination." + destinationId + "." + area.getType();
				// Each writeState call reads and rewrites the whole file, so one destination costs
				// nine rewrites.
				writeState(ctx, backupSetId, key + ".fileCount", String.valueOf(area.getFileCount()));
				writeState(ctx, backupSetId, key + ".compressedSize", String.valueOf(area.getCompressedSize()));
				writeState(ctx, backupSetId, key + ".uncompressedSize", String.valueOf(area.getUncompressedSize()));
			}
		}
	}

	/** Saves the settings a job on a destination's index changed (its statistics); true when saved. */
	public boolean updateDestinationSettings(com.ixdaria.restore.JobContext ctx, com.ixdaria.obx.core.backup.file.FileBackupJob job) throws java.io.IOException
	{
		String backupSetId = job.getBackupSet().getID();
		String destinationId = job.getDestination().getID();
		// True once the set is the user's, even when the destination is not one of the set's own
		// and nothing is written.
		if (getBackupSet(backupSetId) == null)
		{
			return false;
		}
		writeDestinationStatistics(ctx, backupSetId, destinationId);
		return true;
	}

	/** The set's state the client keeps between runs: HOME/SETID/state.properties. */
	private static void writeState(com.ixdaria.restore.JobContext connector, String backupSetId, String name, String value) throws java.io.IOException
	{
		java.io.File file = new java.io.File(new java.io.File(connector.getHomeDir(), backupSetId), "state.properties");
		java.util.Properties state = new java.util.Properties();
		// A missing file starts as an empty state, so the first save creates it.
		if (file.exists())
		{
			try (java.io.InputStream in = new java.io.FileInputStream(file))
			{
				state.load(in);
			}
		}
		state.setProperty(name, value);
		// Creates HOME/SETID on the first save for a set.
		file.getParentFile().mkdirs();
		try (java.io.OutputStream out = new java.io.FileOutputStream(file))
		{
			// Writes back every key read above plus the new one, and store still adds a timestamp
			// line.
			state.store(out, null);
		}
	}
}
