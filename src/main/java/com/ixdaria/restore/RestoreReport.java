/*
 * Keeps each restore job's report as a properties file at backupSetId/job.properties under dir.
 * Every write method passes key and value pairs to update, which loads the existing file,
 * overwrites only those keys and stores the whole file again. writeStatus also records the job as
 * lastJob, and writeDailyReport appends one line for that job to the day's text file.
 * updatePreviousStatus marks a job file that has no status yet as interrupted.
 */
package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

/**
 * The report of a set's restore jobs in a folder: one properties file a job
 * (BACKUPSETID/JOB.properties: its files, progress and status) and a daily report of each day's
 * jobs (daily-DATE.txt).
 */
public class RestoreReport
{
	private final File dir;
	private final LogType logCategory;
	private final StatusType statusCategory;
	/**
	 * Path of the job last given a status, relative to dir; it is set only by writeStatus and
	 * stays null until then.
	 */
	private String lastJob;

	public RestoreReport(File dir, LogType logCategory, StatusType statusCategory)
	{
		this.dir = dir;
		this.logCategory = logCategory;
		this.statusCategory = statusCategory;
	}

	public LogType getLogCategory()
	{
		return logCategory;
	}

	public StatusType getStatusCategory()
	{
		return statusCategory;
	}

	public void writeFileCount(String backupSetId, String backupSetName, String type, String job, long total, long completed, String destId,
		String destName, String destType, LogType log) throws IOException
	{
		update(backupSetId, job, new String[] { "backupSet", backupSetName, "type", type, "destination", destName + " (" + destId + ", " + destType + ")",
			"log", String.valueOf(log), "files.total", String.valueOf(total), "files.completed", String.valueOf(completed) });
	}

	public void writeProgress(String backupSetId, String backupSetName, String type, String job, String destId, String destName, String destType,
		long completed, long total, String restoreType) throws IOException
	{
		// Only progress and restoreType are stored; the other arguments are not written to the
		// file.
		update(backupSetId, job, new String[] { "progress", completed + "/" + total, "restoreType", restoreType });
	}

	public void writeStatus(String backupSetId, String backupSetName, String type, String job, long startTime, BackupStatus status, String destId,
		String destName, String destType, LogType log, StatusType statusType) throws IOException
	{
		update(backupSetId, job, new String[] { "startTime", String.valueOf(startTime), "status", String.valueOf(status), "statusType", String.valueOf(statusType) });
		lastJob = backupSetId + File.separator + job;
	}

	/** Adds the job whose status was last written to the report of the day. */
	public void writeDailyReport(String date, AbstractDestination destination) throws IOException
	{
		// Before any writeStatus there is no job to add, so nothing is written.
		if (lastJob == null)
			return;
		Properties p = load(new File(dir, lastJob + ".properties"));
		// The FileWriter opens in append mode, so each call adds one line to the day's file
		// instead of replacing it.
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "daily-" + date + ".txt"), true)))
		{
			// Keys not yet written, such as files.total before writeFileCount, print as "null".
			out.println(lastJob + " " + destination.getName() + " " + p.getProperty("status") + " " + p.getProperty("files.completed") + "/" + p.getProperty("files.total"));
		}
	}

	/** A job that never wrote its end (the client stopped) is marked interrupted. */
	public void updatePreviousStatus(String backupSetId, String job, List files, LogType log, StatusType statusType) throws IOException
	{
		File f = new File(dir, backupSetId + File.separator + job + ".properties");
		// A file holding files.total but no status gets status INTERRUPTED and files.interrupted
		// set to files.size(); a job with no file is left without one.
		if (f.exists() && load(f).getProperty("status") == null)
			update(backupSetId, job, new String[] { "status", "INTERRUPTED", "files.interrupted", String.valueOf(files.size()) });
	}

	/**
	 * Synchronized so two writes on this instance can't interleave their load and store and lose
	 * each other's keys.
	 */
	private synchronized void update(String backupSetId, String job, String[] values) throws IOException
	{
		File f = new File(dir, backupSetId + File.separator + job + ".properties");
		Properties p = load(f);
		// values alternates key and value, so its length must be even; a null value is stored as
		// "" because Properties rejects null.
		for (int i = 0; i < values.length; i += 2)
			p.setProperty(values[i], values[i + 1] == null ? "" : values[i + 1]);
		// The backupSetId folder may not exist before a set's first report.
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f))
		{
			p.store(out, null);
		}
	}

	private static Properties load(File f) throws IOException
	{
		Properties p = new Properties();
		// A missing file yields empty Properties, so the first update creates it.
		if (f.exists())
		{
			try (InputStream in = new FileInputStream(f))
			{
				p.load(in);
			}
		}
		return p;
	}
}
