package com.ixdaria.backup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The replay log of a replication: the files "<prefix><number><suffix>" in one folder, each a run
 * of records in their binary form, read in the order of their numbers; new records are added at
 * the end of the last file.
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
		// The part between prefix and suffix must be all digits: with prefix "r" and suffix
		// ".log", "r12.log" counts and "r12a.log" does not.
		File[] files = dir.listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(suffix)
				&& name.substring(prefix.length(), name.length() - suffix.length()).matches("\\d+"));
		// listFiles returns null when the folder is missing or unreadable; that is read as an
		// empty log.
		if (files == null)
			return new File[0];
		// A numeric sort, so "r10" comes after "r9" rather than before "r2" as it would by name.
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
					// A new record for each read, because every record read is kept in the list.
					ReplayLogSerializable record = template.copy();
					try
					{
						record.read(in);
					}
					catch (EOFException e)
					{
						// Any EOFException ends the file, whether it comes at a record boundary or
						// in the middle of a record.
						break;
					}
					records.add(record);
				}
			}
		}
		return records;
	}

	/**
	 * Adds a record at the end of the log, numbered one after the last record logged. Each log
	 * opened for writing starts a file named by its first record's number. Returns the number.
	 */
	public synchronized int append(GDriveReplayAction action, long timestamp, String path, String destPath) throws IOException
	{
		if (closed)
			throw new IOException("[ReplayLog.append] The replay log in " + dir + " is closed");
		// On the first append of this instance, the last sequence is found by reading the whole
		// log.
		if (lastSequence < 0)
		{
			lastSequence = 0;
			for (ReplayLogSerializable r : readAll())
				lastSequence = Math.max(lastSequence, ((ReplayLogEntry) r).getSequence());
		}
		int sequence = ++lastSequence;
		// One file per instance: every later append goes to the file named by the first.
		if (file == null)
			file = new File(dir, prefix + sequence + suffix);
		// Opened in append mode and closed after each record, so the record is written out before
		// its number is returned.
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file, true))))
		{
			new ReplayLogEntry(sequence, action, timestamp, path, destPath, "", "").write(out);
		}
		return sequence;
	}

	private int lastSequence = -1;

	private File file;

	/**
	 * Removes the log files whose records are all replayed, i.e. numbered up to sequence; the last
	 * file stays, as records may still be added to it.
	 */
	public void removeReplayed(int sequence)
	{
		File[] files = listFiles();
		for (int i = 0; i + 1 < files.length; i++)
		{
			// File i holds the numbers below the first number of the next file. For example, with
			// the next file at r8, file i is deleted once sequence >= 7.
			if (numberOf(files[i + 1]) - 1 <= sequence)
				files[i].delete();
		}
	}

	public void close()
	{
		// Only readAll and append check this flag; removeReplayed still runs after close.
		closed = true;
	}
}
