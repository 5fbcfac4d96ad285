/*
 * Group log titled with the localized content type message.
 */
package com.ixdaria.restore;

class ContentTypeLog extends GroupLog
{
	protected ContentTypeLog(FileSetHandler aHandler, SharePointList lst)
	{
		super(aHandler);

		setTitle(Messages.resources.getMessage("SHAREPOINT_CONTENT_TYPE", handler.getLocale()));
	}
}
