/*
 * Writes one-line log records for a backup job to a .log file under the job's Backup folder, and
 * reads such files back. The public constructor resolves and creates the file through getLogFile
 * before the LogFlusher constructor receives it, and startThread runs the logger itself on a
 * low-priority daemon thread. Each level method funnels into log, which stamps the time, flattens
 * line breaks and hands the line to the inherited write. parseLogFile scans a file line by line,
 * filtering by level, action type and task id, and pages the matches into a collection. As side
 * effects it stores the last version tag and the next-full-backup marker in static fields, which
 * getVersion and hasNextFullBackup then read.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

public class BackupJobLogger extends LogFlusher
{
	protected static final String LINE_SEPARATOR = System.getProperty("line.separator");
	protected static final byte[] LF_BYTES = {0x0A};
	protected static final byte[] CR_BYTES = {0x0D};
	protected static final String LF = new String(LF_BYTES);
	protected static final String CR = new String(CR_BYTES);
	protected String jobName;
	protected String logName;
	protected Thread thread = null;
	protected boolean useUtc = true;
	protected Locale locale;

	/**
	 * Shared by all instances: the last version tag any parseLogFile call saw, whichever file it
	 * scanned.
	 */
	private static String version;
	/**
	 * Shared flag that parseLogFile sets when a hide line carries DB_NEXT_FULL_BACKUP; parsing
	 * never clears it, so hasNextFullBackup resets it before each scan.
	 */
	private static boolean hasNextFullBackup = false;

	protected BackupJobLogger(BackupSession session,
							  File file)
	{
		super(file, -1, -1, 5000);
		// Timestamps follow the session's UTC setting, replacing the field's default of true; the
		// locale is the JVM default at construction time.
		this.useUtc = session.isUseUtc();
		this.locale = Locale.getDefault();
	}

	/**
	 * Log file is located at dataDir/jobName/Backup/logFileName.log
	 *
	 * @param session     BackupSession
	 * @param jobName     String
	 * @param logFileName String
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public BackupJobLogger(BackupSession session, String jobName, String logFileName)
			throws IOException, InterruptedException
	{
		// getLogFile runs before the superclass is built, so the folder and file are created
		// before LogFlusher gets them; its IOException or InterruptedException aborts
		// construction.
		this(session, getLogFile(session, jobName, logFileName));

		this.jobName = jobName;
		this.logName = logFileName;
	}

	/**
	 * Only builds the path; unlike getLogFile, nothing is created on disk here.
	 */
	public static File getBackupFolder(BackupSession session, String jobName)
	{
		File jobFolder = new File(session.getDataDir(), jobName);
		return new File(jobFolder, "Backup");
	}


	protected void log(String msg, String logLevel)
	{
		// Line breaks become spaces so each record stays on one physical line; otherwise
		// parseLogFile would read the tail as a continuation line or drop it.
		msg = StringUtil.replace(msg, LF, " ");
		msg = StringUtil.replace(msg, CR, " ");
		String logMsg;

		String datetime = com.ixdaria.afc.util.DateUtil.formatNow(locale, useUtc /* UTC */);
		// Record form: timestamp, the level in brackets, then the message, for example '<time>
		// [warn] disk low'.
		logMsg = datetime + " [" + logLevel + "] " + msg;
		write(logMsg);
	}

	public void error(String msg)
	{
		log(msg, "erro");
	}

	public void hidden(String msg)
	{
		log(msg, "hide");
	}

	public void info(String msg)
	{
		log(msg, "info");
	}

	public void warn(String msg)
	{
		log(msg, "warn");
	}

	public void cbs(String msg)
	{
		// cbs records are written, but parseLogFile always skips them.
		log(msg, "cbs");
	}

	/**
	 * @param logFile        File
	 * @param entries        Collection
	 * @param offset         int
	 * @param length         int
	 * @param filterTaskId   String
	 * @param filterLogLevel String
	 * @return int     total number of valid entries found
	 */
	public static int parseLogFile(File logFile,
								   Collection entries,
								   int offset,
								   int length,
								   String filterTaskId,
								   String filterLogLevel)
			throws IOException
	{

		// An empty type filter accepts every action type.
		return parseLogFile(logFile, entries, offset, length, filterTaskId, filterLogLevel, "");
	}


	/**
	 * @param logFile        File
	 * @param entries        collection
	 * @param offset         int
	 * @param length         int
	 * @param filterTaskId   String
	 * @param filterLogLevel String
	 * @param filterLogType  String
	 * @return int
	 * @throws IOException
	 */
	public static int parseLogFile(File logFile,
								   Collection entries,
								   int offset,
								   int length,
								   String filterTaskId,
								   String filterLogLevel,
								   String filterLogType)
			throws IOException
	{
		// A null counter and a null task-id list switch those extra outputs off.
		return parseLogFile(logFile, entries, offset, length, filterTaskId, filterLogLevel, filterLogType, null, null);
	}


	/**
	 * @param logFile        File
	 * @param entries        Collection
	 * @param offset         int
	 * @param length         int
	 * @param filterTaskId   String
	 * @param filterLogLevel String
	 * @param filterLogType  String
	 * @param counter        null to ignore
	 * @param logTaskIds     null to ignore
	 * @return int    total number of valid entries found
	 */
	public static synchronized int parseLogFile(File logFile,
								   Collection entries,
								   int offset,
								   int length,
								   String filterTaskId,
								   String filterLogLevel,
								   String filterLogType,
								   LogCounter counter,
								   ArrayList logTaskIds)
			throws IOException
	{
		// The counter is reset even when the offset or length is rejected, so the caller then sees
		// zero counts.
		if (counter != null)
		{
			counter.reset();
		}

		// Negative paging returns before the file is opened.
		if (offset < 0 || length < 0) return 0;

		int validCount = 0;
		int entrycount = 0;
		// Read as UTF-8; the finally block closes the reader on every path, including exceptions.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile), "UTF8"));
		try
		{
			String line;
			String time;
			// last added entry, receives the continuation lines
			LogEntry logEntry = null;
			String message = "";
			String logLevel;
			while ((line = reader.readLine()) != null)
			{
				String trimLine = line.trim();
				if ("".equals(trimLine)) continue;

				if (Pattern.matches(".*v\\d+(\\.\\d+){3} ]$", trimLine))
				{
					version = trimLine.substring(trimLine.lastIndexOf("v") + 1, trimLine.lastIndexOf(" ]"));
				}

				// The first bracketed span is the time; a line with no complete span is a
				// continuation, and with no entry added yet it is dropped.
				BracketSpan timeBS = findBracketSpan(trimLine, 0);
				time = (timeBS != null) ? trimLine.substring(timeBS.start + 1, timeBS.end) : null;
				if (time == null)
				{
					// append the continuation line to the previous entry
					if (logEntry != null) logEntry.message += trimLine;
					continue;
				}
				else if (!Pattern.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}(| AM| PM)", time))
				{
					continue;
				}

				// The level is the next span after the time.
				BracketSpan logLevelBS = findBracketSpan(trimLine, timeBS.end + 1);
				logLevel = (logLevelBS != null) ? trimLine.substring(logLevelBS.start + 1, logLevelBS.end) : null;
				if (logLevel == null)
				{
					continue;
				}

				if ("hide".equals(logLevel))
				{
					// The marker is detected before the level filter can drop the line, so scans
					// with an empty level filter still set the flag.
					if (trimLine.indexOf("DB_NEXT_FULL_BACKUP") > 0)
					{
						hasNextFullBackup = true;
					}

					// hide lines pass only when the caller asks for hide exactly; an empty filter,
					// which otherwise means all levels, still excludes them.
					if (!"hide".equals(filterLogLevel))
					{
						continue;
					}
				}
				else if ("cbs".equals(logLevel))
				{
					// ignore
					continue;
				}
				else if ("info".equals(logLevel) ||
						"erro".equals(logLevel) ||
						"warn".equals(logLevel))
				{
					// do nothing
				}
				else
				{
					// Any other level tag drops the line.
					continue;
				}

				// An empty level filter accepts info, erro and warn; any other filter must match
				// the level exactly.
				if (!("".equals(filterLogLevel) || logLevel.equals(filterLogLevel))) continue;

				String logType = null;
				int elemStart = logLevelBS.end + 1;
				BracketSpan logTypeBS = findBracketSpan(trimLine, elemStart);
				logType = (logTypeBS != null) ? trimLine.substring(logTypeBS.start + 1, logTypeBS.end) : null;
				// Only the six known action tags count as a type; any other bracket here is left
				// for the task-id check or the message, and elemStart does not move.
				if (logType == null || !("cpy".equals(logType) || "del".equals(logType) ||
						"gdt".equals(logType) ||
						"mov".equals(logType) || "new".equals(logType) ||
						"upd".equals(logType)))
				{
					logType = null;
				}
				else
				{
					elemStart = logTypeBS.end + 1;
				}

				// A non-empty type filter still lets through lines with no recognized type; only a
				// different known type is rejected.
				if (!("".equals(filterLogType) || (logType == null ||
						logType.equals(filterLogType))))
				{
					continue;
				}

				// optional taskId
				BracketSpan taskIdBS = findBracketSpan(trimLine, elemStart);
				String taskId = (taskIdBS != null) ?
						trimLine.substring(taskIdBS.start + 1, taskIdBS.end) : null;
				if (taskId != null)
				{
					// '-' marks a line with no task and is stripped from the message.
					if ("-".equals(taskId))
					{
						elemStart = taskIdBS.end + 1;
					}
					else if (taskId.matches("[\\-]?\\d+"))
					{
						// A numeric id, optionally negative, is collected once into logTaskIds
						// even when the id filter then rejects the line.
						if (logTaskIds != null && !logTaskIds.contains(taskId))
						{
							logTaskIds.add(taskId);
						}

						// A matching id is stripped from the message; with an empty filter the id
						// stays, so for id 12 the message begins with '[12]'.
						if (taskId.equals(filterTaskId))
						{
							elemStart = taskIdBS.end + 1;
						}
						else if (!"".equals(filterTaskId))
						{
							continue;
						}
					}
				}

				message = trimLine.substring(elemStart).trim();

				// Yes, it passed all the filters.
				validCount++;

				// filtered, then start constructing the log element
				if (entries != null &&
						validCount > offset &&
						(entrycount < length))
				{
					// Reached only for matches past the first offset ones, until length entries
					// are added: offset 10 with length 5 adds matches 11 to 15, while length 0
					// collects nothing.
					entrycount++;
					// logEntry changes only here, so continuation lines attach to the last paged
					// entry.
					entries.add(logEntry = new LogEntry(time, logLevel, logType, message));
				}

				// Counts cover every match, not just the page added to entries.
				if (counter != null)
				{
					if ("info".equals(logLevel))
					{
						counter.infoCount++;
					}
					else if ("erro".equals(logLevel))
					{
						counter.errorCount++;
					}
					else if ("warn".equals(logLevel))
					{
						counter.warnCount++;
					}
					else if ("hide".equals(logLevel))
					{
						counter.hiddenCount++;
					}
				}
			}
		}
		finally
		{
			reader.close();
		}
		return validCount;
	}

	/**
	 * Finds the first '[' at or after offset and the first ']' after it; spans do not nest, so
	 * '[a[b]' yields 'a[b'. Returns null for null or empty text, an offset outside the text, or a
	 * missing bracket. Example: 'x[ab]' from offset 0 gives start 1, end 4 and content 'ab'.
	 */
	private static BracketSpan findBracketSpan(String text, int offset)
	{
		final int startBR = '[';
		final int endBR = ']';
		if (text == null || "".equals(text) || offset < 0 || offset >= text.length())
		{
			return null;
		}
		else
		{
			int s = text.indexOf(startBR, offset);
			if (s == -1) return null;
			int e = text.indexOf(endBR, s + 1);
			if (e == -1) return null;
			return new BracketSpan(s, e);
		}
	}

	/**
	 * Moves each regular .log file lying directly in runFile into targetDir under the same name,
	 * then deletes runFile only if nothing is left in it. A failed listing, a path that is not a
	 * folder or an empty folder ends the call before targetDir is created.
	 */
	public static void moveLogFiles(File runFile, File targetDir)
	{
		File[] oldChildren = null;

		try
		{
			oldChildren = runFile.listFiles();
		}
		catch (Throwable t)
		{
			return;
		}
		if (oldChildren == null || oldChildren.length <= 0) return;

		if (!targetDir.exists())
		{
			com.ixdaria.afc.util.FileUtil.mkdirs(targetDir, true);
		}

		String childName;
		File newChild;
		for (int i = 0; i < oldChildren.length; i++)
		{
			// Subfolders are skipped, not moved.
			if (!oldChildren[i].isFile())
			{
				continue;
			}

			childName = oldChildren[i].getName();

			if (!childName.endsWith(".log")) continue;

			newChild = new File(targetDir, childName);
			oldChildren[i].renameTo(newChild);
		}

		// only remove folder if it is empty
		if (runFile.listFiles().length > 0) return;

		com.ixdaria.afc.util.FileUtil.delete(runFile);
	}

	public static void moveLogsFor(BackupSession session, String jobName)
	{
		File dataDir = session.getDataDir();
		File jobDir = new File(dataDir, jobName);
		File logDir = new File(jobDir, "Backup");

		// The Backup subfolder is a directory, so it stays behind and this call never deletes the
		// job folder.
		BackupJobLogger.moveLogFiles(jobDir, logDir);
	}

	protected String getThreadNamePrefix()
	{
		return "[Thread-BackupJobLogger] ";
	}

	public void startThread()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getThreadNamePrefix());
		sb.append("[");
		sb.append(jobName);
		sb.append("]");
		sb.append("[");
		sb.append(logName);
		sb.append("]");
		// The thread name joins the prefix with the job and log names; as a daemon thread it does
		// not keep the JVM alive.
		thread = new Thread(this, sb.toString());
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Creates the Backup folder and an empty log file when they are missing and returns the file;
	 * an existing file is reused.
	 */
	protected static File getLogFile(BackupSession session, String jobName, String logName)
			throws IOException, InterruptedException
	{
		File backupFolder = getBackupFolder(session, jobName);

		String fileName = logName + ".log";
		File logFile = new File(backupFolder, fileName);

		if (!com.ixdaria.afc.util.FileUtil.exists(backupFolder)) com.ixdaria.afc.util.FileUtil.mkdirs(backupFolder, true);
		// Outside Windows only the owner may write the folder and file; other users may read them.
		if (!AppConfig.IS_WINDOWS) com.ixdaria.afc.util.FileUtil.chmod(backupFolder, "755");
		if (!logFile.exists()) com.ixdaria.afc.util.FileUtil.createFile(logFile);
		if (!AppConfig.IS_WINDOWS) com.ixdaria.afc.util.FileUtil.chmod(logFile, "644");

		return logFile;
	}

	public String getVersion() throws IOException
	{
		// Scans the whole file with empty filters and length 0 only for the side effect on the
		// static version; if no line carries a tag, the result is null or a tag left by an earlier
		// scan.
		parseLogFile(getFile(), null, 0, 0, "",
				"");
		return version;
	}

	public boolean hasNextFullBackup() throws IOException
	{
		// The class lock is the same monitor that the static synchronized parseLogFile takes, so
		// the reset, the scan and the read stay together and no other thread's scan can change the
		// flag in between.
		synchronized (BackupJobLogger.class)
		{
			hasNextFullBackup = false;
			parseLogFile(getFile(), null, 0, 0, "",
					"");
			return hasNextFullBackup;
		}
	}
}
