package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.User;

import java.util.Locale;

/**
 * The context of a backup whose parts need the user's licence: the add-on modules the backup
 * server granted the user.
 */
public class LicensedContext extends BackupContext
{
	public LicensedContext(Locale locale, User user)
	{
		super(locale, user);
	}

	/**
	 * The licence is read from the user profile: the same object getUser returns.
	 */
	public User getLicense()
	{
		return getUser();
	}
}
