package com.ixdaria.restore;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;

/**
 * The application manager of an Exchange mail backup: holds the MAPI session's message backup
 * manager, which the action's worker, uploader and mailbox items use.
 */
public class MapiBackupManager
{
	/**
	 * Final: one manager object is handed out for the manager's whole life.
	 */
	private final MAPIExMessageBackupManager messageBackupManager;

	public MapiBackupManager(MAPIExMessageBackupManager messageBackupManager)
	{
		this.messageBackupManager = messageBackupManager;
	}

	public MAPIExMessageBackupManager getMessageBackupManager()
	{
		return messageBackupManager;
	}
}
