package com.ixdaria.obx.cxp.cloud;

/**
 * The application settings of an "Office 365 Exchange Online" set: the Microsoft 365 account its
 * mailboxes are read with (app.user, app.password).
 */
public class Office365ExchangeOnlineSettings extends AbstractApplicationSettings
{
	private final Office365ExchangeOnlineDestination destination;

	public Office365ExchangeOnlineSettings(java.util.Properties appSettings)
	{
		destination = new Office365ExchangeOnlineDestination(appSettings.getProperty("user", ""), appSettings.getProperty("password", ""));
	}

	/** The account the set's mailboxes are read from. */
	public Office365ExchangeOnlineDestination getDestination()
	{
		return destination;
	}
}
