package com.ixdaria.restore;

/**
 * The settings of a Office365 destination (name, home path, key); as the account of a backup
 * set, the set it signs in for (its app's token), whether the backup account is a trial, and the
 * separator of its paths.
 */
public class Office365Config extends com.ixdaria.backup.CloudConfig
{
	private com.ixdaria.obx.cxp.cloud.BackupSet backupSet;
	private boolean trial;

	public void setBackupSet(com.ixdaria.obx.cxp.cloud.BackupSet backupSet)
	{
		this.backupSet = backupSet;
	}

	public void setTrial(boolean trial)
	{
		this.trial = trial;
	}

	/** The backup account is a trial: its backups skip the tenant's unlicensed users. */
	public boolean isTrial()
	{
		return trial;
	}

	public String getPathSeparator()
	{
		// Always "/", whatever the local platform's separator.
		return "/";
	}

	/** The access token of the set's app (its refresh token, at the token endpoint). */
	public String getAccessToken() throws Exception
	{
		// Reads from the set given to setBackupSet; without one, the set passed on is null.
		return com.ixdaria.backup.Office365BackupCommand.getAccessToken(backupSet);
	}

	/** Whether the set signs in through an app's token (else with its user and password). */
	public boolean hasAppToken()
	{
		// No set, or a refreshToken that is missing or empty, means sign-in with user and
		// password.
		return backupSet != null && !"".equals(backupSet.getAppSettings().getProperty("refreshToken", ""));
	}

	/** The account's name: the set's user, else its app's client id. */
	public String getAccountName()
	{
		// Falls back from user to clientId, then to ""; the result is null only when no set is
		// attached.
		return backupSet == null ? null : backupSet.getAppSettings().getProperty("user", backupSet.getAppSettings().getProperty("clientId", ""));
	}
}
