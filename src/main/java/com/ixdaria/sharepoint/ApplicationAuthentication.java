package com.ixdaria.sharepoint;

/** The tenant app's own sign-in: a Graph token and one for OneDrive. */
public class ApplicationAuthentication extends GraphAuthentication
{
	private ApplicationToken oneDriveToken;

	public ApplicationAuthentication(ServiceContext ctx, ServiceType type, Office365Options options)
	{
		// Both user-specific base arguments are empty here: this is the app's own sign-in.
		super(ctx, type, options, null, "");
	}

	/**
	 * The token is null until set and is replaced on each call.
	 */
	public void setOneDriveToken(ApplicationToken token)
	{
		this.oneDriveToken = token;
	}
}
