/*
 * Keeps an index's entries in memory, sorted by key and loaded from an XML properties file whose
 * values are the entries' text form. Changes reach the file only through save or flush, which
 * rewrite it whole.
 */
package com.ixdaria.backup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

/**
 * An index file of the older form: entries by key in an XML properties file ("KEY.xml").
 */
public class LegacySubIndex implements EntryOwner
{
	private final File file;

	private final TreeMap<String, BackupFileEntry> entries = new TreeMap<String, BackupFileEntry>();

	public LegacySubIndex(File file, boolean create) throws StorageException
	{
		this.file = file;
		// A missing file gives an empty index when create is set and fails otherwise; an
		// unreadable file fails with the read error as cause.
		if (file.exists())
		{
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(file))
			{
				p.loadFromXML(in);
			}
			catch (IOException e)
			{
				throw new StorageException("Cannot read the index file " + file, e);
			}
			for (String k : p.stringPropertyNames())
			{
				BackupFileEntry bf = BackupFileEntry.fromText(p.getProperty(k));
				bf.setOwner(this);
				entries.put(k, bf);
			}
		}
		else if (!create)
		{
			throw new StorageException("No index file " + file);
		}
	}

	public String getName()
	{
		String n = file.getName();
		// For example "backup.xml" gives "backup"; a name without the suffix is returned whole.
		return n.endsWith(".xml") ? n.substring(0, n.length() - 4) : n;
	}

	public void put(String key, BackupFileEntry bf)
	{
		entries.put(key, bf);
	}

	public Iterator iterator()
	{
		// Iterates over a copy of the values in key order, so entries put during the iteration are
		// not seen by it.
		return new ArrayList<BackupFileEntry>(entries.values()).iterator();
	}

	public void save() throws StorageException
	{
		Properties p = new Properties();
		for (String k : entries.keySet())
		{
			p.setProperty(k, entries.get(k).toText());
		}
		try (OutputStream out = new FileOutputStream(file))
		{
			p.storeToXML(out, null);
		}
		catch (IOException e)
		{
			throw new StorageException("Cannot write the index file " + file, e);
		}
	}

	public void flush() throws StorageException
	{
		save();
	}

	public void close()
	{
		// Drops the in-memory entries without saving, so any put since the last save is lost.
		entries.clear();
	}

	public void delete()
	{
		entries.clear();
		file.delete();
	}
}
