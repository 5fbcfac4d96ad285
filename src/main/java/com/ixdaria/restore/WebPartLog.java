/*
 * Log section for a web part file, titled by its subtype, which also formats the skip messages for
 * a missing list or view and the add message for a web part.
 */
package com.ixdaria.restore;

class WebPartLog extends RestoreLog
{
	protected WebPartLog(FileSetHandler aHandler, WebPartFile wp)
	{
		super(aHandler);

		String msgKey = "FILE";
		// Checks run in this order, so the first matching type wins; unmatched files keep the
		// generic file title.
		if (wp instanceof WikiPageFile)
		{
			msgKey = "SHAREPOINT_WIKI_PAGE";
		}
		else if (wp instanceof WebPartFormFile)
		{
			msgKey = "SHAREPOINT_WEB_PART_FORM";
		}
		else if (wp instanceof WebPartPageFile)
		{
			msgKey = "SHAREPOINT_WEB_PART_PAGE";
		}

		setTitle(Messages.resources.getMessage(msgKey, handler.getLocale()));
	}

	protected String notListMessage(String listTitle)
	{
		// The localized message is followed by the list title in parentheses, e.g. "... (Tasks)".
		return Messages.resources.getMessage("SHAREPOINT_SKIP_RESTORE_WEB_PART_SINCE_NO_LIST", handler.getLocale()) + " (" + listTitle + ")";
	}

	protected String noViewMessage(String viewTitle)
	{
		return Messages.resources.getMessage("SHAREPOINT_SKIP_RESTORE_WEB_PART_SINCE_NO_VIEW", handler.getLocale()) + " (" + viewTitle + ")";
	}

	protected String addWebPartMessage(String resName)
	{
		// The resource name is appended in double quotes.
		return Messages.resources.getMessage("SHAREPOINT_ADD_WEB_PART", handler.getLocale()) + " \"" + resName + "\"";
	}
}
