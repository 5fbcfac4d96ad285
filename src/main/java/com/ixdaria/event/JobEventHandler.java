/*
 * Turns a backup job's events into log lines, job results and status changes. Info, warning and
 * error events follow one pattern: unwrap an optional LogMessage for its flags, build a prefixed
 * line, send it to the job's logger and screen log, then write it to the job's file log when
 * logging is enabled in the settings. Warnings and errors also store the line as a result entry
 * and set a completed-with-warning or completed-with-error status. Interruption events cancel the
 * running task, set an interrupted status and then notify the monitor. Progress events feed
 * job.progress only while logging is enabled.
 */
package com.ixdaria.event;

/**
 * Handles the events of a backup job.
 */
public class JobEventHandler extends JobEventListener
{
	/**
	 * The job whose logger, settings, result, status and progress the handlers read and update.
	 */
	final BackupJob job;

	public JobEventHandler(BackupJob o)
	{
		super();
		job = o;
	}

	public Logger getLogger()
	{
		return job.logger;
	}

	/**
	 * Debug and system-info events take the info path, so they reach the logger and file log at
	 * info level.
	 */
	@Override
	public void onDebug(JobEvent jobevent)
	{
		onLogInfo(jobevent);
	}

	@Override
	public void onSystemInfo(JobEvent jobevent)
	{
		onLogInfo(jobevent);
	}

	/**
	 * System errors go through onLogError, so they also set the completed-with-error status and
	 * may become job.errorMessage.
	 */
	@Override
	public void onSystemError(JobEvent jobevent)
	{
		onLogError(jobevent);
	}
	
	/**
	 * With a non-empty icon the result is "[icon] " + job prefix + message; e.g. icon "A", job
	 * prefix "J1 ", message "done" gives "[A] J1 done".
	 */
	private String formatMessage(String message, String icon)
	{
		return "".equals(icon)? "":"[" + icon + "] " + job.getJobPrefix() + message;
	}

	/**
	 * Screen-log output; it does nothing unless logging is enabled, and it formats the record's
	 * text the same way as the other lines.
	 */
	private void logEntry(LogRecord logRecord, String icon)
	{
		if( ! job.settings.isLogEnabled() )
			return;
		
		job.logger.log(formatMessage(logRecord.toString(), icon));
	}

	/**
	 * Wraps a plain string in a LogRecord of the given level, with the three numeric arguments
	 * zero and an empty detail, so it can share logEntry's path.
	 */
	private void logMessage(String level, String message, String icon)
	{
		LogRecord logTemp = new LogRecord(level);
		logTemp.setInfo(message, 0, 0, 0);
		logTemp.setDetail("", "");
			logEntry(logTemp, icon);
	}
	
	@Override
	public synchronized void onLogInfo(JobEvent event)
	{
		// The prefix comes from the job result, whereas onLogAllDestinationInfo passes a fixed "-" through the
		// same path.
		logEvent(event, job.result.getPrefix());
	}

	/**
	 * Shared by onLogInfo and onLogAllDestinationInfo. Only the logger and screen outputs depend
	 * on the message flags; the file log depends only on the settings.
	 */
	private void logEvent(JobEvent event, String prefix)
	{
		Object rtnObj = event.getValue();

		boolean logToFile 	= true;
		boolean showOnScreen 	= true;

		if( rtnObj instanceof LogMessage )	// a LogMessage carries its own flags
		{
			LogMessage logMsg = (LogMessage)rtnObj;

			logToFile 	= logMsg.isLogToFile();
			showOnScreen 	= logMsg.isShowOnScreen();

			// Unwrapping lets a LogRecord inside the LogMessage reach logEntry below, while the
			// line itself still comes from event.toString().
			rtnObj = logMsg.getText();
		}
		
		String strTemp = event.toString();
		String strMessage = formatMessage(strTemp, prefix);
		
		// log to logger
		if( logToFile )
			job.logger.info(strMessage);

		// show on screen
		if( showOnScreen )
		{
			// A LogRecord keeps its own fields on screen; anything else is wrapped as a new record
			// built from the event's text.
			if( rtnObj instanceof LogRecord )
				logEntry((LogRecord) rtnObj, prefix);
			else
				logMessage("info", strTemp, prefix);
		}
		
		// record on file
		if( job.settings.isLogEnabled() )
			job.writeLog("info", strMessage);
	}

