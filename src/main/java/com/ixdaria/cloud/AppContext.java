package com.ixdaria.cloud;

import java.util.Locale;

/**
 * What a backup runs in: the language of its messages and the user's licence of add-on modules
 * (the modules the backup server enabled for the user).
 */
public class AppContext
{
	private final Locale locale;

	private final License license;

	public AppContext(Locale locale, License license)
	{
		this.locale = locale == null ? Locale.getDefault() : locale;
		this.license = license;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public License getLicense()
	{
		return license;
	}

	/** The add-on modules of the user. */
	public interface License
	{
		boolean isModuleEnabled(String module);

		default boolean isVMwareBackupEnabled()
		{
			return isModuleEnabled("VMware Virtualization");
		}
	}
}
