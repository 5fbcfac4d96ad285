/*
 * Turns item lifecycle statuses into localized log lines. Callers set the current item's title and
 * name, then report a status through one of the shortcut methods, and all of them end in
 * reportFull. buildStatusText picks the message for the ItemStatus, and reportFull sends it to the
 * error, info or message log of the context taken from the task's logger. Skip statuses default to
 * the message log, and the last non-failure line is remembered so that back-to-back duplicates are
 * dropped.
 */
package com.ixdaria.sharepoint;

public class ProgressReporter
{
	/**
	 * The task's logger object itself, not a copy; it supplies the locale for every message lookup
	 * and receives every log line.
	 */
	SharePointContext context;

	/**
	 * Empty until set, so a status reported before setItemTitle formats an empty title.
	 */
	private String itemTitle = "";
	private String itemName = "";
	/**
	 * Last non-failure text logged. Failure lines neither check it nor update it, so a failure
	 * logged between two identical info lines does not stop the second one from being dropped.
	 */
	private String lastStatusMessage = null;
	
	protected ProgressReporter(AbstractLoggingTask restoreTask)
	{
		context = restoreTask.logger;
	}

	protected void setItemTitle(String title)
	{
		itemTitle = title;
	}

	protected void setItemName(String name)
	{
		itemName = name;
	}
	
	/**
	 * Returns title alone when name is null or empty; otherwise fills the
	 * SHAREPOINT_TITLE_WITH_NAME pattern with title and name in the context's locale.
	 */
	protected String formatTitleWithName(String title, String name)
	{
		if (name == null || "".equals(name))
		{
			return title;
		}
				
		return Messages.bundle.getMessage(
			"SHAREPOINT_TITLE_WITH_NAME", 
			context.getLocale(), 
			new Object[]{ title, name });
	}

	/**
	 * Works like formatTitleWithName but uses the SHAREPOINT_TITLE_FOR_NAME pattern.
	 */
	protected String formatTitleForName(String title, String name)
	{
		if (name == null || "".equals(name))
		{
			return title;
		}
				
		return Messages.bundle.getMessage(
			"SHAREPOINT_TITLE_FOR_NAME", 
			context.getLocale(), 
			new Object[]{ title, name });
	}

