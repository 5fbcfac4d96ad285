package com.ixdaria.restore;

/**
 * How an index database is opened: the user and password of its owner, its encryption key
 * ("" none), whether it is encrypted, and the kind of client that opens it.
 */
public class DbOptions
{
	private final String userId;

	private final String password;

	private final String key;

	private final boolean encrypted;

	private final ClientType clientType;

	public DbOptions(String userId, String password, String key, boolean encrypted, ClientType clientType)
	{
		this.userId = userId;
		this.password = password;
		// An empty string means no key; encrypted is kept separately and not derived from it.
		this.key = key;
		this.encrypted = encrypted;
		this.clientType = clientType;
	}

	public ClientType getClientType()
	{
		return clientType;
	}
}
