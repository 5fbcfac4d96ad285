/*
 * Field log titled with the localized column message.
 */
package com.ixdaria.restore;

class ColumnLog extends FieldLog
{
	protected ColumnLog(FileSetHandler aHandler)
	{
		super(aHandler);

		setTitle(Messages.resources.getMessage("SHAREPOINT_COLUMN", handler.getLocale()));
	}
}
