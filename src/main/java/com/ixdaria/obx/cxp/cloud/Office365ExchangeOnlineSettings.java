package com.ixdaria.obx.cxp.cloud;

/**
 * The application settings of an "Office 365 Exchange Online" set: the Microsoft 365 account its
 * mailboxes are read with (app.user, app.password).
 */
public class Office365ExchangeOnlineSettings extends AbstractApplicationSettings
{
	private final Office365ExchangeOnlineDestination destination;

	private final java.util.Properties appSettings;

	public Office365ExchangeOnlineSettings(java.util.Properties appSettings)
	{
		this.appSettings = appSettings;
		// A missing user or password becomes an empty string, never null.
		destination = new Office365ExchangeOnlineDestination(appSettings.getProperty("user", ""), appSettings.getProperty("password", ""));
	}

	/** The shortcuts the set includes for each user (app.includeShortcuts, see BackupSet.getIncludeShortcuts). */
	public java.util.Set getIncludeShortcuts()
	{
		// The LinkedHashSet keeps the listed order and drops repeats, and blanks are skipped, e.g.
		// " a, ,b,a" gives [a, b].
		java.util.Set shortcuts = new java.util.LinkedHashSet();
		for (String s : appSettings.getProperty("includeShortcuts", "").split(","))
		{
			if (!s.trim().isEmpty())
				shortcuts.add(s.trim());
		}
		return shortcuts;
	}

	/** The account the set's mailboxes are read from. */
	public Office365ExchangeOnlineDestination getDestination()
	{
		return destination;
	}
}
