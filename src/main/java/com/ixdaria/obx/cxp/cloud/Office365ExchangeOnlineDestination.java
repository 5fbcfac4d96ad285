package com.ixdaria.obx.cxp.cloud;

/**
 * The Microsoft 365 organisation an "Office 365 Exchange Online" set backs up, as the place its
 * mailboxes are read from: the account (user, password) that reaches every mailbox over EWS.
 */
public class Office365ExchangeOnlineDestination extends AbstractDestination
{
	private final String user;

	private final String password;

	public Office365ExchangeOnlineDestination(String user, String password)
	{
		this.user = user;
		this.password = password;
		// The name is always the module's name, never one taken from the settings.
		setName("Office 365 Exchange Online");
	}

	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}

	/**
	 * NOT_SET until the account's rights are found out; User.updateApplicationSettings never
	 * replaces a known value with NOT_SET.
	 */
	private com.ixdaria.restore.ListAllUsersStatus listAllUsersStatus = com.ixdaria.restore.ListAllUsersStatus.NOT_SET;

	private com.ixdaria.restore.ListAllSitesStatus listAllSitesStatus = com.ixdaria.restore.ListAllSitesStatus.NOT_SET;

	/** Whether the account may list every user, once found out (kept in the set's state). */
	public com.ixdaria.restore.ListAllUsersStatus getListAllUsersStatus()
	{
		return listAllUsersStatus;
	}

	public void setListAllUsersStatus(com.ixdaria.restore.ListAllUsersStatus listAllUsersStatus)
	{
		this.listAllUsersStatus = listAllUsersStatus;
	}

	public com.ixdaria.restore.ListAllSitesStatus getListAllSitesStatus()
	{
		return listAllSitesStatus;
	}

	public void setListAllSitesStatus(com.ixdaria.restore.ListAllSitesStatus listAllSitesStatus)
	{
		this.listAllSitesStatus = listAllSitesStatus;
	}
}
