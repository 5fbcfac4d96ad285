/*
 * Authenticates against an OpenStack identity v2.0 endpoint by posting the tenant, username and
 * password as JSON to the tokens URL. It then stores the token, user ID and expiry, plus the swift
 * endpoint URL for each region. Non-success statuses become an AuthException for 401, or for 400
 * from certain storage hosts, and a RuntimeException otherwise. JSON and date parse errors are
 * printed, and the method then returns whatever token had already been read, or null. Any other
 * throwable is rethrown unchanged through sneakyThrow.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.StatusType;

public class OpenStackCredentialsV2 extends OpenStackCredentials
{
	public OpenStackCredentialsV2(AbstractFileManager manager, Credentials credentials) throws MalformedURLException
	{
		super(manager, //
				credentials, new URL(credentials.isHttps() ? "https" : "http", credentials.getHost(), credentials.getPort(), "/v2.0/tokens"));
	}

	@Override
	protected String refreshAccessToken()
	{
		boolean success = false;
		try
		{
			if (CloudFileSystem.debugMode)
			{
				System.out.println("[OpenStackCredentials$V2.refreshAccessToken] Access token has to be refreshed.");
			}
			WebResource webResource = ((CloudManager2) getManager()).getHttpClient().resource(getUrl().toString());

			String tenantId = getTenantId();
			// A null tenant is sent as an empty string; every value passes through escapeJson so
			// quotes or backslashes cannot break the JSON body.
			String postParams = "{" + "\"auth\": {" + "\"tenantId\": \"" + escapeJson(tenantId == null ? "" : tenantId) + "\", " + "\"passwordCredentials\": {" + "\"username\": \"" + escapeJson(getUsername())
					+ "\", " + "\"password\": \"" + escapeJson(getPassword()) + "\"" + "}" + "}" + "}";

			ClientResponse clientResponse = webResource.accept(MediaType.APPLICATION_JSON_TYPE) //
					.type(MediaType.APPLICATION_JSON_TYPE) //
					.post(ClientResponse.class, postParams);

			// Only 200, 201 and 202 count as success.
			if (clientResponse.getStatus() != 200 && clientResponse.getStatus() != 201 && clientResponse.getStatus() != 202)
			{
				if (clientResponse.hasEntity())
				{
					String data = clientResponse.getEntity(String.class);
					// A 400 counts as bad credentials only when the host matches this
					// case-insensitive pattern, which needs a single word label before
					// "objectstorage".
					if (clientResponse.getStatus() == 400 && getUrl().getHost().matches("(?i)\\w+\\.objectstorage\\.(?:softlayer\\.net|service\\.networklayer\\.com)"))
					{ // IBM SoftLayer?
						throw new AuthException(credentials);
					}
					else if (clientResponse.getStatus() == 401)
					{
						throw new AuthException(credentials);
					}
					else
					{
						throw new RuntimeException("[OpenStackCredentials$V2.refreshAccessToken] Failed: HTTP error code: " + clientResponse.getStatus() // 
								+ ", error message: " + data);
					}
				}
				else
				{
					// Without a response body, the message is built from the status info instead.
					StatusType statusType = clientResponse.getStatusInfo();
					throw new RuntimeException("[OpenStackCredentials$V2.refreshAccessToken] Failed: HTTP error code: " + clientResponse.getStatus() //
							+ ", response status type: " + statusType.getFamily() //
							+ ", reason phrase: " + statusType.getReasonPhrase() //
							+ ", status code: " + statusType.getStatusCode());
				}

			}

			String data = clientResponse.getEntity(String.class);
			String accessToken = null;
			try
			{
				TokenResponse access = (TokenResponse) JsonUtil.fromJson(data, TokenResponse.class);

				accessToken = access.getAccess().getToken().getId();
				setAccessToken(accessToken);
				setUserId(access.getAccess().getUser().getId());

				// The expiry must have the form yyyy-MM-dd'T'HH:mm:ss'Z' and is read as GMT. Any
				// other format raises ParseException after the token and user ID are already
				// stored, and the endpoints are then left unchanged.
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				f.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
				setExpiryDate(f.parse(access.getAccess().getToken().getExpires()));

				Map endpoints = new HashMap();
				ServiceEntry swiftService = null;
				for (ServiceEntry service : access.getAccess().getServiceCatalog())
				{
					// Only the first catalog entry whose name is exactly "swift" (case-sensitive)
					// is used.
					if (service.getName().equals("swift"))
					{
						swiftService = service;
						break;
					}
				}

				// A missing swift service is an error only when a tenant was given; without a
				// tenant, an empty endpoint map is stored.
				if (tenantId != null && !tenantId.equals("") && swiftService == null)
				{
					throw new CloudException2("[OpenStackCredentials$V2.refreshAccessToken] Failed to obtain endpoint list of swift service");
				}

				if (swiftService != null)
				{
					for (EndpointEntry ep : swiftService.getEndpoints())
					{
						// The first endpoint's region becomes the default only if no region is set
						// yet. Every endpoint is still added to the map, and a repeated region
						// keeps the last URL seen.
						if (this.region == null)
						{
							this.region = ep.getRegion();
						}
						endpoints.put(ep.getRegion(), ep.getUrl());
					}
				}
				setEndpoints(endpoints);

				success = true;

				return accessToken;
			}
			catch (JsonMappingException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (CloudFileSystem.debugMode && !success)
				{
					System.out.println("[OpenStackCredentials$V2.refreshAccessToken] Failed to refresh access token!");
				}
			}

			// Reached only after one of the parse errors above was caught.
			return accessToken;
		}
		catch (Throwable t)
		{
			// Checked exceptions such as CloudException2 and AuthException leave unwrapped, even
			// though the method declares none.
			throw sneakyThrow(t);
		}
	}

	// escapes a value for use inside a JSON string literal
	private static String escapeJson(String value)
	{
		if (value == null)
		{
			return "null";
		}
		// Only backslashes and double quotes are escaped, backslashes first so the ones added for
		// quotes are not doubled; for example a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	// rethrows any throwable, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so the compiler treats the throw as unchecked; the return type
		// exists only so callers can write throw.
		throw (T) thrown;
	}

}
