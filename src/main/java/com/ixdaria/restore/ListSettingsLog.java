/*
 * Log section for list settings, whose title is chosen by the settings type and whose labels are
 * joined by joinLabel.
 */
package com.ixdaria.restore;

class ListSettingsLog extends RestoreLog
{
	protected ListSettingsLog(FileSetHandler aHandler, ListSettingsType listSettings)
	{
		super(aHandler);

		String msgKey = "SHAREPOINT_LIST_SETTINGS";
		// The == checks also hold for null, which, like any type not listed here, keeps the
		// general list settings title.
		if (ListSettingsType.General == listSettings)
		{
			msgKey = "SHAREPOINT_LIST_NAME_DESCRIPTION_AND_NAVIGATION";
		}
		else if (ListSettingsType.Versioning == listSettings)
		{
			msgKey = "SHAREPOINT_VERSIONING_SETTINGS";
		}
		else if (ListSettingsType.Validation == listSettings)
		{
			msgKey = "SHAREPOINT_VALIDATION_SETTINGS";
		}
		else if (ListSettingsType.View == listSettings)
		{
			msgKey = "SHAREPOINT_VIEW_SETTINGS";
		}

		setTitle(Messages.resources.getMessage(msgKey, handler.getLocale()));
	}

	protected void appendListTitle(SharePointList list)
	{
		addEntry(list.getTitle());
	}

	/**
	 * Labels come from joinLabel instead of the inherited formatting.
	 */
	@Override
	protected String formatLabel(String top, String sub)
	{
		return joinLabel(top, sub);
	}
}
