package com.ixdaria.sharepoint;

/** A token of the tenant app itself (client credentials). */
public class ApplicationToken extends AccessToken
{
	public ApplicationToken(String value)
	{
		// Only the type differs from a plain AccessToken.
		super(value);
	}
}
