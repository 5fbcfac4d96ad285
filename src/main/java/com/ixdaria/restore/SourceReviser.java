package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Checks and tidies a Microsoft 365 set before its backup.
 */
public class SourceReviser
{
	/** The selection without repeats and without paths below another selected path. */
	public static void revise(BackupSet set, Office365Users source)
	{
		List revised = new ArrayList();
		for (Iterator it = set.getSelectedSourceList().iterator(); it.hasNext();)
		{
			String path = (String) it.next();
			// The first occurrence keeps its place, so the selected order is kept.
			if (!revised.contains(path))
				revised.add(path);
		}
		for (Iterator it = revised.iterator(); it.hasNext();)
		{
			String path = (String) it.next();
			for (Iterator other = revised.iterator(); other.hasNext();)
			{
				String parent = (String) other.next();
				// The added "/" keeps a sibling such as "a/bc" from counting as below "a/b", and
				// keeps a path from matching itself.
				if (path.startsWith(parent + "/"))
				{
					it.remove();
					break;
				}
			}
		}
		set.setSelectedSourceList(revised);
	}

	/** The set can sign in: it has an app token, or a user and a password. */
	public static void validateAccess(AccessInfo accessInfo, Locale locale, Object connectionSettings) throws AuthException, MfaException
	{
		// An empty string counts as not set. Either a token or a full user and password pair is
		// enough.
		boolean token = accessInfo != null && accessInfo.getAccessToken() != null && !"".equals(accessInfo.getAccessToken());
		boolean login = accessInfo != null && accessInfo.getUserName() != null && !"".equals(accessInfo.getUserName()) && accessInfo.getPassword() != null
			&& !"".equals(accessInfo.getPassword());
		// Neither way to sign in is set, so the check fails before any connection.
		if (!token && !login)
			throw new AuthException("No sign-in is set for the Microsoft 365 account (no app token, no user and password)");
	}
}
