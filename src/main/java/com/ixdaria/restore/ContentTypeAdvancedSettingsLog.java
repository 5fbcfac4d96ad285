/*
 * Log section for content type advanced settings: each content type is added as an entry of its
 * name and ID, and labels are built by joinLabel.
 */
package com.ixdaria.restore;

public class ContentTypeAdvancedSettingsLog extends RestoreLog
{
	protected ContentTypeAdvancedSettingsLog(FileSetHandler aHandler)
	{
		super(aHandler);

		setTitle(Messages.resources.getMessage("SHAREPOINT_CONTENT_TYPE_ADVANCED_SETTINGS", handler.getLocale()));
	}

	/**
	 * Adds "name (id)", for example "Document (0x0101)".
	 */
	protected void appendItemLabel(ContentType ct)
	{
		addEntry(ct.getName() + " (" + ct.getId() + ")");
	}

	/**
	 * Builds labels by returning joinLabel's result rather than the inherited formatting.
	 */
	@Override
	protected String formatLabel(String top, String sub)
	{
		return joinLabel(top, sub);
	}
}
