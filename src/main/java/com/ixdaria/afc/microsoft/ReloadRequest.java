package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;

/**
 * What a MAPI session was connected with, kept so that the session reloader can connect it again.
 */
class ReloadRequest
{
	/**
	 * Package-private fields, filled by code of this package; nothing is checked here.
	 */
	MAPIExMessageBackupManager backupManager;

	MSExchangePSManager psManager;

	String profileName;

	String localHost;

	String server;

	String proxyServer;

	String userName;
}
