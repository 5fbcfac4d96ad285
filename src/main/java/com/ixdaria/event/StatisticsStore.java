package com.ixdaria.event;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The backup statistics of a client, kept in a properties file: per backup set the time of its
 * latest job ("KEY.SETID.time", or a text), per destination the start, end and status of its
 * latest job and the time of its latest backup.
 */
public class StatisticsStore
{
	private final File file;
	private final Properties props = new Properties();

	public StatisticsStore(File file) throws IOException
	{
		this.file = file;
		// A missing file gives an empty store; the file is made on the first save.
		if (file.isFile())
		{
			try (InputStream in = new FileInputStream(file))
			{
				props.load(in);
			}
		}
	}

	/**
	 * @return the time stored under the key for the backup set, or -1
	 */
	public synchronized long getStatisticsTime(String key, String backupSetId)
	{
		String value = props.getProperty(key + "." + backupSetId + ".time");
		// A stored value that is not a number throws NumberFormatException.
		return value == null ? -1 : Long.parseLong(value);
	}

	/**
	 * @return the text stored under the key for the backup set, or null
	 */
	public synchronized String getStatisticsText(String key, String backupSetId)
	{
		return props.getProperty(key + "." + backupSetId + ".text");
	}

	/**
	 * Keeps the time under the key for the backup set when it is later than the one kept.
	 */
	public synchronized void setStatisticsTime(String key, String backupSetId, long time) throws IOException
	{
		// Only a later time replaces the kept one, and otherwise nothing is saved. A missing entry
		// reads as -1, so the first time of 0 or above is kept. E.g. with 500 kept, 400 changes
		// nothing and 600 is stored.
		if (time > getStatisticsTime(key, backupSetId))
		{
			props.setProperty(key + "." + backupSetId + ".time", Long.toString(time));
			save();
		}
	}

	public synchronized void setStatisticsText(String key, String backupSetId, String text) throws IOException
	{
		// Properties rejects a null text with NullPointerException.
		props.setProperty(key + "." + backupSetId + ".text", text);
		save();
	}

	public synchronized JobRecord startRecord(String backupSetId, String backupSetName, String backupSetType, String locale, String destinationId, String destinationName, String destinationType) throws IOException
	{
		JobRecord record = new JobRecord(System.currentTimeMillis());
		// Keys look like "job.SETID.DESTID.start"; a later start for the same pair replaces it.
		props.setProperty("job." + backupSetId + "." + destinationId + ".start", Long.toString(record.getStartTime()));
		save();
		return record;
	}

	public synchronized void endRecord(String backupSetId, String backupSetName, String backupSetType, String locale, long endTime, JobStatus status, String destinationId, String destinationName, String destinationType) throws IOException
	{
		props.setProperty("job." + backupSetId + "." + destinationId + ".end", Long.toString(endTime));
		// String.valueOf stores a null status as "null".
		props.setProperty("job." + backupSetId + "." + destinationId + ".status", String.valueOf(status));
		save();
	}

	public synchronized void saveLastBackupTime(String value, AbstractDestination destination) throws IOException
	{
		props.setProperty("lastBackupTime." + destination.getID(), value);
		save();
	}

	public synchronized String getProperty(String key)
	{
		return props.getProperty(key);
	}

	private void save() throws IOException
	{
		// Each save rewrites the whole file from the map, so every setter costs a full write.
		try (OutputStream out = new FileOutputStream(file))
		{
			props.store(out, null);
		}
	}
}
