package com.ixdaria.cloudbacko.core.profile;

/**
 * A backup set of the client's user profile: the set's settings, as the client runs its jobs.
 */
public class BackupSet extends com.ixdaria.obx.cxp.cloud.BackupSet
{
	public boolean isCdpJobRunning(com.ixdaria.backup.JobProcess process)
	{
		return process.isRunning();
	}

	/**
	 * Asks the running CDP job to stop; it stops at its next queue entry.
	 */
	public void stopCdpJob(com.ixdaria.backup.JobProcess process)
	{
		try
		{
			// The IOException is wrapped unchecked so callers need no throws clause.
			process.requestStop();
		}
		catch (java.io.IOException e)
		{
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** The item is selected unless the set's deselected sources name it. */
	public boolean isSelected(com.ixdaria.ani.util.SelectionKey key)
	{
		// This compares only exact keys against the deselected list. Unlike isSelected(String), it
		// ignores the selected list, case and parents.
		return getDeselectedSourceList() == null || !getDeselectedSourceList().contains(key.getKey());
	}

	/** The VMware host settings of a VMware set, from its application settings. */
	public String getVMwareHost()
	{
		return getAppSettings().getProperty("host", "127.0.0.1");
	}

	public String getVMwareUsername()
	{
		return getAppSettings().getProperty("user", "");
	}

	public String getVMwarePassword()
	{
		return getAppSettings().getProperty("password", "");
	}

	public String getVMwarePort()
	{
		return getAppSettings().getProperty("port", "");
	}

	public String getVMwareSSHPort()
	{
		return getAppSettings().getProperty("sshPort", "");
	}

	/** Changed block tracking is switched on for the VMs that lack it (application setting autoEnableCBT). */
	public boolean isVMwareAutoEnableCBT()
	{
		// Only "true", in any case, switches this on; a missing setting is false.
		return "true".equalsIgnoreCase(getAppSettings().getProperty("autoEnableCBT"));
	}

	/** The Oracle database of an Oracle set, from its application settings (sid, host, port, user, password). */
	public String getOracleSID()
	{
		return getAppSettings().getProperty("sid", "");
	}

	public String getOracleHost()
	{
		return getAppSettings().getProperty("host", "127.0.0.1");
	}

	public String getOraclePort()
	{
		// The port defaults to 1521 when unset.
		return getAppSettings().getProperty("port", "1521");
	}

	public String getOracleLoginID()
	{
		return getAppSettings().getProperty("user", "");
	}

	public String getOraclePassword()
	{
		return getAppSettings().getProperty("password", "");
	}

	/**
	 * The database server of a MySQL or MariaDB set, from its application settings (host, port,
	 * user, password, binDir: the folder of the dump program), as DatabaseBackupAction reads them.
	 */
	public String getMySQLHost()
	{
		return getAppSettings().getProperty("host", "127.0.0.1");
	}

	public String getMySQLPort()
	{
		return getAppSettings().getProperty("port", "");
	}

	public String getMySQLUsername()
	{
		return getAppSettings().getProperty("user", "");
	}

	public String getMySQLPassword()
	{
		return getAppSettings().getProperty("password", "");
	}

	public String getMysqldumpPath()
	{
		return getAppSettings().getProperty("binDir", "");
	}

	public String getMariaDBHost()
	{
		return getMySQLHost();
	}

	public String getMariaDBPort()
	{
		return getMySQLPort();
	}

	public String getMariaDBUsername()
	{
		return getMySQLUsername();
	}

	public String getMariaDBPassword()
	{
		return getMySQLPassword();
	}

	/**
	 * The SQL Server instance of a Microsoft SQL Server set ("SERVER" or "SERVER\\INSTANCE") and the
	 * login the backup uses, from its application settings (server, user, password).
	 */
	public String getMSSQLServer()
	{
		return getAppSettings().getProperty("server", "");
	}

	public void setMSSQLServer(String server)
	{
		getAppSettings().setProperty("server", server);
	}

	public String getMSSQLLoginID()
	{
		return getAppSettings().getProperty("user", "");
	}

	public String getMSSQLPassword()
	{
		return getAppSettings().getProperty("password", "");
	}

	/**
	 * True when the item is selected in part: a selected source lies below the path, or the path is
	 * selected and a deselected source lies below it.
	 */
	public boolean isPartial(String path)
	{
		// The trailing "\" keeps siblings out. For example, "C:/Data" gives "C:\DATA\", which
		// matches "C:\Data\x" but not "C:\Database" or the path itself.
		String p = path.replace('/', '\\').toUpperCase() + "\\";
		// This is a copy, so adding the deselected sources leaves the set's list alone. The
		// selected list must not be null here.
		java.util.List below = new java.util.ArrayList(getSelectedSourceList());
		// Deselected sources below the path count only when the path itself is selected.
		if (getDeselectedSourceList() != null && isSelected(path))
		{
			below.addAll(getDeselectedSourceList());
		}
		for (Object o : below)
		{
			if (((String) o).replace('/', '\\').toUpperCase().startsWith(p))
			{
				return true;
			}
		}
		return false;
	}

	/** The days archived logs are kept on the server after their backup (application setting logRetentionDays); negative: kept. */
	public int getLogRetentionDays()
	{
		// A missing setting gives -1. The value is trimmed, so " 7 " gives 7. A non-number throws
		// NumberFormatException.
		return Integer.parseInt(getAppSettings().getProperty("logRetentionDays", "-1").trim());
	}

	/** The product the set is backed up with. */
	public com.ixdaria.restore.ProjectInfo getProjectInfo()
	{
		return com.ixdaria.restore.ClientContext.getProjectInfo();
	}

	/** The server's mailboxes that the set selects and does not deselect, listed through the MAPI manager. */
	public java.util.ArrayList getTotalMAPIMailBox(com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager manager)
		throws com.ixdaria.afc.microsoft.exchange.mapi.MapiException
	{
		java.util.ArrayList mailboxes = new java.util.ArrayList();
		for (Object o : manager.listMailboxes())
		{
			com.ixdaria.ani.util.MailboxSelection key = new com.ixdaria.ani.util.MailboxSelection(((com.ixdaria.afc.microsoft.exchange.mapi.MapiMailbox) o).getName());
			// A mailbox is kept only when it is both related and selected by its name.
			if (isRelated(key) && isSelected(key))
			{
				mailboxes.add(o);
			}
		}
		return mailboxes;
	}

	/**
	 * Whether the item at the path (names joined by "\") is backed up: a selected source is the
	 * path or one of its parents, and no deselected source is (names compared without case).
	 */
	public boolean isSelected(String path)
	{
		// A null selected list selects nothing; a null deselected list excludes nothing.
		return covers(getSelectedSourceList(), path) && !covers(getDeselectedSourceList(), path);
	}

	private static boolean covers(java.util.List sources, String path)
	{
		if (sources == null || path == null)
		{
			return false;
		}
		String p = path.replace('/', '\\').toUpperCase();
		for (Object o : sources)
		{
			String s = ((String) o).replace('/', '\\').toUpperCase();
			// Trailing separators are stripped so "C:\Data\" and "C:\Data" match alike.
			while (s.endsWith("\\"))
			{
				s = s.substring(0, s.length() - 1);
			}
			// The trailing "\" keeps "C:\DATA" from covering "C:\DATABASE".
			if (p.equals(s) || p.startsWith(s + "\\"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Leaves the item at the path, with all below it, out of the set's backups: the path joins the
	 * deselected sources. The second argument (callers pass none) is not read.
	 */
	public void deselectAll(String path, Object context)
	{
		// The list is created on first use.
		if (getDeselectedSourceList() == null)
		{
			setDeselectedSourceList(new java.util.ArrayList());
		}
		// Paths are compared exactly here, so "C:\A" and "c:\a" can both be added although covers
		// treats them alike.
		if (!getDeselectedSourceList().contains(path))
		{
			getDeselectedSourceList().add(path);
		}
	}

	/** True when a selected source is the path or one of its parents (see isSelected). */
	public boolean isRelated(String path)
	{
		return covers(getSelectedSourceList(), path);
	}

	/** An item named by its path is selected as the path is (see isSelected(String)). */
	public boolean isSelected(com.ixdaria.ani.util.PathSelection key)
	{
		return isSelected(key.getKey());
	}

	/**
	 * The key the set's data are encrypted with (application setting encryptionKey); null when
	 * they are stored unencrypted.
	 */
	public String getPlainTextEncryptionKey()
	{
		// This is null when the setting is absent.
		return getAppSettings().getProperty("encryptionKey");
	}

	/**
	 * Until setRetention is called, the mode is empty and both limits are zero.
	 */
	private String retentionMode = "";
	private int retentionDays;
	private int retentionCount;

	/** The set's retention policy: JOB (the newest retentionCount jobs are kept), TIME (the jobs of the last retentionDays days), empty: every job is kept. */
	public String getRetentionMode()
	{
		return retentionMode;
	}

	public int getRetentionDays()
	{
		return retentionDays;
	}

	public int getRetentionCount()
	{
		return retentionCount;
	}

	public void setRetention(String mode, int days, int count)
	{
		// The values are stored as given, unchecked.
		retentionMode = mode;
		retentionDays = days;
		retentionCount = count;
	}
}
