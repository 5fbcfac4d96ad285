package com.ixdaria.outlook;

/**
 * The Exchange settings of a mailbox user: the id of the mailbox the admin mailbox calls name.
 */
public class ExchangeSettings
{
	/**
	 * Null until setMailboxId is called.
	 */
	private String mailboxId;

	public String getMailboxId()
	{
		return mailboxId;
	}

	public void setMailboxId(String mailboxId)
	{
		this.mailboxId = mailboxId;
	}
}
