package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.User;

import java.util.Locale;

/**
 * What a backup action runs in: the user it backs up for (whose add-on modules the server
 * enabled) and the language of its messages.
 */
public class BackupContext
{
	private final Locale locale;

	private final User user;

	/**
	 * Either value may be null.
	 */
	public BackupContext(Locale locale, User user)
	{
		this.locale = locale;
		this.user = user;
	}

	public Locale getLocale()
	{
		return locale;
	}

	/** True when the user has the module (the backup set type, e.g. "MySQL") enabled. */
	public boolean isModuleEnabled(String module)
	{
		// With no user, no module counts as enabled.
		return user != null && user.isModuleEnabled(module);
	}

	/** The user backed up for. */
	public User getUser()
	{
		return user;
	}
}
