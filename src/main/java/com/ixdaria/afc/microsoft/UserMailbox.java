package com.ixdaria.afc.microsoft;

/**
 * A user's mailbox as the Exchange management shell reports it: its primary SMTP address and the
 * suffix of the user's principal name.
 */
public class UserMailbox
{
	private final String primarySmtpAddress;

	private final String userPrincipalNameSuffix;

	/**
	 * Both values are stored as given. Neither null nor the address's format is checked, and the
	 * getters hand them back unchanged.
	 */
	public UserMailbox(String primarySmtpAddress, String userPrincipalNameSuffix)
	{
		this.primarySmtpAddress = primarySmtpAddress;
		this.userPrincipalNameSuffix = userPrincipalNameSuffix;
	}

	public String getPrimarySmtpAddress()
	{
		return primarySmtpAddress;
	}

	public String getUserPrincipalNameSuffix()
	{
		return userPrincipalNameSuffix;
	}
}
