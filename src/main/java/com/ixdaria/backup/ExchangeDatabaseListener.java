/*
 * A VssDatabaseListener that keeps the ExchangeBackupMgr that creates it. That manager passes it
 * to loadDatabases.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.vssdatabase.VssDatabaseListener;

class ExchangeDatabaseListener extends VssDatabaseListener
{

	final ExchangeBackupMgr manager;

	ExchangeDatabaseListener(ExchangeBackupMgr pManager)
	{
		super();
		manager = pManager;
	}

}
