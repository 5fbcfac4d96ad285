/*
 * Default restore filter: it accepts requests by the restore set's filter path and sources by the
 * restore set's own accept rule. Log calls go to the option's restore event, and logValue and
 * logObject both end in logError.
 */
package com.ixdaria.restore;

public class RestoreCallbackAdapter implements RestoreFilter2
{
	/**
	 * Constructor for RestoreCallbackAdapter
	 * 
	 * @param context
	 *            a {@link com.ixdaria.restore.RestoreOption RestoreOption} instance
	 */
	public RestoreCallbackAdapter(RestoreOption context)
	{
		this.context = context;
	}

	// ----------------------------------------------------------------------
	// Inherit Methods
	public boolean acceptsRequest(RestoreFileInfo rf, BackupSetInfo backupSet)
	{
		String path = context.restoreSet.getFilterPath();
		// With no filter path set, every request is accepted.
		if (null == path || "".equals(path))
			return true;
		return backupSet.matchesPath(path, rf.getFlags(), rf.getFullPath(),
				rf.getFileName());
	}

	public boolean acceptsSource(RestoreFileInfo rfb)
	{
		return context.restoreSet.accepts(new FileRecordBase(
				String.valueOf(rfb.getFileId()), rfb.getFileName(), rfb.getFlags(), rfb.getChecksum()));
	}

	public void logInfo(String message)
	{
		context.restoreEvent.logInfo(message);
	}

	public void logText(String message, String exceptionStack)
	{
		context.restoreEvent.logText(message, exceptionStack, -1);
	}

	public long logValue(String message, long value, Object object)
	{
		// value works as a timer. 0 logs the current time and returns it; a positive start time
		// logs the elapsed milliseconds, so start 1000 with now 1250 logs "(~@250"; a negative
		// value logs the message alone and returns -1.
		if (value == 0)
		{
			long current = System.currentTimeMillis();
			logObject(message + " (@" + current, object);
			return current;
		}
		else if (value > 0)
		{
			long current = System.currentTimeMillis();
			logObject(message + " (~@" + (current - value), object);
			return current;
		}
		else
		{
			logObject(message, object);
			return -1;
		}

	}

	public void logObject(String message, Object json)
	{
		logError(message, null, json);

	}

	public void logError(String message, Throwable throwable, Object objects)
	{
		String json = (objects != null) ? objects.toString() : "";

		// The object's text is placed before the message, and an empty string is used when the
		// object is null.
		String error = json + message;

		if (throwable != null)
		{
			error += ". Error=" + ExceptionFormatter.format(throwable);
		}

		context.restoreEvent.logError(error);
	}

	// ----------------------------------------------------------------------
	// Instance Members
	protected RestoreOption context;
}
