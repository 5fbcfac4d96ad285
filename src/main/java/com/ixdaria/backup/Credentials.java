package com.ixdaria.backup;

/**
 * The backup account a job logs on with.
 */
public class Credentials
{
	private final String name;

	private final String password;

	/**
	 * Name and password are stored as given; neither is checked here.
	 */
	public Credentials(String name, String password)
	{
		this.name = name;
		this.password = password;
	}

	public String getName()
	{
		return name;
	}

	public String getPassword()
	{
		return password;
	}
}
