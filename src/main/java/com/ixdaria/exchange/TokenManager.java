/*
 * Keeps one cached access token per destination and fetches a new one by posting a refresh-token
 * grant when there is none or it is close to expiring. getAccessToken and setTenantName share the
 * lock, so concurrent callers wait for a single refresh, and a tenant name set later is used from
 * the next refresh on. A refresh token returned by the endpoint replaces the one in the session,
 * so each refresh uses the newest one. Every failure reaches the caller as HttpStatusException.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The OAuth 2 access token of a destination: got from the token endpoint with the destination's
 * refresh token, and got again shortly before it expires. The endpoint is
 * -Dcom.ixdaria.onedrive.token.endpoint (Microsoft's v2.0 token endpoint of the tenant, "common"
 * until its name is known, when not set).
 */
public class TokenManager implements TokenProvider
{
    static final String ENDPOINT_PROPERTY = "com.ixdaria.onedrive.token.endpoint";

    private final AbstractFileManager owner;
    private final CloudSession session;
    private final HttpClient http = HttpClient.newHttpClient();
    /**
     * Null until the first successful refresh, which forces the first call to fetch a token.
     */
    private String accessToken;
    private long expiresAt;
    private String tenantName;

    protected TokenManager(AbstractFileManager owner, CloudSession session)
    {
        this.owner = owner;
        this.session = session;
    }

    public static TokenManager create(AbstractFileManager owner, CloudSession session)
    {
        return new TokenManager(owner, session);
    }

    public synchronized String getAccessToken() throws HttpStatusException
    {
        // With expires_in 3600 the token is reused for 3540 seconds. An expires_in of 60 or less
        // puts expiresAt at or before now, so the next call fetches again.
        if (accessToken != null && System.currentTimeMillis() < expiresAt)
        {
            return accessToken;
        }
        String form = "grant_type=refresh_token&client_id=" + enc(session.getClientId()) + "&refresh_token=" + enc(session.getRefreshToken());
        try
        {
            // Setting the system property overrides the whole URL. Otherwise a tenant name such as
            // "contoso" becomes the path segment "contoso.onmicrosoft.com".
            HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(System.getProperty(ENDPOINT_PROPERTY, "https://login.microsoftonline.com/" + (tenantName == null ? "common" : tenantName + ".onmicrosoft.com") + "/oauth2/v2.0/token")))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
            if (r.statusCode() != 200)
            {
                // A body that is not a JSON object gives an empty error code and a null last
                // argument. A body that starts with "{" but is malformed throws here and is
                // wrapped by the generic catch.
                JSONObject err = r.body().startsWith("{") ? new JSONObject(r.body()) : new JSONObject();
                throw new HttpStatusException(r.statusCode(), err.optString("error"), "Failed to get an access token: " + r.body(), err.optString("error", null));
            }
            JSONObject json = new JSONObject(r.body());
            accessToken = json.getString("access_token");
            // got again a minute before it expires
            expiresAt = System.currentTimeMillis() + (json.optLong("expires_in", 3600) - 60) * 1000L;
            if (json.has("refresh_token"))
            {
                // The session must get the new refresh token before the next refresh.
                session.setRefreshToken(json.getString("refresh_token"));
            }
            if (owner != null)
            {
                owner.logMessage("TokenManager.getAccessToken", "Access token got, expires in " + json.optLong("expires_in", 3600) + "s");
            }
            return accessToken;
        }
        catch (HttpStatusException e)
        {
            // Rethrown as is, so the status error above is not wrapped again by the next catch.
            throw e;
        }
        catch (Exception e)
        {
            throw new HttpStatusException("Failed to get an access token: " + e);
        }
    }

    public synchronized void setTenantName(String tenantName)
    {
        this.tenantName = tenantName;
    }

    private static String enc(String s)
    {
        // A null value is encoded as an empty string, so the form is still built and the endpoint
        // rejects the grant.
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }
}
