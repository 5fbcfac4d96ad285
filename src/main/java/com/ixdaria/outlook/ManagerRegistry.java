/*
 * Keeps two synchronized, process-wide sets of registered managers. Each set is backed by a
 * WeakHashMap, so a registered manager can still be garbage-collected, and registering the same
 * manager twice adds it once.
 */
package com.ixdaria.outlook;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The Outlook managers alive in this process.
 */
public class ManagerRegistry
{
	private static final Set<OutlookManager> managers = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<OutlookManager, Boolean>()));

	public static void register(OutlookManager manager)
	{
		managers.add(manager);
	}

	private static final Set<BaseManager> baseManagers = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<BaseManager, Boolean>()));

	public static void register(BaseManager manager)
	{
		baseManagers.add(manager);
	}
}