	/**
	 * Wraps the title-with-name text in the message for the status, and Raw, which matches no
	 * branch, keeps the bare text. A non-empty suffix is then added in parentheses: title "Docs"
	 * with no name, status Created and suffix "3 of 5" give the SHAREPOINT_IS_CREATED text for
	 * "Docs" followed by " (3 of 5)".
	 */
	private String buildStatusText(ItemStatus status, String suffix)
	{
		String statusText = formatTitleWithName(itemTitle, itemName);

		if (ItemStatus.Creating == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_CREATING", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.Created == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_IS_CREATED", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.SkipCreate == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_SKIP_TO_CREATE", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.FailCreate == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_FAIL_TO_CREATE", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.Updating == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_UPDATING", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.Updated == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_IS_UPDATED", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.SkipUpdate == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_SKIP_TO_UPDATE", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.FailUpdate == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_FAIL_TO_UPDATE", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.NoNeedToUpdate == status)
		{
			statusText = Messages.bundle.getMessage(
					"SHAREPOINT_NO_NEED_TO_UPDATE",
					context.getLocale(),
					new Object[] { statusText });
		}
		else if (ItemStatus.Adding == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_ADDING", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.Added == status)
		{
			statusText = Messages.bundle.getMessage(
					"SHAREPOINT_IS_ADDED",
					context.getLocale(),
					new Object[] { statusText });
		}
		else if (ItemStatus.SkipAdd == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_SKIP_TO_ADD", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.FailAdd == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_FAIL_TO_ADD", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.Deleting == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_DELETING", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.Deleted == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_IS_DELETED", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.SkipDelete == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_SKIP_TO_DELETE", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.FailDelete == status)
		{
			statusText = Messages.bundle.getMessage(
				"SHAREPOINT_FAIL_TO_DELETE", 
				context.getLocale(), 
				new Object[] { statusText });
		}
		else if (ItemStatus.Publishing == status)
		{
			statusText = Messages.bundle.getMessage(
					"SHAREPOINT_PUBLISHING",
					context.getLocale(),
					new Object[] { statusText });
		}
		else if (ItemStatus.Published == status)
		{
			statusText = Messages.bundle.getMessage(
					"SHAREPOINT_IS_PUBLISHED",
					context.getLocale(),
					new Object[] { statusText });
		}
		else if (ItemStatus.Processing == status)
		{
			statusText = Messages.bundle.getMessage(
					"SHAREPOINT_PROCESSING",
					context.getLocale(),
					new Object[] { statusText });
		}
		else if (ItemStatus.Processed == status)
		{
			statusText = Messages.bundle.getMessage(
					"SHAREPOINT_IS_PROCESSED",
					context.getLocale(),
					new Object[] { statusText });
		}
		else if (ItemStatus.AlreadyExist == status)
		{
			statusText = Messages.bundle.getMessage(
					"SHAREPOINT_ALREADY_EXIST",
					context.getLocale(),
					new Object[] { statusText });
		}
		else if (ItemStatus.SkipRestore == status)
		{
			statusText = Messages.bundle.getMessage(
					"SHAREPOINT_SKIP_TO_RESTORE",
					context.getLocale(),
					new Object[] { statusText });
		}

		if (suffix != null && !"".equals(suffix))
		{
			statusText = statusText + " (" + suffix + ")";
		}
			
		return statusText;
	}

	/**
	 * These five Skip statuses are the ones the shortcuts route to logMessage instead of logInfo.
	 */
	protected boolean isSkipStatus(ItemStatus status)
	{
		return 
			   ItemStatus.SkipCreate == status
			|| ItemStatus.SkipUpdate == status
			|| ItemStatus.SkipAdd == status
			|| ItemStatus.SkipDelete == status
			|| ItemStatus.SkipRestore == status;
	}

	/**
	 * reportStatus, reportWithDetail and reportError derive debugOnly from isSkipStatus, while
	 * their counterparts that take a flag accept it explicitly; every one of them ends in
	 * reportFull.
	 */
	protected void reportStatus(ItemStatus status)
	{
		reportWithoutDetail(status, isSkipStatus(status));
	}

	protected void reportWithoutDetail(ItemStatus status, boolean debugOnly)
	{
		reportFull(status, null, null, debugOnly);
	}
	
	protected void reportWithDetail(ItemStatus status, String additionalText)
	{
		reportStatusMessage(status, additionalText, isSkipStatus(status));
	}
	
	protected void reportStatusMessage(ItemStatus status, String additionalText, boolean debugOnly)
	{
		reportFull(status, additionalText, null, debugOnly);
	}

	protected void reportError(ItemStatus status, Throwable exception)
	{
		reportErrorFlag(status, exception, isSkipStatus(status));
	}
	
	protected void reportErrorFlag(ItemStatus status, Throwable exception, boolean debugOnly)
	{
		reportFull(status, null, exception, debugOnly);
	}
	
	/**
	 * Failure statuses go to logError with the exception attached, or to logMessage without it
	 * when debugOnly is set, and they are never de-duplicated. Any other status gets the full
	 * error text of a non-null exception added in parentheses and is logged only if it differs
	 * from the previous non-failure line.
	 */
	protected void reportFull(ItemStatus status, String additionalText, Throwable error, boolean debugOnly)
	{
		String statusText = buildStatusText(status, additionalText);
		
		// Only these four Fail statuses take the error path; the Skip and all other statuses take
		// the de-duplicated path.
		if (ItemStatus.FailCreate == status
		||	ItemStatus.FailUpdate == status
		||	ItemStatus.FailAdd == status
		||	ItemStatus.FailDelete == status)
		{
			if (debugOnly)
			{
				context.logMessage(statusText);
			}
			else
			{
				context.logError(statusText, error);
			}
		}
		else
		{
			if (error != null)
			{
				statusText = statusText + " (" + ExceptionUtil.getStackTrace(error) + ")";
			}
			
			// Repeated messages are logged only once
			if (lastStatusMessage == null || !lastStatusMessage.equals(statusText))
			{
				lastStatusMessage = statusText;
				
				if (debugOnly)
				{
					context.logMessage(statusText);
				}
				else
				{
					context.logInfo(statusText);
				}
			}
		}
	}		
}
