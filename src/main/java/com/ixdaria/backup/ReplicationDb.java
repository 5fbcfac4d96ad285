/*
 * Loads a serialized sorted map of records when built, serves and changes it in memory under the
 * object's lock, and writes it back whole in close unless opened read-only. Callers end with
 * either close, which saves the records, or dispose, which deletes the data file; both delete the
 * lock file.
 */
package com.ixdaria.backup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A small replication database in one folder: its records, sorted by key, are kept in memory and
 * saved to "<name>.bdb" on close; "<name>.bdb.lck" marks it open. Only the folder, the name and
 * the open mode ("r" opens it read-only) of the sizing arguments are used here.
 */
public class ReplicationDb implements ReplicationDbHandle
{
	private final File dataFile;

	private final File lockFile;

	private final boolean readOnly;

	private TreeMap<DbKey, DbValue> records = new TreeMap<DbKey, DbValue>();

	@SuppressWarnings("unchecked")
	public ReplicationDb(Object env, File dir, String name, Class keyClass, Class valueClass, boolean sorted, boolean create,
			String mode, int keySize, int nodeSize, short maxEntrySize, int fileCount, byte bufferSize, int cacheLimit,
			int retryLimit)
	{
		this.dataFile = new File(dir, name + ".bdb");
		this.lockFile = new File(dir, name + ".bdb.lck");
		this.readOnly = "r".equals(mode);
		dir.mkdirs();
		if (dataFile.exists())
		{
			// An unreadable data file fails construction instead of starting with no records,
			// which close would then save over it.
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dataFile)))
			{
				records = (TreeMap<DbKey, DbValue>) in.readObject();
			}
			catch (IOException | ClassNotFoundException e)
			{
				throw new IllegalStateException("[ReplicationDb] Cannot read " + dataFile + ": " + e.getMessage(), e);
			}
		}
		try
		{
			// The result of createNewFile is not checked, so an existing lock file lets the open
			// go on.
			if (!readOnly)
				lockFile.createNewFile();
		}
		catch (IOException e)
		{
			throw new IllegalStateException("[ReplicationDb] Cannot lock " + lockFile + ": " + e.getMessage(), e);
		}
	}

	@Override
	public synchronized Iterator iterator(DbKey from)
	{
		// Copies the records from the key on, that key included, into a new map, so the iterator
		// walks a snapshot while puts change the records.
		return new TreeMap<DbKey, DbValue>(records.tailMap(from, true)).values().iterator();
	}

	@Override
	public synchronized void put(DbKey key, DbValue value)
	{
		records.put(key, value);
	}

	@Override
	public synchronized void replace(DbValue oldValue, DbValue newValue)
	{
		// Scans every record and swaps each value equal to oldValue, so duplicate values all
		// change; the keys stay as they are.
		for (Map.Entry<DbKey, DbValue> e : records.entrySet())
		{
			if (e.getValue().equals(oldValue))
				e.setValue(newValue);
		}
	}

	@Override
	public synchronized void close()
	{
		if (!readOnly)
		{
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dataFile)))
			{
				out.writeObject(records);
			}
			catch (IOException e)
			{
				throw new IllegalStateException("[ReplicationDb] Cannot write " + dataFile + ": " + e.getMessage(), e);
			}
		}
		lockFile.delete();
	}

	@Override
	public synchronized void dispose()
	{
		records.clear();
		dataFile.delete();
		lockFile.delete();
	}
}
