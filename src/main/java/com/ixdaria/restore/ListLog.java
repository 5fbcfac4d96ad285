/*
 * Log section for a list, titled as a document library or a generic list, with entries for a given
 * name or the list's title.
 */
package com.ixdaria.restore;

class ListLog extends RestoreLog
{
	protected ListLog(FileSetHandler aHandler, SharePointList lst)
	{
		super(aHandler);

		String msgKey = "SHAREPOINT_LIST";
		if (lst.isDocumentLibrary())
		{
			msgKey = "SHAREPOINT_DOCUMENT_LIBRARY";
		}

		setTitle(Messages.resources.getMessage(msgKey, handler.getLocale()));
	}

	/**
	 * Only the name is logged; the list argument does not change the entry.
	 */
	protected void appendNameForList(String nm, SharePointList lst)
	{
		addEntry(nm);
	}

	protected void appendListTitle(SharePointList list)
	{
		addEntry(list.getTitle());
	}
}
