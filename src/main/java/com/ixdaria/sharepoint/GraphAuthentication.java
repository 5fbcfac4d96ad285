package com.ixdaria.sharepoint;

import com.ixdaria.backup.StorageException;

/** The token a Graph service's requests are signed with, and the app it was got for. */
public class GraphAuthentication
{
	protected final Office365Options options;
	private AccessToken token;

	public GraphAuthentication(ServiceContext ctx, ServiceType type, Office365Options options, String scopes, String resource)
	{
		this.options = options;
	}

	public String getClientId()
	{
		return options.getClientId();
	}

	public void setToken(AccessToken token)
	{
		this.token = token;
	}

	public String getAccessToken() throws StorageException
	{
		// Until setToken has been called there is no token, so every request fails here with
		// StorageException.
		if (token == null)
		{
			throw new StorageException("Not signed in to Microsoft Graph");
		}
		return token.getValue();
	}
}
