/*
 * Plain log for the SharePoint restore, set up only by the PlainLog constructor.
 */
package com.ixdaria.restore;

class DefaultSharePointLog extends PlainLog
{
	protected DefaultSharePointLog(FileSetHandler aHandler)
	{
		super(aHandler);
	}
}
