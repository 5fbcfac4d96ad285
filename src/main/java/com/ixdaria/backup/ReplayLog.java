package com.ixdaria.backup;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The replay log of a replication: the files "<prefix><number><suffix>" in one folder, each a run
 * of records in their binary form, read in the order of their numbers.
 */
public class ReplayLog
{
	private final File dir;

	private final String prefix;

	private final String suffix;

	private final ReplayLogSerializable template;

	private volatile boolean closed;

	public ReplayLog(File dir, String prefix, String suffix, ReplayLogSerializable template)
	{
		this.dir = dir;
		this.prefix = prefix;
		this.suffix = suffix;
		this.template = template;
		dir.mkdirs();
	}

	/**
	 * The log files, lowest number first; names that do not carry a number are not log files.
	 */
	public File[] listFiles()
	{
		File[] files = dir.listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(suffix)
				&& name.substring(prefix.length(), name.length() - suffix.length()).matches("\\d+"));
		if (files == null)
			return new File[0];
		Arrays.sort(files, Comparator.comparingLong(this::numberOf));
		return files;
	}

	private long numberOf(File f)
	{
		String name = f.getName();
		return Long.parseLong(name.substring(prefix.length(), name.length() - suffix.length()));
	}

	/**
	 * Reads every record of every log file, in order. A record cut short at the end of a file (a
	 * log still being written) ends that file.
	 */
	public List<ReplayLogSerializable> readAll() throws IOException
	{
		if (closed)
			throw new IOException("[ReplayLog.readAll] The replay log in " + dir + " is closed");
		List<ReplayLogSerializable> records = new ArrayList<ReplayLogSerializable>();
		for (File f : listFiles())
		{
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f))))
			{
				while (true)
				{
					ReplayLogSerializable record = template.copy();
					try
					{
						record.read(in);
					}
					catch (EOFException e)
					{
						break;
					}
					records.add(record);
				}
			}
		}
		return records;
	}

	public void close()
	{
		closed = true;
	}
}
