package com.ixdaria.sharepoint;

/** A bearer token a request is signed with. */
public class AccessToken
{
	private final String value;

	public AccessToken(String value)
	{
		// The token text is kept as given.
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
