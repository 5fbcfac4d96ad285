package com.ixdaria.outlook;

/**
 * A user known only by the name in the settings, when the tenant's users cannot be read.
 */
public class UnknownUser extends GraphUser
{
	public UnknownUser(String userPrincipalName)
	{
		// No id is given; the one name is passed for all three other arguments.
		super(null, userPrincipalName, userPrincipalName, userPrincipalName);
	}
}
