package com.ixdaria.restore;

import com.ixdaria.backup.BackupSetListener;
import com.ixdaria.backup.BackupTaskFactory;
import com.ixdaria.backup.Office365BackupCommand;

/**
 * How a backup command was started by the command factory: the user it runs for, the backup
 * type, what started it, the set's listener, which its log lines go to (getLogOptions), and the
 * factory's command of the set, whose backup job the backup's jobs store their items into.
 */
public class BackupOptions
{
	private final String owner;
	private final String backupType;
	private final String trigger;
	private final BackupSetListener listener;
	private final BackupTaskFactory factory;
	private final Office365BackupCommand command;

	/**
	 * No argument is checked, so a null listener, factory or command is kept as given and handed
	 * back by its getter.
	 */
	public BackupOptions(String owner, String backupType, String trigger, BackupSetListener listener, BackupTaskFactory factory, Office365BackupCommand command)
	{
		this.command = command;
		this.owner = owner;
		this.backupType = backupType;
		this.trigger = trigger;
		this.listener = listener;
		this.factory = factory;
	}

	public String getOwner()
	{
		return owner;
	}

	public String getBackupType()
	{
		return backupType;
	}

	public String getTrigger()
	{
		return trigger;
	}

	/**
	 * Returns the listener passed to the constructor; the set's log lines go to it.
	 */
	public BackupSetListener getLogOptions()
	{
		return listener;
	}

	public BackupTaskFactory getFactory()
	{
		return factory;
	}

	public Office365BackupCommand getCommand()
	{
		return command;
	}
}
