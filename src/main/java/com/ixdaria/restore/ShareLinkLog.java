/*
 * Log section for item share links: each entry names the item and then states the link type label
 * and the link members.
 */
package com.ixdaria.restore;

class ShareLinkLog extends RestoreLog
{
	protected ShareLinkLog(FileSetHandler handler)
	{
		super(handler);

		setTitle(Messages.resources.getMessage("SHAREPOINT_ITEM_SHARE_LINK", this.handler.getLocale()));
	}

	protected void appendShareLink(SharePointList list, SharePointListItem item, ShareLink shareLink)
	{
		String obj;
		// Here the library-based flag, not the document library flag, decides whether only the
		// file name is shown.
		if (list.isLibraryBased())
		{
			obj = item.getFileName();
		}
		else
		{
			String subject = item.getTitle();

			if (subject == null || "".equals(subject))
			{
				obj = item.getFileName();
			}
			else
			{
				obj = subject + " (" + item.getFileName() + ")";
			}
		}

		// No space precedes the parenthesis, e.g. Report.docx(LinkType = "View", Link Members =
		// "[a, b]").
		addEntry(obj + "(LinkType = \"" + shareLink.getLinkType().getLabel() + "\", Link Members = \"" + shareLink.getMembers().toString() + "\")");
	}
}
