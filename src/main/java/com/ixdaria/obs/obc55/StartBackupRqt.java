/*
 * Reuses the shared start-backup request, answering true to all four overridden encryption checks
 * for any request. It also declares a public minor-version string constant.
 */
package com.ixdaria.obs.obc55;

import jakarta.servlet.http.HttpServletRequest;

/**
 * The Class StartBackupRqt.
 *
 */
public class StartBackupRqt extends com.ixdaria.obs.obc.StartBackupRqt
{
	public static final String MINOR_VERSION_AFTER_5222 = "2.2";

	@Override
	public boolean isEncryptFileName(HttpServletRequest req)
	{
		return true;
	}

	@Override
	public boolean isEncryptEmailSubject(HttpServletRequest req)
	{
		return true;
	}
	@Override
	public boolean isEncryptExMailFrom(HttpServletRequest req)
	{
		return true;
	}
	@Override
	public boolean isEncryptExMailTo(HttpServletRequest req)
	{
		return true;
	}

}
