package com.ixdaria.cloud;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What a backup runs in: the language of its messages and the user's licence of add-on modules
 * (the modules the backup server enabled for the user).
 */
public class AppContext
{
	private final Locale locale;

	private final License license;

	public AppContext(Locale locale, License license)
	{
		// A null locale falls back to the JVM default, so getLocale never returns null.
		this.locale = locale == null ? Locale.getDefault() : locale;
		this.license = license;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public License getLicense()
	{
		return license;
	}

	private boolean licensedProduct;

	private boolean online;

	private File logHome;

	/**
	 * Until the full constructor runs, the account is present with a null login name.
	 */
	private Account account = new Account(null);

	private final Logger logger = new Logger();

	/**
	 * Whether the client is the licensed stand-alone product, whether it is signed in to a backup
	 * server, the folder of its logs and the user it runs for.
	 */
	public AppContext(Locale locale, License license, boolean licensedProduct, boolean online, File logHome, String loginName)
	{
		// Runs the two-argument constructor first, so the locale keeps its fallback.
		this(locale, license);
		this.licensedProduct = licensedProduct;
		this.online = online;
		this.logHome = logHome;
		this.account = new Account(loginName);
	}

	public boolean isCloudBacko()
	{
		return licensedProduct;
	}

	public boolean isOnlineMode()
	{
		return online;
	}

	public Account getAccount()
	{
		return account;
	}

	public Logger getLogger()
	{
		return logger;
	}

	/**
	 * Starts the named log of a job (a file NAME.log in the log folder); lines go to the console
	 * when the client has no log folder.
	 */
	public void initLog(String name)
	{
		// Each call moves all later lines to a new file; e.g. name "restore" writes
		// LOGHOME/restore.log. With no log folder they go to standard output.
		logger.file = logHome == null ? null : new File(logHome, name + ".log");
	}

	/**
	 * The licence of the product: this client holds no licence key, so the check refuses (the
	 * refusal is reported to the restore).
	 */
	public boolean checkLicense(com.ixdaria.restore.RestoreEvent event)
	{
		// Always refuses; the message goes to the restore both as an error and as its status line.
		String msg = "No valid licence is held by this client";
		event.error(msg);
		event.updateStatus(msg, "", -1);
		return false;
	}

	/**
	 * Whether the set may be restored by this client: a set must be selected and its working
	 * folder be there or be made.
	 */
	public void checkBackupSetAccess(com.ixdaria.obx.cxp.cloud.BackupSet backupSet, String accessKey) throws IOException
	{
		if (backupSet == null)
			throw new IOException("No backup set is selected");
		// A set with no working folder fails the same way as a folder that cannot be made.
		File dir = backupSet.getWorkingDir() == null ? null : new File(backupSet.getWorkingDir());
		// mkdirs returns false if another thread made the folder at the same moment, so the folder
		// is checked once more before failing.
		if (dir == null || (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()))
			throw new IOException("Cannot access the folder \"" + backupSet.getWorkingDir() + "\" of backup set \"" + backupSet.getName() + "\"");
	}

	/**
	 * Whether the set's data can be reached from this client: the set must have a destination.
	 */
	public void checkCloudAccess(com.ixdaria.obx.cxp.cloud.BackupSet backupSet) throws IOException
	{
		if (backupSet.getDestinationSettings().getDestinationList().isEmpty())
			throw new IOException("Backup set \"" + backupSet.getName() + "\" has no destination");
	}

	/** The user the client runs for. */
	public static class Account
	{
		private final String loginName;

		public Account(String loginName)
		{
			this.loginName = loginName;
		}

		public String getLoginName()
		{
			return loginName;
		}
	}

	/** The client's log: one line a message, with its time, level, place and category. */
	public static class Logger
	{
		/**
		 * Volatile, so a file or set chosen on one thread is seen by logging on others.
		 */
		private volatile File file;

		private volatile String context;

		/** The backup set the lines tell of from now on. */
		public void setContext(String backupSetId)
		{
			context = backupSetId;
		}

		public void logInfo(String where, String category, String message)
		{
			log("INFO", where, category, message);
		}

		public void logWarning(String where, String category, String message)
		{
			log("WARN", where, category, message);
		}

		public void logError(String where, String category, String message)
		{
			log("ERROR", where, category, message);
		}

		private synchronized void log(String level, String where, String category, String message)
		{
			// The set part is left out when no context is set: "[INFO][category] where: message".
			String line = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + " [" + level + "][" + category + "]" + (context == null ? "" : "[" + context + "]") + " " + where + ": " + message;
			if (file == null)
			{
				System.out.println(line);
				return;
			}
			// The folder is made before each write, so a removed log folder comes back.
			file.getParentFile().mkdirs();
			// Opened in append mode for each line, so the file is never held open between lines.
			try (PrintWriter out = new PrintWriter(new FileWriter(file, true)))
			{
				out.println(line);
			}
			catch (IOException e)
			{
				// A line that cannot reach the file goes to standard error instead of being lost.
				System.err.println(line);
			}
		}
	}

	/** The add-on modules of the user. */
	public interface License
	{
		boolean isModuleEnabled(String module);

		default boolean isVMwareBackupEnabled()
		{
			return isModuleEnabled("VMware Virtualization");
		}
	}
}
