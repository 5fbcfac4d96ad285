package com.ixdaria.restore;

/**
 * How the Office 365 account signs in: with a user name and password (basic) or through an
 * authorised application's token (modern).
 */
public enum AuthenticationMode
{
	/**
	 * The name is the form shown in the log; the constant's own name differs in case.
	 */
	BASIC("Basic"), MODERN("Modern");

	private final String name;

	AuthenticationMode(String name)
	{
		this.name = name;
	}

	/** The name the backup log shows. */
	public String getName()
	{
		return name;
	}
}
