package com.ixdaria.restore;

import com.ixdaria.cloud.AppContext;

/**
 * Ties the lines the client's log writes from now on to a backup set.
 */
public class SessionHelper
{
	public static void addContext(AppContext appContext, String backupSetId)
	{
		// The context is the backup set's ID itself; nothing here checks it.
		appContext.getLogger().setContext(backupSetId);
	}
}