	@Override
	public synchronized void onLogWarn(JobEvent jobevent)
	{		
		// Formatting has already sent the line to the logger and screen; the same string then
		// becomes the result entry with code -1 and the file-log line.
		String strMessage = formatWarning(jobevent, job.result.getPrefix());

		NameValue jRes = new NameValue();
		jRes.key = strMessage;
		jRes.text = "";
		jRes.code = -1;
		job.result.setJobResult(jRes);

		// Goes through the job, unlike onLogAllDestinationWarn, which sets the status on statusHolder directly.
		job.setStatus(JobStatus.COMPLETED_WITH_WARNING, "BS_STOP_SUCCESS_WITH_WARNING");
		
		// record on file
		if( job.settings.isLogEnabled() )
			job.writeLog("warn", strMessage);
	}
	
	/**
	 * Same steps as logEvent but at warn level. It returns the formatted line instead of writing
	 * the file log, so callers decide where it goes.
	 */
	private String formatWarning(JobEvent event, String prefix)
	{
		Object rtnObj = event.getValue();

		boolean logToFile 	= true;
		boolean showOnScreen 	= true;

		if( rtnObj instanceof LogMessage )	// a LogMessage carries its own flags
		{
			LogMessage logMsg = (LogMessage)rtnObj;

			logToFile 	= logMsg.isLogToFile();
			showOnScreen 	= logMsg.isShowOnScreen();

			rtnObj = logMsg.getText();
		}
		
		String strTemp = event.toString();
		String strMessage = formatMessage(strTemp, prefix);
		
		// log to logger
		if( logToFile )
			job.logger.warn(strMessage);

		// show on screen
		if( showOnScreen )
		{
			if( rtnObj instanceof LogRecord )
				logEntry((LogRecord) rtnObj, prefix);
			else
				logMessage("warn", strTemp, prefix);
		}
		
		return strMessage;
	}
	
	// This method will be invoked whenever an error has been encountered.
	@Override
	public synchronized void onLogError(JobEvent event)
	{
		// The formatted line becomes the result key and the file-log entry. It becomes
		// job.errorMessage only while that is still empty, so the first error is the one kept.
		String strMessage = formatError(event, job.result.getPrefix());

		NameValue jRes = new NameValue();
		jRes.key = strMessage;
		jRes.text = "";
		jRes.code = -1;
		job.result.setJobResult(jRes);
		// Backup Job encountered error, set the job result to completed with error
		job.setStatus(JobStatus.COMPLETED_WITH_ERROR, "BS_STOP_SUCCESS_WITH_ERROR");
		// record on file
		if( job.settings.isLogEnabled() )
			job.writeLog("error", strMessage);
		
		if( "".equals(job.errorMessage) )
			job.errorMessage = strMessage;
	}

	private String formatError(JobEvent event, String prefix)
	{
		Object rtnObj = event.getValue();

		boolean logToFile 	= true;
		boolean showOnScreen 	= true;

		if( rtnObj instanceof LogMessage )	// a LogMessage carries its own flags
		{
			LogMessage logMsg = (LogMessage)rtnObj;

			logToFile 	= logMsg.isLogToFile();
			showOnScreen 	= logMsg.isShowOnScreen();

			rtnObj = logMsg.getText();
		}
		
		String strMessage;
		// For an exception, its message replaces the event's text in every output below.
		if( rtnObj instanceof Exception )
		{
			strMessage = ((Exception)rtnObj).getMessage();
		}
		else
		{		
			strMessage = event.toString();
		}
		
		String strResult = formatMessage(strMessage, prefix);
		
		// log to logger
		if( logToFile )
			job.logger.error(strResult);

		// show on screen
		if( showOnScreen )
		{
			if( rtnObj instanceof LogRecord )
				logEntry((LogRecord) rtnObj, prefix);
			else
				logMessage("erro", strMessage, prefix);
		}
		
		// add error to error log
		if( job.settings.isLogEnabled() )
			job.addLog(strMessage, prefix);
		
		// Returns the prefixed line; addLog above received the unprefixed message and the prefix
		// as separate arguments.
		return strResult;
	}	

