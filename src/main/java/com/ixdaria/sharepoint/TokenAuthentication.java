package com.ixdaria.sharepoint;

/** The delegated sign-in of the set's tenant app (its refresh token). */
public class TokenAuthentication extends GraphAuthentication
{
	public TokenAuthentication(ServiceContext ctx, ServiceType type, Office365Options options)
	{
		// Only the context, type and options vary; the other two base arguments are fixed.
		super(ctx, type, options, null, "");
	}
}
