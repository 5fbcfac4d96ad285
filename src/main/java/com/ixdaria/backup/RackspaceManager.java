package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CloudManager on Rackspace Cloud Files: OpenStack Swift behind Rackspace's sign-in. The user name
 * and API key are given to Rackspace's identity service (v2.0, RAX-KSKEY:apiKeyCredentials), whose
 * catalog names the Cloud Files (object-store) endpoint of each region; the data then goes through
 * SwiftManager on the endpoint of the destination's region, with the token it gave.
 */
public class RackspaceManager extends SwiftManager
{
	private final RackspaceConfig config;

	public RackspaceManager(RackspaceConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings)
	{
		// SwiftManager gets the same auth URL, user, key, container and home path; signIn below
		// decides how they are used.
		super(new SwiftConfig(config.getName(), config.getAuthUrl(), config.getUserName(), config.getApiKey(), config.getContainerName(),
				config.getHomePath()), rootDir, concurrencyManager, logger, settings, false);
		this.config = config;
	}

	/** Rackspace's sign-in: the Cloud Files endpoint of the region and the token. */
	@Override
	String[] signIn() throws IOException, InterruptedException, CloudException
	{
		// Trailing slashes are dropped so that ".../v2.0/" gives ".../v2.0/tokens", not
		// ".../v2.0//tokens".
		String url = config.getAuthUrl().replaceAll("/+$", "") + "/tokens";
		JSONObject credentials = new JSONObject().put("username", config.getUserName()).put("apiKey", config.getApiKey());
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(new JSONObject().put("auth", new JSONObject().put("RAX-KSKEY:apiKeyCredentials", credentials)).toString()))
				.build(), HttpResponse.BodyHandlers.ofString());
		// Any non-2xx status, e.g. 401 for a wrong key, fails before the body is parsed.
		if (r.statusCode() / 100 != 2)
			throw new CloudException("[RackspaceManager.signIn] " + url + ". Error=HTTP " + r.statusCode());
		JSONObject access = new JSONObject(r.body()).getJSONObject("access");
		JSONArray catalog = access.getJSONArray("serviceCatalog");
		// With no region, the first object-store endpoint in catalog order is taken.
		String region = config.getRegion() == null ? "" : config.getRegion();
		for (int i = 0; i < catalog.length(); i++)
		{
			JSONObject service = catalog.getJSONObject(i);
			if (!"object-store".equals(service.optString("type")))
				continue;
			JSONArray endpoints = service.getJSONArray("endpoints");
			for (int j = 0; j < endpoints.length(); j++)
			{
				JSONObject e = endpoints.getJSONObject(j);
				// Regions match ignoring case, so "dfw" finds "DFW".
				if (region.isEmpty() || region.equalsIgnoreCase(e.optString("region")))
					return new String[] { e.getString("publicURL"), access.getJSONObject("token").getString("id") };
			}
		}
		// Also reached when the catalog has no object-store service at all.
		throw new CloudException("[RackspaceManager.signIn] No Cloud Files endpoint in region '" + region + "'");
	}

	@Override
	protected boolean isDebug()
	{
		return DEBUG_FLAG_15;
	}

	@Override
	public CloudConfig getConfig()
	{
		// Returns the Rackspace config, not the SwiftConfig built for the superclass, so callers
		// see the region.
		return config;
	}
}
