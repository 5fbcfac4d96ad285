/*
 * Reuses the shared file-list request, but answers true for every request to all four encryption
 * checks it overrides, whatever request is passed.
 */
package com.ixdaria.obs.obc55;

import jakarta.servlet.http.HttpServletRequest;

/**
 * The Class GetFileListRqt.
 *
 */
public class GetFileListRqt extends com.ixdaria.obs.obc.GetFileListRqt
{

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
