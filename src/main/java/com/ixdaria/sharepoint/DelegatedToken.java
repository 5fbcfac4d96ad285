package com.ixdaria.sharepoint;

/** A token of the signed-in user of the set's tenant app (got with its refresh token). */
public class DelegatedToken extends AccessToken
{
	public DelegatedToken(String value)
	{
		// The value is kept by AccessToken. This type adds only its kind.
		super(value);
	}
}
