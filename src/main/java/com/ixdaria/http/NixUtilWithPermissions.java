/*
 * Subclass of NixUtil that records two probe results at construction; makeDirectory returns what d
 * reports and, if that succeeds and propagation is requested, applies three parent-derived values
 * to the new path.
 */
package com.ixdaria.http;

import java.io.File;

public class NixUtilWithPermissions extends NixUtil
{
	private boolean supportsOwnership = false;

	private boolean supportsPermissions = false;

	public NixUtilWithPermissions()
	{
		super(true);
		// Both probes are native calls made once, after super has loaded the library.
		this.supportsOwnership = a();
		this.supportsPermissions = b();
	}

	public boolean makeDirectory(String path, boolean propagatePermissions)
	{
		boolean result = d(path);

		if (result && propagatePermissions)
		{
			try
			{
				String parent = new File(path).getParent();

				int uid = a(parent);
				int gid = b(parent);
				int mode = c(parent);

				a(path, uid, gid, mode);
			}
			catch (Exception e)
			{
			}
		}

		// The return value depends only on d; any exception in the propagation step is swallowed.
		return result;
	}
}
