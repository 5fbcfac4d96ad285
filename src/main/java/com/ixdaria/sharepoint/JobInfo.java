package com.ixdaria.sharepoint;

import java.io.File;
import java.util.Locale;

/**
 * The job a backup command runs in: the user's home (each set's files are in a folder of its ID
 * there) and the locale of its messages.
 */
public class JobInfo
{
	private final File userHome;
	private final Locale locale;

	public JobInfo(File userHome, Locale locale)
	{
		this.userHome = userHome;
		this.locale = locale;
	}

	public Locale getLocale()
	{
		return locale;
	}

	/** The settings file of the set in its folder of the user's home. */
	public File getBackupSetFile(String backupSetId)
	{
		// E.g. ID "123" gives <home>/123/123.bset.
		return new File(new File(userHome, backupSetId), backupSetId + ".bset");
	}
}