	// User has stopped the backup
	@Override
	public synchronized void onInterruptedByUser(JobEvent jobevent)
	{
		// The task is cancelled before the status changes, and the monitor is notified last, once
		// the status is set; the other interruption handlers keep this order.
		if( job.task != null )
			job.task.cancel();
		
		job.setStatus(JobStatus.INTERRUPTED, "BS_STOP_BY_USER");

		job.monitor.notifyStop();
	}

	// The backup was interrupted because the quota was exceeded
	@Override
	public synchronized void onInterruptedByQuota(JobEvent jobevent)
	{	
		if( job.task != null )
			job.task.cancel();
		
		// The quota text is recorded only when setStatus returns true for this change.
		if( job.setStatus(JobStatus.INTERRUPTED_WITH_ERROR, "BS_STOP_BY_QUOTA_EXCEEDED") )
			job.result.setError(jobevent.getValue().toString());

		job.monitor.notifyStop();
	}

	// The backup was stopped by the scheduler
	@Override
	public synchronized void onInterruptedByScheduler(JobEvent jobevent)
	{
		if( job.task != null )
			job.task.cancel();

		job.setStatus(JobStatus.INTERRUPTED, "BS_STOP_BY_SCHEDULER");
		
		job.monitor.notifyStop();
	}

	// The backup is still running
	@Override
	public synchronized void onInterruptedByRunning(JobEvent jobevent)
	{
		if( job.task != null )
			job.task.cancel();

		if( job.setStatus(JobStatus.INTERRUPTED, "BS_STILL_RUNNING") )
			job.result.addMessage(jobevent.toString());
		
		job.monitor.notifyStop();
	}

	// Snapshot start
	@Override
	public synchronized void onStartSnapShot(JobEvent jobevent)
	{
		// The localized snapshot-start text is wrapped in the general symbol message, then stored
		// as the result entry and shown through the job.
		String strMessage = MessageBundle.instance.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", job.settings.getLocale(), new Object[] { MessageBundle.instance.getMessage("SC_SNAPSHOT_START", job.settings.getLocale()) });
		
		NameValue jRes = new NameValue();
		jRes.key = strMessage;
		jRes.text = "";
		jRes.code = -1;
		job.result.setJobResult(jRes);

		job.showMessage(strMessage);
	}	

	// The backup has interrupted immediately due to error.
	@Override
	public synchronized void onInterruptedByError(JobEvent jobevent)
	{
		if( job.task != null )
			job.task.cancel();

		// Unlike the quota case, the whole event is passed to setError rather than the text of its
		// value.
		if( job.setStatus(JobStatus.INTERRUPTED_WITH_ERROR, "BS_STOP_BY_ERROR") )
			job.result.setError(jobevent);

		job.monitor.notifyStop();
	}

	@Override
	public void onRawEvent(JobEvent jobevent)
	{
		jobevent.getValue();

		String message = jobevent.toString();

		// Raw events reach only the logger, at debug level; they skip the screen and file logs.
		message = formatMessage(message, this.job.result.getPrefix());
		
		job.logger.debug(message);
	}

	@Override
	public synchronized void onStopByJobInterrupted(JobEvent jobevent)
	{ 
		if( job.task != null )
			job.task.cancel();

		if( job.setStatus(JobStatus.INTERRUPTED, "BACKUP_SKIPPED") )
			job.result.addMessage(jobevent.toString());

		job.monitor.notifyStop();

		// print the backup statistics for scheduled runs
		if( BackupJob.scheduled )
		{
			// The statistics are printed to standard output only for scheduled runs.
			System.out.println(job.getStatistics().toText());
		}
	}

	@Override
	public synchronized void onLogAllDestinationInfo(JobEvent jobevent)
	{ 
		logEvent(jobevent, "-");
	}

	@Override
	public synchronized void onLogAllDestinationWarn(JobEvent jobevent) //When there is warning  message to handle
	{
		// Same as onLogWarn except that the prefix is the fixed "-".
		String strMessage = formatWarning(jobevent, "-");
		
		NameValue jRes = new NameValue();
		jRes.key = strMessage;
		jRes.text = "";
		jRes.code = -1;
		job.result.setJobResult(jRes);

		job.statusHolder.setStatus(JobStatus.COMPLETED_WITH_WARNING, "BS_STOP_SUCCESS_WITH_WARNING");
		
		// record on file
		if( job.settings.isLogEnabled() )
			job.writeLog("warn", strMessage);
	}

