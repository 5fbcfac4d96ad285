/*
 * Log section for list item attachments, titled with the localized item-attachment message.
 */
package com.ixdaria.restore;

class AttachmentItemLog extends RestoreLog
{
	protected AttachmentItemLog(FileSetHandler aHandler, SharePointListItem item)
	{
		super(aHandler);

		setTitle(Messages.resources.getMessage("SHAREPOINT_ITEM_ATTACHMENT", handler.getLocale()));
	}
}
