/*
 * Log section for a single list item, titled by what the item is, whose entries name the item by
 * title or file name, or by old and new names.
 */
package com.ixdaria.restore;

class ItemLog extends RestoreLog
{
	protected ItemLog(FileSetHandler aHandler, SharePointListItem item, SharePointList lst)
	{
		super(aHandler);

		String msgKey = "SHAREPOINT_ITEM";
		// A document library item is titled as a folder or a document; any other list keeps the
		// generic item title.
		if (lst.isDocumentLibrary())
		{
			if (item.isFolder())
			{
				msgKey = "SHAREPOINT_DOCUMENT_FOLDER";
			}
			else
			{
				msgKey = "SHAREPOINT_DOCUMENT";
			}
		}

		setTitle(Messages.resources.getMessage(msgKey, handler.getLocale()));
	}

	/**
	 * In a document library only the file name is logged; elsewhere an empty or null title falls
	 * back to the file name, otherwise "Budget (Budget.docx)" style.
	 */
	protected void appendTitle(SharePointListItem item, SharePointList lst)
	{
		if (lst.isDocumentLibrary())
		{
			addEntry(item.getFileName());
		}
		else
		{
			String subject = item.getTitle();
			if (subject == null || "".equals(subject))
			{
				addEntry(item.getFileName());
			}
			else
			{
				addEntry(subject + " (" + item.getFileName() + ")");
			}
		}
	}

	protected void appendName(String oldName, SharePointListItem item, SharePointList lst)
	{
		addEntry(oldName);
	}

	/**
	 * Logs the old name with the new one in parentheses, e.g. "a.txt (a_1.txt)".
	 */
	protected void appendNameWithSuffix(String oldNm, String nm, SharePointListItem item, SharePointList lst)
	{
		addEntry(oldNm + " (" + nm + ")");
	}
}
