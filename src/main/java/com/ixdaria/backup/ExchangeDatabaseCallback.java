/*
 * A VssCallback that keeps the ExchangeBackupMgr that creates it in a final field.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.vssdatabase.VssCallback;

class ExchangeDatabaseCallback extends VssCallback
{

	final ExchangeBackupMgr manager;

	ExchangeDatabaseCallback(ExchangeBackupMgr pManager)
	{
		super();
		manager = pManager;
	}
}
