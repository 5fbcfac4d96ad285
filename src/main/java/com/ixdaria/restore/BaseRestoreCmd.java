package com.ixdaria.restore;

import com.ixdaria.cloud.AppContext;

import java.io.File;
import java.util.Map;

/**
 * The base of the restore commands: the client's application context they run in and the
 * steps a restore command supplies (its set-up, start and status texts, its end state).
 */
public abstract class BaseRestoreCmd implements Runnable
{
	/** The client's application context: locale, log, licence and access checks. */
	protected AppContext appContext;

	/** Traces each file's source location to the console (-Dcom.ixdaria.restore.debug=true). */
	protected boolean debug = Boolean.getBoolean("com.ixdaria.restore.debug");

	/** What the target checks of a file set restore read the client's settings through. */
	protected Object serviceContext;

	/** Whether logSourceStatus reports the source's state. */
	protected boolean sourceStatusEnabled;

	/**
	 * True when a stop of the restore is requested in the given status.
	 */
	public static boolean isActive(RestoreStatus status)
	{
		// A null status counts as no stop requested, so callers need no null check of their own.
		return status != null && status.isStopRequested();
	}

	/**
	 * Records the start of a restore job in the client's log (the restore log of a client signed
	 * in to the backup server); a failure is reported to the event with the given message.
	 */
	protected static void logOnlineStart(AppContext appContext, String logKey, String backupSetId, String destinationId, String fileSetName,
		String jobKey, String loginName, Map details, RestoreEvent event, BaseRestoreCmd cmd, String failedMessage)
	{
		// Only a RuntimeException from the log is caught; it goes to the event as an error, so the
		// restore is not aborted by a failed log write.
		try
		{
			// The details map is written in its toString form. For example, job 7, login user1,
			// set S1, destination D1, file set Files and no details give "[7] user1 S1/D1 Files
			// {}".
			appContext.getLogger().logInfo(logKey, "start", "[" + jobKey + "] " + loginName + " " + backupSetId + "/" + destinationId + " " + fileSetName + " " + details);
		}
		catch (RuntimeException e)
		{
			event.error(failedMessage + " " + e.getMessage());
		}
	}

	/**
	 * Records the end of a restore job (its end info and counts) in the client's log.
	 */
	protected static void logOnlineEnd(AppContext appContext, String logKey, String backupSetId, String destinationId, String fileSetName,
		String jobKey, String loginName, String endInfo, long done, long failed, int total, RestoreEvent event, BaseRestoreCmd cmd, String failedMessage)
	{
		try
		{
			// For example, done 8, total 10 and failed 2 end the line with "(8/10, 2 failed)".
			// Total is an int, while done and failed are longs.
			appContext.getLogger().logInfo(logKey, "end", "[" + jobKey + "] " + loginName + " " + backupSetId + "/" + destinationId + " " + fileSetName + " " + endInfo
				+ " (" + done + "/" + total + ", " + failed + " failed)");
		}
		catch (RuntimeException e)
		{
			event.error(failedMessage + " " + e.getMessage());
		}
	}

	/**
	 * A path of the backup set in this computer's form (the other platform's separators turned).
	 */
	protected String convertPath(String path)
	{
		if (path == null)
			return null;
		// Only separators are turned; drive letters and the rest of the path are kept. For
		// example, "a\b/c" becomes "a/b/c" where the separator is '/', and "a\b\c" elsewhere.
		return File.separatorChar == '/' ? path.replace('\\', '/') : path.replace('/', '\\');
	}

	/**
	 * Whether another job of the set holds its running file (the tracker of this restore not
	 * started yet); the reporter learns that job's kind.
	 */
	protected boolean isRunning(ProgressTracker tracker, RestoreReporter rr)
	{
		if (!tracker.isRunning())
			return false;
		// The product type is set only when another job holds the file; otherwise the reporter is
		// left untouched.
		rr.setProductType(tracker.getRunningType());
		return true;
	}

	/** Whether a stop of the restore was asked. */
	protected abstract boolean isStopped();

	/** The restore's end state so far. */
	protected abstract RestoreStatus getRestoreStatus();

	/** Prepares what the restore writes through (its output folder, options). */
	protected abstract void setupRestore();

	/** Checks the licence of what the restore needs before it starts. */
	protected abstract void prepareLicense();

	protected abstract String buildStartMessage();

	protected abstract String buildStartDetail();

	protected abstract String buildStatusMessage();

	/** The state of the restore's source, or null when there is nothing to tell. */
	protected abstract String getSourceStatus(String path);

	/** Logs the client version that made the backup. */
	protected abstract void logClientVersion(String version);

	public abstract void clearProgress();

	protected abstract void setProgress(long progress);

	protected abstract void logStatusMessage();

	protected abstract void logSourceStatus();
}
