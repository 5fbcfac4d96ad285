/*
 * AbstractLoggingTask whose constructor passes its SharePointContext straight to the base class.
 */
package com.ixdaria.sharepoint;

public class SharePointSession
extends AbstractLoggingTask
{
	public SharePointSession(SharePointContext context)
	{
		super(context);
	}
}