	@Override
	public synchronized void onLogAllDestinationError(JobEvent jobevent) //When there is error message to handle
	{
		// Unlike onLogError, this leaves job.errorMessage unchanged and sets the status on
		// statusHolder rather than through the job.
		String strMessage = formatError(jobevent, "-");

		NameValue jRes = new NameValue();
		jRes.key = strMessage;
		jRes.text = "";
		jRes.code = -1;
		job.result.setJobResult(jRes);

		// Backup Job encountered error, set the job result to completed with error
		job.statusHolder.setStatus(JobStatus.COMPLETED_WITH_ERROR, "BS_STOP_SUCCESS_WITH_ERROR");
		
		// record on file
		if( job.settings.isLogEnabled() )
			job.writeLog("error", strMessage);
	}

	// progress event - processed file
	@Override
	public synchronized void onLogBackup(JobEvent jobevent)
	{
		// Values other than ProgressInfo are ignored.
		Object rtnObj = jobevent.getValue();

		if( rtnObj instanceof ProgressInfo )
		{
			ProgressInfo pi = (ProgressInfo)rtnObj;

			String prefix 		= pi.getPrefix();
			int 	curQTotal       = pi.getCount();
			String 	fullFilePath 	= pi.getFilePath();	
			String 	localFullPath 	= pi.getLocalPath();

			String symbol = "[" + prefix + "]";
			
			String strMsg = "";
			
			// Example: prefix "U" gives the symbol "[U]". A non-empty local path selects the
			// local-copy message; otherwise a count other than -1 selects the numbered message;
			// otherwise only the symbol and path are used.
			if( ! "".equals(localFullPath) )
			{
				String strMessage = MessageBundle.instance.getMessage("BS_GENERAL_LOCAL_COPY", job.settings.getLocale(), new Object[] { fullFilePath, localFullPath });
				strMsg = MessageBundle.instance.getMessage("BS_GENERAL_MSG_WITH_SYMBOL_IN_CENTER", job.settings.getLocale(), new Object[] { symbol, strMessage });
			}
			else if( curQTotal != -1 )
			{
				strMsg = MessageBundle.instance.getMessage("BS_GENERAL_PROCESS_SMSG", job.settings.getLocale(), new Object[] { symbol, curQTotal, fullFilePath });
			}
			else
			{
				strMsg = MessageBundle.instance.getMessage("BS_GENERAL_MSG_WITH_SYMBOL_IN_CENTER", job.settings.getLocale(), new Object[] { symbol, fullFilePath });
			}

			// The message is always added to the result, but the processed file is tracked only
			// while logging is enabled.
			job.result.addMessage(new LogMessage(strMsg, true, false));

			if( job.settings.isLogEnabled() )
				job.progress.addProcessedFile(fullFilePath, curQTotal, prefix, pi.getDetail());
		}
	}

	// progress event - transferred file
	@Override
	public void onLogUpload(JobEvent jobevent)
	{
		Object rtnObj = jobevent.getValue();
		
		// Only TransferInfo values are handled, and files with an empty path are not recorded.
		if( ! (rtnObj instanceof TransferInfo) )
			return;
		
		TransferInfo ti = (TransferInfo)rtnObj;
		
		if( job.settings.isLogEnabled() )
		{
			String strFile = ti.getFilePath();
			if( ! "".equals(strFile) )
				job.progress.addTransferredFile(strFile, ti.getCount(), ti.getDetail());
		}
	}

	// progress event - size
	@Override
	public void onSetUploadedInfo(JobEvent jobevent)
	{
		Object rtnObj = jobevent.getValue();
		
		// Only Long values update the transferred size; other values are dropped.
		if( ! (rtnObj instanceof Long) )
			return;
		
		Long lngLength = (Long)rtnObj; 
		
		if( job.settings.isLogEnabled() )
			job.progress.updateSize(lngLength.longValue());
	}
}
