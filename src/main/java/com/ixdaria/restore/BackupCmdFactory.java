package com.ixdaria.restore;

/**
 * What the commands of one client share: the user's language, the backup server's address, the
 * server's progress reporter (none: progress is not tracked) and the log.
 */
public class BackupCmdFactory
{
	private final String language;
	private final String serverAddress;
	private final ProgressReporter progressReporter;
	private final CommandLogger logger;

	public BackupCmdFactory(String language, String serverAddress, ProgressReporter progressReporter, CommandLogger logger)
	{
		this.language = language;
		this.serverAddress = serverAddress;
		this.progressReporter = progressReporter;
		this.logger = logger;
	}

	/**
	 * A new progress record of the named job of a backup set and destination; mode tells the
	 * operation ("restore", "openDirect" ...).
	 */
	public ProgressInfo createProgressInfo(String parentKey, String backupSetId, String destinationId, String name, String mode)
	{
		// parentKey is not stored. The new record carries only the set, destination, name and
		// mode.
		ProgressInfo info = new ProgressInfo();
		info.setBackupSetId(backupSetId);
		info.setDestinationId(destinationId);
		info.setName(name);
		info.setMode(mode);
		return info;
	}

	public boolean isTrackingEnabled()
	{
		// Progress is tracked only when a reporter was given; null turns tracking off.
		return progressReporter != null;
	}

	public ProgressReporter getProgressReporter()
	{
		return progressReporter;
	}

	public String getServerAddress()
	{
		return serverAddress;
	}

	public CommandLogger getLogger()
	{
		return logger;
	}

	/**
	 * The user's language as a locale (null when none is set).
	 */
	public java.util.Locale getLocale()
	{
		// Java language tags use '-', so "zh_TW" is read as "zh-TW". Both null and "" give null,
		// not the default locale.
		return language == null || language.length() == 0 ? null : java.util.Locale.forLanguageTag(language.replace('_', '-'));
	}

	public String getLanguage()
	{
		return language;
	}
}
