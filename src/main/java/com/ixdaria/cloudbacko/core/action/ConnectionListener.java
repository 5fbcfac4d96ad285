/*
 * Hands the VMware host connection's log to the owning action's progress log. Debug and trace
 * follow the action's debug flag, console output is off and every other level is on. Errors,
 * information and objects become detail lines, and progress becomes a status line.
 */
package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.cloud.VMLogger;

/**
 * Passes the log of a backup's VMware host connection on to the backup's log.
 */
class ConnectionListener implements VMLogger
{
	private final BackupAction action;

	ConnectionListener(BackupAction action)
	{
		this.action = action;
	}

	public boolean isDebugEnabled()
	{
		// The flag is true only when the Backup.Debug system property is "true", in any letter
		// case.
		return action.debug;
	}

	public boolean isInfoEnabled()
	{
		return true;
	}

	public boolean isWarnEnabled()
	{
		return true;
	}

	public boolean isErrorEnabled()
	{
		return true;
	}

	public boolean isTraceEnabled()
	{
		return action.debug;
	}

	public boolean isEnabledFor(String msg)
	{
		return true;
	}

	public boolean isEnabledForCategory(String msg)
	{
		return true;
	}

	public boolean isFatalEnabled()
	{
		return true;
	}

	public boolean isSevereEnabled()
	{
		return true;
	}

	public boolean isLoggable()
	{
		return true;
	}

	public boolean isConsoleEnabled()
	{
		return false;
	}

	public boolean isFileEnabled()
	{
		return true;
	}

	public void logError(String msg, Throwable e)
	{
		// A throwable's message is appended in parentheses, for example "Open failed" with
		// "timeout" gives "Open failed (timeout)".
		action.progress.logDetail(e == null ? msg : msg + " (" + e.getMessage() + ")");
	}

	public void logInfo(String msg)
	{
		action.progress.logDetail(msg);
	}

	public void logProgress(Object arg, int current, int total)
	{
		// For example, arg "disk1" at 3 of 10 logs "disk1 3/10".
		action.progress.logStatus(arg + " " + current + "/" + total);
	}

	public boolean logObject(Object arg)
	{
		action.progress.logDetail(String.valueOf(arg));
		return true;
	}
}
