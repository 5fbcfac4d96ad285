package com.ixdaria.outlook;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * An import session of a mailbox: the URL items are posted to (it carries its own authorisation,
 * so it serves as the session's token) and when it expires.
 */
public class ImportSession
{
	/**
	 * The import URL is kept as the token.
	 */
	@JsonProperty("importUrl")
	private String token;

	/**
	 * Jackson parses expirationDateTime into a Date.
	 */
	@JsonProperty("expirationDateTime")
	private Date expiry;

	public String getToken()
	{
		return token;
	}

	public Date getExpiry()
	{
		return expiry;
	}
}
