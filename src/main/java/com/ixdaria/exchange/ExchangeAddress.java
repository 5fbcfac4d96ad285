package com.ixdaria.exchange;

/**
 * A mailbox address of an item (its sender, a recipient ...): the display name and the SMTP address.
 */
public class ExchangeAddress
{
	private final String displayName;

	private final String address;

	/**
	 * Both values are kept as given, with no check for null or format.
	 */
	public ExchangeAddress(String displayName, String address)
	{
		this.displayName = displayName;
		this.address = address;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getAddress()
	{
		return address;
	}
}
