/*
 * Requests go out through the JDK HttpClient and replies are read with org.json. acquireLoginToken
 * passes the options' delegated tenant, delegated client id, refresh token and the region's Graph
 * scope to acquireDelegatedToken. acquireApplicationToken posts a client-credentials form built
 * from the options' client id. Each call builds a fresh HttpClient or TokenManager, so no state is
 * kept between calls, and close has nothing to release.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.exchange.CloudSession;
import com.ixdaria.exchange.TokenManager;
import com.ixdaria.restore.UserNotFoundException;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Gets the tokens a Graph service signs in with from the tenant's token endpoint (the setting
 * com.ixdaria.onedrive.token.endpoint replaces its address): the delegated token with the set's
 * refresh token (exchange.TokenManager), an application token with the app's client secret.
 * No token is got for another user of the tenant (no per-user sign-in is set up).
 */
public class GraphAuthenticator
{
	private final Office365Options options;
	private final boolean debug;
	private final ServiceLogger logger;

	public GraphAuthenticator(Office365Options options, boolean debug, ServiceLogger logger)
	{
		this.options = options;
		this.debug = debug;
		this.logger = logger;
	}

	public String getGraphScope()
	{
		return GraphEndpoint.forRegion(options.getRegion()).getScopes();
	}

	public String getOneDriveScope()
	{
		return getGraphScope();
	}

	public boolean isTargetUserIgnored()
	{
		return false;
	}

	public DelegatedToken acquireDelegatedToken(String tenantId, String clientId, String refreshToken, String scope) throws Exception
	{
		// Only clientId and refreshToken reach the CloudSession. The access token TokenManager
		// returns is wrapped as a DelegatedToken.
		return new DelegatedToken(TokenManager.create(null, new CloudSession("Office 365", null, clientId, refreshToken)).getAccessToken());
	}

	public AccessToken acquireLoginToken() throws Exception
	{
		return acquireDelegatedToken(options.getDelegatedTenantId(), options.getDelegatedClientId(), options.getRefreshToken(), getGraphScope());
	}

	public AccessToken acquireUserToken(String user) throws UserNotFoundException, UserTokenException
	{
		// Throws for every user, whatever the name.
		throw new UserTokenException("No token for " + user + ": the set signs in as its own user only");
	}

	public ApplicationToken acquireApplicationToken(String tenantId, String clientSecret, String scope) throws Exception
	{
		// When set, the property replaces the whole address, tenant part included.
		String endpoint = System.getProperty("com.ixdaria.onedrive.token.endpoint", "https://login.microsoftonline.com/" + tenantId + "/oauth2/v2.0/token");
		// Each value is URL-encoded, so an "&" or "=" inside the secret cannot split the form.
		String form = "grant_type=client_credentials&client_id=" + enc(options.getClientId()) + "&client_secret=" + enc(clientSecret) + "&scope=" + enc(scope);
		HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(endpoint)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
		// Any status other than 200 throws, carrying the reply body and the status code.
		if (r.statusCode() != 200)
		{
			throw new CloudException("Failed to get an application token: " + r.body(), r.statusCode(), null, null);
		}
		if (debug && logger != null)
		{
			logger.logDebug("[GraphAuthenticator] application token got for " + tenantId);
		}
		// getString throws if the reply has no "access_token" key.
		return new ApplicationToken(new JSONObject(r.body()).getString("access_token"));
	}

	public void close()
	{
	}

	private static String enc(String s)
	{
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
