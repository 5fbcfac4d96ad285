/*
 * Presents the owner's accountId as a mailbox's address, display name and owner address. login
 * uses it when only the account's own mailbox is handled.
 */
package com.ixdaria.exchange;

class SingleMailbox extends AbstractExchangeMailbox
{
	final MultiAccountExchangeManager owner;

	SingleMailbox(MultiAccountExchangeManager owner)
	{
		this.owner = owner;
	}

	public String getAddress()
	{
		// Reads accountId from the owner on each call, so it reflects the owner's current value.
		return owner.accountId;
	}

	public String getDisplayName()
	{
		return owner.accountId;
	}

	public String getOwnerAddress()
	{
		return owner.accountId;
	}
}
