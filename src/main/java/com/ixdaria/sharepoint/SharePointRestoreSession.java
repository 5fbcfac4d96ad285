/*
 * RestoreSession2 subclass whose constructor passes the session and the options string through
 * unchanged.
 */
package com.ixdaria.sharepoint;

public class SharePointRestoreSession
extends RestoreSession2
{
	public SharePointRestoreSession(SharePointSession session, String options)
	{
		super(session, options);		
	}
}
