/*
 * Forwards COM setup and teardown to the given manager; the per-thread variants make the same
 * createCOM and destroyCOM calls as the plain ones.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;

public class ComLifecycle
{

	public void initCom(MAPIExMessageBackupManager manager)
	{
		manager.createCOM();
	}

	public void releaseCom(MAPIExMessageBackupManager manager)
	{
		manager.destroyCOM();
	}

	public void initComForThread(MAPIExMessageBackupManager manager)
	{
		manager.createCOM();
	}

	public void releaseComForThread(MAPIExMessageBackupManager manager)
	{
		manager.destroyCOM();
	}
}
