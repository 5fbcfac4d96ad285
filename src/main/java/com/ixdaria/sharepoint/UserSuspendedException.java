/*
 * Account error for a suspended user; the profile constructor loads the message in the profile's
 * locale.
 */
package com.ixdaria.sharepoint;

public class UserSuspendedException 
extends AccountException 
{
	public UserSuspendedException(UserProfile profile)
	{
		this(Messages.bundle.getMessage("USER_SUSPENDED", profile.getLocale()));
	}
	
	public UserSuspendedException(String sMessage)
	{
		super(sMessage);
	}
}
