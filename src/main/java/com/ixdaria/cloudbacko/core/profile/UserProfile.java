package com.ixdaria.cloudbacko.core.profile;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.FtpDestination;
import com.ixdaria.obx.cxp.cloud.GoogleDriveDestination;
import com.ixdaria.obx.cxp.cloud.LocalDestination;
import com.ixdaria.obx.cxp.cloud.Statistics;
import com.ixdaria.obx.cxp.cloud.StatisticsBean;
import com.ixdaria.obx.cxp.cloud.StorageDestination;
import com.ixdaria.obx.cxp.cloud.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The client's user profile, read from its settings file:
 * <pre>
 * user.id=ID
 * server.address=http://HOST:PORT          (the user's backup server, with server.user, server.password: each backup
 *   job is started there first and ended there when it has run; the user's account type and add-on modules are
 *   the server's, see unnamed.obcs)
 * backupSet.SETID.name=NAME
 * backupSet.SETID.type=FILE
 * backupSet.SETID.workingDir=FOLDER
 * backupSet.SETID.source.N=PATH            (selected sources, N = 1, 2, ...)
 * backupSet.SETID.deselected.N=PATH        (deselected sources)
 * backupSet.SETID.destination.DESTID.name=NAME
 * backupSet.SETID.destination.DESTID.topDir=FOLDER   (a local destination)
 * backupSet.SETID.destination.DESTID.type=FTP      (an FTP server, with .host, .port, .user, .password; topDir is its folder there)
 * backupSet.SETID.destination.DESTID.type=GoogleDrive   (Google Drive, with .clientId, .clientSecret, .refreshToken, .accessToken, .rootUrl)
 * backupSet.SETID.destination.DESTID.type=OneDrive|OneDrive4Biz (with .bucket, .clientId, .refreshToken),
 *   Azure (.account, .key, .endpoint, .container), OpenStack (.host, .port, .https, .tenantId, .user, .password,
 *   .container), ReplicationServer (.host, .port, .user, .password), SFTP (.host, .port, .user, .password, .hostKey),
 *   S3 (.host, .port, .https, .accessKeyId, .secretAccessKey, .bucket), Swift (.authUrl, .user, .key, .container),
 *   OSS (.endpoint, .port, .https, .accessKeyId, .accessKeySecret, .bucket); topDir is the folder there
 * backupSet.SETID.deleteTempFile=true      (the job removes its whole spool area)
 * backupSet.SETID.applicationVersion=V  (the application's version, e.g. the VM host type APPVERSION_WORKSTATION)
 * backupSet.SETID.MSSQLBackupMode=1        (a Microsoft SQL Server set backed up through VSS)
 * backupSet.SETID.exchangeServerMailMode=EWS   (an Exchange mail set read over EWS)
 * backupSet.SETID.retentionMode=JOB     (the retention policy applied after each backup: JOB keeps the newest
 *   retentionCount jobs, TIME the jobs of the last retentionDays days; unset: every job is kept)
 * backupSet.SETID.retentionCount=N
 * backupSet.SETID.retentionDays=N
 * backupSet.SETID.app.KEY=VALUE            (the application's settings: host, port, user, password, databases ...)
 * backupSet.SETID.app.dbType=LOG          (a Microsoft Exchange Server set's backup: DATABASE (default), COPY, LOG or DIFFERENTIAL;
 *   a Microsoft SQL Server set's over ODBC: DATABASE (default), DIFFERENTIAL or LOG)
 * </pre>
 */
public class UserProfile
{
	private final File file;

	private final User user = new User();

	private String serverAddress;

	private String serverUser;

	private String serverPassword;

	protected UserProfile(File file)
	{
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}

	/**
	 * The user's home folder: the folder of the settings file.
	 */
	public File getUserHome()
	{
		// getAbsoluteFile lets a bare file name still yield a parent folder.
		return file.getAbsoluteFile().getParentFile();
	}

	/**
	 * The folder of a backup set's own files (job markers, logs, statistics): USERHOME/SETID.
	 */
	public File getBackupSetHome(String backupSetId)
	{
		return new File(getUserHome(), backupSetId);
	}

	public User getUser()
	{
		return user;
	}

	/** The user's backup server ("http://host:port"); null when the profile names none. */
	public String getServerAddress()
	{
		return serverAddress;
	}

	public String getServerUser()
	{
		return serverUser;
	}

	public String getServerPassword()
	{
		return serverPassword;
	}

	/**
	 * This always builds a plain UserProfile. A bad number in retention, port or state values
	 * throws NumberFormatException and ends the whole load.
	 */
	public static UserProfile load(File settingsFile) throws IOException
	{
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(settingsFile))
		{
			p.load(in);
		}
		UserProfile profile = new UserProfile(settingsFile);
		profile.user.setID(p.getProperty("user.id", ""));
		// This has no default, so null tells an absent server apart.
		profile.serverAddress = p.getProperty("server.address");
		profile.serverUser = p.getProperty("server.user", "");
		profile.serverPassword = p.getProperty("server.password", "");

		// Sets come in string order of their IDs, so "10" comes before "2".
		for (Iterator it = ids(p, "backupSet.").iterator(); it.hasNext();)
		{
			String setId = (String) it.next();
			String prefix = "backupSet." + setId + ".";
			BackupSet bs = new BackupSet();
			bs.setID(setId);
			bs.setName(p.getProperty(prefix + "name", ""));
			bs.setType(p.getProperty(prefix + "type", "FILE"));
			bs.setWorkingDir(p.getProperty(prefix + "workingDir", ""));
			// Only the exact lowercase "true" turns this on.
			bs.setDeleteTempFile("true".equals(p.getProperty(prefix + "deleteTempFile")));
			bs.setApplicationVersion(p.getProperty(prefix + "applicationVersion", ""));
			bs.setExchangeServerMailMode(p.getProperty(prefix + "exchangeServerMailMode", ""));
			bs.setMSSQLBackupMode(p.getProperty(prefix + "MSSQLBackupMode", ""));
			// The argument order is days, then count.
			bs.setRetention(p.getProperty(prefix + "retentionMode", ""), Integer.parseInt(p.getProperty(prefix + "retentionDays", "0").trim()),
				Integer.parseInt(p.getProperty(prefix + "retentionCount", "0").trim()));
			for (Iterator k = p.stringPropertyNames().iterator(); k.hasNext();)
			{
				String key = (String) k.next();
				if (key.startsWith(prefix + "app."))
				{
					// The "app." prefix is cut off. For example "backupSet.S1.app.host=h" becomes
					// host=h.
					bs.getAppSettings().setProperty(key.substring((prefix + "app.").length()), p.getProperty(key));
				}
			}
			// See numbered: the list stops at the first missing index.
			bs.setSelectedSourceList(numbered(p, prefix + "source."));
			bs.setDeselectedSourceList(numbered(p, prefix + "deselected."));
			for (Iterator d = ids(p, prefix + "destination.").iterator(); d.hasNext();)
			{
				String destId = (String) d.next();
				String destPrefix = prefix + "destination." + destId + ".";
				AbstractDestination dest = newDestination(p, destPrefix);
				dest.setID(destId);
				// An unnamed destination is named by its ID.
				dest.setName(p.getProperty(destPrefix + "name", destId));
				dest.setTopDir(p.getProperty(destPrefix + "topDir", ""));
				bs.getDestinationSettings().addDestination(dest);
			}
			// This must run after the destinations are added, since readState walks the
			// destination list.
			profile.readState(bs);
			profile.user.getBackupSetList().add(bs);
		}
		return profile;
	}

	/**
	 * What the client keeps of a set between runs, as User writes it (USERHOME/SETID/state.properties):
	 * the last log upload and, per destination, the job whose index was last uploaded, the last data
	 * integrity check (time, version) and the statistics of its areas (data, retention, dedupe saving).
	 */
	private void readState(BackupSet bs) throws IOException
	{
		File file = new File(getBackupSetHome(bs.getID()), "state.properties");
		if (!file.exists())
		{
			return;
		}
		Properties state = new Properties();
		try (InputStream in = new FileInputStream(file))
		{
			state.load(in);
		}
		// A missing key leaves the set's default untouched.
		if (state.getProperty("lastUploadLogToServerTime") != null)
		{
			bs.setLastUploadLogToServerTime(Long.parseLong(state.getProperty("lastUploadLogToServerTime")));
		}
		for (Iterator it = bs.getDestinationSettings().getDestinationList().iterator(); it.hasNext();)
		{
			AbstractDestination dest = (AbstractDestination) it.next();
			String prefix = "destination." + dest.getID() + ".";
			Statistics stats = dest.getStatistics();
			if (state.getProperty(prefix + "lastIndexUploadedBackupJobID") != null)
			{
				stats.setLastIndexUploadedBackupJobID(state.getProperty(prefix + "lastIndexUploadedBackupJobID"));
			}
			if (state.getProperty(prefix + "lastDICTime") != null)
			{
				stats.setLastDICTime(Long.parseLong(state.getProperty(prefix + "lastDICTime")));
				// The version is read only when a time is present.
				stats.setLastDICVersion(state.getProperty(prefix + "lastDICVersion", ""));
			}
			StatisticsBean[] areas = { stats.getDataArea(), stats.getRetentionArea(), stats.getDedupeSaving() };
			for (int i = 0; i < areas.length; i++)
			{
				String key = prefix + areas[i].getType();
				// Sizes are read only when fileCount is present, and default to 0.
				if (state.getProperty(key + ".fileCount") != null)
				{
					areas[i].setFileCount(Long.parseLong(state.getProperty(key + ".fileCount")));
					areas[i].setCompressedSize(Long.parseLong(state.getProperty(key + ".compressedSize", "0")));
					areas[i].setUncompressedSize(Long.parseLong(state.getProperty(key + ".uncompressedSize", "0")));
				}
			}
		}
	}

	/**
	 * A destination of the kind its type names: an FTP server (type=FTP), Google Drive
	 * (type=GoogleDrive), a storage of StorageDestination.TYPES (with its settings), else a local folder.
	 */
	private static AbstractDestination newDestination(Properties p, String destPrefix)
	{
		// TYPES is checked first and matched by exact case. GoogleDrive and FTP below ignore case.
		if (StorageDestination.TYPES.contains(p.getProperty(destPrefix + "type")))
		{
			StorageDestination storage = new StorageDestination(p.getProperty(destPrefix + "type"));
			for (Iterator k = p.stringPropertyNames().iterator(); k.hasNext();)
			{
				String key = (String) k.next();
				if (key.startsWith(destPrefix))
				{
					// Every key under the destination prefix is copied with the prefix cut off,
					// name, type and topDir included.
					storage.getSettings().setProperty(key.substring(destPrefix.length()), p.getProperty(key));
				}
			}
			return storage;
		}
		if ("GoogleDrive".equalsIgnoreCase(p.getProperty(destPrefix + "type")))
		{
			GoogleDriveDestination drive = new GoogleDriveDestination();
			drive.setClientID(p.getProperty(destPrefix + "clientId", ""));
			drive.setClientSecret(p.getProperty(destPrefix + "clientSecret", ""));
			drive.setRefreshToken(p.getProperty(destPrefix + "refreshToken", ""));
			drive.setAccessToken(p.getProperty(destPrefix + "accessToken", ""));
			drive.setRootUrl(p.getProperty(destPrefix + "rootUrl", ""));
			return drive;
		}
		// Any other type, or none, gives a local folder.
		if (!"FTP".equalsIgnoreCase(p.getProperty(destPrefix + "type")))
		{
			return new LocalDestination();
		}
		FtpDestination ftp = new FtpDestination();
		ftp.setHost(p.getProperty(destPrefix + "host", "127.0.0.1"));
		ftp.setPort(Integer.parseInt(p.getProperty(destPrefix + "port", "21")));
		ftp.setUsername(p.getProperty(destPrefix + "user", ""));
		ftp.setPassword(p.getProperty(destPrefix + "password", ""));
		return ftp;
	}

	/**
	 * The IDs that keys "PREFIX.ID.rest" name, in order.
	 */
	private static TreeSet ids(Properties p, String prefix)
	{
		TreeSet ids = new TreeSet();
		for (Iterator it = p.stringPropertyNames().iterator(); it.hasNext();)
		{
			String key = (String) it.next();
			// The ID runs up to the next ".", so it never contains one. "end > prefix.length()"
			// skips empty IDs and keys with no dot after the ID. For example
			// "backupSet.S1.destination.D2.type" with prefix "backupSet." gives "S1". Repeats
			// collapse in the set.
			int end = key.indexOf('.', prefix.length());
			if (key.startsWith(prefix) && end > prefix.length())
			{
				ids.add(key.substring(prefix.length(), end));
			}
		}
		return ids;
	}

	private static List numbered(Properties p, String prefix)
	{
		List list = new ArrayList();
		// Counting starts at 1 and stops at the first gap. For example source.1, source.2 and
		// source.4 give two entries.
		for (int i = 1; p.getProperty(prefix + i) != null; i++)
		{
			list.add(p.getProperty(prefix + i));
		}
		return list;
	}
}
