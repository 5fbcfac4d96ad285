package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.cloud.SqliteManager;
import com.ixdaria.cloud.VmItemCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the backup runs of this process share about the VMs they back up at the same time, by key
 * (a VM's id): who uses its snapshot, power-off and backup lock, with the outcome the first run
 * recorded; the VMs' item lists; the request counter and the basic manager. The first run that
 * starts a step on a key does it; the last run that ends it undoes it. Callers synchronize on the
 * cache.
 */
public class SharedCache
{
	/**
	 * There is one cache per loaded class, shared by every run in the process.
	 */
	private static final SharedCache instance = new SharedCache();

	private final Step snapshots = new Step();

	private final Step powerOffs = new Step();

	private final Step backupLocks = new Step();

	private final Map<String, VmItemCache> vmItems = new HashMap<String, VmItemCache>();

	/**
	 * The counter is atomic, so it can be used without the cache's lock.
	 */
	private final AtomicLong requestCounter = new AtomicLong();

	private boolean vmListLoaded;

	private SqliteManager basicManager;

	private final Set<String> owners = new HashSet<String>();

	public static SharedCache getInstance()
	{
		return instance;
	}

	/** One shared step: the owners using each key and the key's recorded outcome. */
	private static class Step
	{
		/**
		 * These are plain HashMaps; every call must hold the cache's lock.
		 */
		final Map<String, Set<String>> users = new HashMap<String, Set<String>>();

		final Map<String, Object[]> infos = new HashMap<String, Object[]>();

		/** True when the owner is the first to start the step on the key. */
		boolean start(String owner, String key)
		{
			Set<String> u = users.computeIfAbsent(key, k -> new HashSet<String>());
			// A key is new only when no owner uses it and no outcome is recorded. While an outcome
			// stays, later starters reuse it instead of redoing the step. For example: A starts
			// (true), B starts (false), A ends (false), B ends (true). C then starts with false
			// unless the outcome was cleared.
			boolean first = u.isEmpty() && !infos.containsKey(key);
			u.add(owner);
			return first;
		}

		/** True when the owner was the last to use the key. */
		boolean end(String owner, String key)
		{
			Set<String> u = users.get(key);
			// An owner that never started the key gets false, so it never undoes the step.
			if (u == null || !u.remove(owner))
			{
				return false;
			}
			return u.isEmpty();
		}

		/** True when no other owner uses the key. */
		boolean endShared(String owner, String key)
		{
			Set<String> u = users.get(key);
			// This leaves the owner registered. It is also true when nobody registered the key.
			return u == null || u.isEmpty() || (u.size() == 1 && u.contains(owner));
		}

		void set(String key, Object[] info)
		{
			if (info == null)
			{
				// Removing the outcome lets the next starter be first again.
				infos.remove(key);
			}
			else
			{
				infos.put(key, info);
			}
		}

		void clear(String owner)
		{
			// The owner leaves every key without anyone being told who was last. Their outcomes
			// then show up in left().
			for (Set<String> u : users.values())
			{
				u.remove(owner);
			}
		}

		/** The outcomes recorded on keys no owner uses any more. */
		ArrayList left()
		{
			// These outcomes are the ones still to be undone, such as snapshots nobody uses.
			ArrayList list = new ArrayList();
			for (Map.Entry<String, Object[]> e : infos.entrySet())
			{
				Set<String> u = users.get(e.getKey());
				if (u == null || u.isEmpty())
				{
					list.add(e.getValue());
				}
			}
			return list;
		}
	}

	public boolean startSnapshot(String owner, String key)
	{
		return snapshots.start(owner, key);
	}

	public boolean endSnapshot(String owner, String key)
	{
		return snapshots.end(owner, key);
	}

	public boolean endSharedSnapshot(String owner, String key)
	{
		return snapshots.endShared(owner, key);
	}

	public Object[] getSnapshotInfo(String key)
	{
		// The stored array itself is returned, not a copy.
		return snapshots.infos.get(key);
	}

	public void setSnapshotInfo(String key, Object[] info)
	{
		snapshots.set(key, info);
	}

	public List getSnapshotInfos()
	{
		return snapshots.left();
	}

	public void clearSnapshots(String owner)
	{
		snapshots.clear(owner);
	}

	public boolean startPowerOff(String owner, String key)
	{
		return powerOffs.start(owner, key);
	}

	public boolean endPowerOff(String owner, String key)
	{
		return powerOffs.end(owner, key);
	}

	public Object[] getPowerOffInfo(String key)
	{
		return powerOffs.infos.get(key);
	}

	public void setPowerOffInfo(String key, Object[] info)
	{
		powerOffs.set(key, info);
	}

	public List getPowerOffInfos()
	{
		return powerOffs.left();
	}

	public void clearPowerOffs(String owner)
	{
		powerOffs.clear(owner);
	}

	public boolean startBackupLock(String owner, String key)
	{
		return backupLocks.start(owner, key);
	}

	public boolean endBackupLock(String owner, String key)
	{
		return backupLocks.end(owner, key);
	}

	public Object[] getBackupLockInfo(String key)
	{
		return backupLocks.infos.get(key);
	}

	public void setBackupLockInfo(String owner, String key, Object[] info)
	{
		backupLocks.set(key, info);
	}

	public List getBackupLockInfos()
	{
		return backupLocks.left();
	}

	public void clearBackupLocks(String owner)
	{
		backupLocks.clear(owner);
	}

	public VmItemCache getVmItems(String key)
	{
		return vmItems.get(key);
	}

	public void setVmItems(String key, VmItemCache items)
	{
		vmItems.put(key, items);
	}

	/** The item lists of the VMs whose snapshot no owner uses any more are dropped. */
	public void clearVmItems(String owner)
	{
		for (Iterator<String> it = vmItems.keySet().iterator(); it.hasNext();)
		{
			// Item lists share the snapshot keys; a list stays while any owner uses that VM's
			// snapshot.
			Set<String> u = snapshots.users.get(it.next());
			if (u == null || u.isEmpty())
			{
				it.remove();
			}
		}
	}

	/** The VM list is loaded once, by the first run that asks. */
	public boolean isVmListRequired()
	{
		boolean required = !vmListLoaded;
		// The first caller gets true; the others get false until the last owner is removed.
		vmListLoaded = true;
		return required;
	}

	public AtomicLong getRequestCounter()
	{
		return requestCounter;
	}

	public SqliteManager getBasicManager()
	{
		return basicManager;
	}

	public void setBasicManager(SqliteManager basicManager)
	{
		this.basicManager = basicManager;
	}

	/** Registers a running owner; true when it is the only one. */
	public boolean addOwner(String owner)
	{
		owners.add(owner);
		// Owners form a set, so re-adding a lone owner still returns true.
		return owners.size() == 1;
	}

	public void removeOwner(String owner)
	{
		owners.remove(owner);
		if (owners.isEmpty())
		{
			// Only the VM list flag resets when the last owner leaves; the steps, item lists and
			// manager stay.
			vmListLoaded = false;
		}
	}
}
